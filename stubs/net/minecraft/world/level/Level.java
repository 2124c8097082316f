// Stand-in for Minecraft's level: a flat world, stone below the ground height and air above,
// with blocks set on top kept in a map, plus block entities and entities. What it does is
// reported a line each to its reporter.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class Level {
    public static final int GROUND_HEIGHT = 64;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = new RandomSource();
    public Consumer<String> reporter = line -> {
    };
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public int m_141937_() {
        return -GROUND_HEIGHT;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        int y = pos.m_123342_();
        return (y >= m_141937_() && y < GROUND_HEIGHT ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /**
     * The flags are ignored here, while Minecraft's uses them to choose neighbour updates and
     * whether to send the change to clients.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old.equals(state)) {
            return false;
        }
        blocks.put(pos, state);
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && old.m_60734_() == state.m_60734_()) {
            blockEntity.m_155250_(state);
        } else {
            blockEntities.remove(pos);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                blockEntity = entityBlock.m_142194_(pos, state);
                blockEntity.m_142339_(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        report("block " + pos + " is now " + state);
        return true;
    }

    /**
     * This always sets air, while Minecraft's leaves the fluid the block held, such as water from
     * a waterlogged block.
     */
    public boolean m_7471_(BlockPos pos, boolean moving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    /**
     * This does nothing here, while Minecraft's server level sends the change to clients.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * This is always true here, while Minecraft's server level refuses inside spawn protection and
     * outside the world border.
     */
    public boolean m_7966_(Player player, BlockPos pos) {
        return true;
    }

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        report("entity " + entity.m_19879_() + " added: " + entity.m_6095_() + " at " + entity.m_20182_());
        return true;
    }

    public List<Entity> entities() {
        return entities;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && test.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /**
     * Walks the ray in steps of 0.05; the first point inside a block with a collision shape is the
     * hit.
     */
    public HitResult m_45547_(ClipContext context) {
        // Minecraft's clip instead visits each block the ray crosses and reports the face that was
        // hit.
        Vec3 delta = context.to.m_82546_(context.from);
        int steps = (int) Math.ceil(Math.sqrt(delta.m_82556_()) / 0.05D);
        for (int step = 0; step <= steps; step++) {
            Vec3 point = context.from.m_82520_(delta.f_82479_ * step / steps, delta.f_82480_ * step / steps, delta.f_82481_ * step / steps);
            BlockPos pos = BlockPos.m_274446_(point);
            if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) {
                return new HitResult(HitResult.Type.BLOCK, point);
            }
        }
        return new HitResult(HitResult.Type.MISS, context.to);
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        report("sound " + sound + " at " + new Vec3(x, y, z) + " (volume " + volume + ", pitch " + pitch + ")");
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Vec3 center = Vec3.m_82512_(pos);
        m_6263_(player, center.f_82479_, center.f_82480_, center.f_82481_, sound, source, volume, pitch);
    }

    public void m_46796_(int type, BlockPos pos, int data) {
        report("level event " + type + " at " + pos + ", data " + data);
    }

    public void m_220407_(GameEvent event, BlockPos pos, GameEvent.Context context) {
        report("game event " + event + " at " + pos);
    }

    /**
     * This returns the requested count, while Minecraft's server level returns how many players
     * the particles were sent to.
     */
    public int m_8767_(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        report("particles " + type + " x" + count + " at " + new Vec3(x, y, z));
        return count;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    /**
     * One tick: the clock moves on, then every block entity's ticker runs, then every entity
     * ticks, and the removed ones are dropped.
     */
    public void tick() {
        gameTime++;
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (blockEntities.get(blockEntity.m_58899_()) == blockEntity) {
                tickBlockEntity(blockEntity);
            }
        }
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        entities.removeIf(Entity::m_213877_);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        BlockState state = m_8055_(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<T> ticker = entityBlock.m_142354_(this, state, (BlockEntityType<T>) blockEntity.m_58903_());
            if (ticker != null) {
                ticker.m_155252_(this, pos, state, blockEntity);
            }
        }
    }

    public void report(String line) {
        reporter.accept(line);
    }
}
