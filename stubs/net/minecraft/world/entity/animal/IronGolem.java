// Stand-in for Minecraft's iron golem.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class IronGolem extends LivingEntity {
    public IronGolem(EntityType<IronGolem> type, Level level) {
        super(type, level);
    }

    @Override
    public float m_21233_() {
        // This is a fixed override in this stub, while Minecraft's golem gets its 100 from the
        // max-health attribute.
        return 100.0F;
    }
}
