// Stand-in for Minecraft's block behaviour and its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.PushReaction;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        boolean hasCollision = true;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56740_;
        boolean canOcclude = true;
        PushReaction pushReaction = PushReaction.NORMAL;
        /**
         * All four predicates default to true here, whereas Minecraft's defaults depend on the
         * state's collision shape.
         */
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (state, level, pos, type) -> true;
        StatePredicate isRedstoneConductor = (state, level, pos) -> true;
        StatePredicate isSuffocating = (state, level, pos) -> true;
        StatePredicate isViewBlocking = (state, level, pos) -> true;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60910_() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_60955_() {
            canOcclude = false;
            return this;
        }

        public Properties m_278166_(PushReaction pushReaction) {
            this.pushReaction = pushReaction;
            return this;
        }

        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> predicate) {
            isValidSpawn = predicate;
            return this;
        }

        public Properties m_60924_(StatePredicate predicate) {
            isRedstoneConductor = predicate;
            return this;
        }

        public Properties m_60960_(StatePredicate predicate) {
            isSuffocating = predicate;
            return this;
        }

        public Properties m_60971_(StatePredicate predicate) {
            isViewBlocking = predicate;
            return this;
        }
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, Level level, BlockPos pos);
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, Level level, BlockPos pos, A argument);
    }
}
