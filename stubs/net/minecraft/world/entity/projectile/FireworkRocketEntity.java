// Stand-in for Minecraft's firework rocket: it flies along its motion for 10 ticks per flight
// level plus 10, then bursts in the colours of its stack's Fireworks tag.
package net.minecraft.world.entity.projectile;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Entity {
    private CompoundTag fireworks = new CompoundTag();
    private int life;

    public FireworkRocketEntity(EntityType<FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.FIREWORK_ROCKET, level);
        m_6027_(x, y, z);
        this.fireworks = stack.m_41698_("Fireworks");
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_6034_(m_20185_() + m_20184_().f_82479_, m_20186_() + m_20184_().f_82480_, m_20189_() + m_20184_().f_82481_);
        // The life here is exactly 10 ticks per flight level plus 10, so flight 1 bursts on tick
        // 21, while Minecraft's adds a random 0 to 11 ticks and its burst also hurts nearby
        // entities.
        if (++life > 10 * (fireworks.m_128445_("Flight") + 1)) {
            for (Tag explosion : fireworks.m_128437_("Explosions")) {
                CompoundTag tag = (CompoundTag) explosion;
                m_9236_().report("entity " + m_19879_() + " bursts at " + m_20182_() + ": colours " + hex(tag.m_128465_("Colors"))
                        + ", fading to " + hex(tag.m_128465_("FadeColors")) + (tag.m_128471_("Trail") ? ", trail" : ""));
            }
            m_146870_();
        }
    }

    private static String hex(int[] colours) {
        return IntStream.of(colours).mapToObj(colour -> String.format("%06X", colour)).collect(Collectors.joining(" "));
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        fireworks = tag.m_128469_("Fireworks");
        life = tag.m_128451_("Life");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Fireworks", fireworks);
        tag.m_128405_("Life", life);
    }
}
