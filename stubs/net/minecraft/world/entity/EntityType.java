// Stand-in for Minecraft's entity type, with the vanilla types the mod and the console use.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> f_20465_ = vanilla("lightning_bolt", LightningBolt::new, 0.0F, 0.0F);
    public static final EntityType<PrimedTnt> f_20515_ = vanilla("tnt", PrimedTnt::new, 0.98F, 0.98F);
    public static final EntityType<ArmorStand> ARMOR_STAND = vanilla("armor_stand", ArmorStand::new, 0.5F, 1.975F);
    public static final EntityType<IronGolem> IRON_GOLEM = vanilla("iron_golem", IronGolem::new, 1.4F, 2.7F);
    public static final EntityType<SmallFireball> SMALL_FIREBALL = vanilla("small_fireball", SmallFireball::new, 0.3125F, 0.3125F);
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = vanilla("firework_rocket", FireworkRocketEntity::new, 0.25F, 0.25F);
    public static final EntityType<Player> PLAYER = vanilla("player", null, 0.6F, 1.8F);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, EntityFactory<T> factory, float width, float height) {
        return ForgeRegistries.ENTITY_TYPES.register("minecraft:" + id, new EntityType<>(factory, width, height));
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category, and the tracking range and update interval set further down, are dropped
         * in this stub, while Minecraft's builder keeps them in the type it builds.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20702_(int trackingRange) {
            return this;
        }

        public Builder<T> m_20717_(int updateInterval) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, width, height);
        }
    }
}
