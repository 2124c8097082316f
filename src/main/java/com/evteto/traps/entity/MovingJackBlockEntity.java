/*
 * Drives a block-like entity that stays fixed at its origin while its rendered position loops
 * around a 3-by-3 square: east, south, west, then north, one 60-tick leg each. Every position and
 * facing comes from pathSample, keyed by ticks elapsed since startGameTime. Each tick only the
 * facing is written into the synced DATA_DIRECTION value; the renderer asks for an offset from the
 * origin. NBT and spawn data carry the origin and start time, so a reloaded entity and the client
 * both compute the same path.
 */
package com.evteto.traps.entity;

import com.evteto.traps.registry.TrapEntityTypes;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

public class MovingJackBlockEntity extends Entity implements IEntityAdditionalSpawnData {
    /**
     * Synced facing stored as the index from directionIndex: 0 east, 1 south, 2 west, 3 north.
     */
    private static final EntityDataAccessor<Integer> DATA_DIRECTION = SynchedEntityData.m_135353_(
            MovingJackBlockEntity.class,
            EntityDataSerializers.f_135028_
    );

    /**
     * The constants must stay consistent: 60 ticks at 0.05 blocks per tick covers exactly
     * SEGMENT_DISTANCE (3.0), so each leg ends where the next begins, and the full loop takes 240
     * ticks.
     */
    private static final int SEGMENT_TICKS = 60;
    private static final int LOOP_TICKS = SEGMENT_TICKS * 4;
    private static final double SPEED_BLOCKS_PER_TICK = 0.05D;
    private static final double SEGMENT_DISTANCE = 3.0D;

    /**
     * The origin is both the entity's fixed position and the north-west corner of the square the
     * path traces.
     */
    private double originX;
    private double originY;
    private double originZ;
    private long startGameTime;

    public MovingJackBlockEntity(EntityType<? extends MovingJackBlockEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Starts the loop at the level's current m_46467_ value, so a new entity begins at the origin
     * facing east.
     */
    public static MovingJackBlockEntity create(Level level, double x, double y, double z) {
        MovingJackBlockEntity entity = new MovingJackBlockEntity(TrapEntityTypes.MOVING_JACK_BLOCK.get(), level);
        entity.initializePath(x, y, z, level.m_46467_());
        return entity;
    }

    /**
     * Sets the origin and start time before sampling the path, because pathSample reads both
     * fields.
     */
    public void initializePath(double x, double y, double z, long startGameTime) {
        this.originX = x;
        this.originY = y;
        this.originZ = z;
        this.startGameTime = startGameTime;

        setDirection(pathSample(0.0D).direction);
        this.m_6034_(originX, originY, originZ);
        this.f_19854_ = originX;
        this.f_19855_ = originY;
        this.f_19856_ = originZ;
    }

    @Override
    protected void m_8097_() {
        // The default index 0 (east) matches the facing of the path at tick 0.
        this.f_19804_.m_135372_(DATA_DIRECTION, directionIndex(Direction.EAST));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);

        // Only the facing follows the path; the origin is re-applied after super.m_8119_() so the
        // entity itself never leaves the corner.
        setDirection(pathSample(pathTicks()).direction);
        this.m_20256_(Vec3.f_82478_);
        this.m_6034_(originX, originY, originZ);
        this.f_19854_ = originX;
        this.f_19855_ = originY;
        this.f_19856_ = originZ;
    }

    /**
     * partialTick is added so the facing changes between ticks, matching the interpolated offset.
     */
    public Direction directionForRender(float partialTick) {
        return pathSample(pathTicks() + partialTick).direction;
    }

    /**
     * The result is relative to the origin, e.g. 75.5 ticks in gives (3.0, 0, 0.775).
     */
    public Vec3 visualOffsetForRender(float partialTick) {
        PathSample sample = pathSample(pathTicks() + partialTick);
        return new Vec3(sample.x - originX, sample.y - originY, sample.z - originZ);
    }

    @Override
    protected void m_7380_(CompoundTag compoundTag) {
        compoundTag.m_128347_("OriginX", originX);
        compoundTag.m_128347_("OriginY", originY);
        compoundTag.m_128347_("OriginZ", originZ);
        compoundTag.m_128356_("StartGameTime", startGameTime);
    }

    @Override
    protected void m_7378_(CompoundTag compoundTag) {
        originX = compoundTag.m_128459_("OriginX");
        originY = compoundTag.m_128459_("OriginY");
        originZ = compoundTag.m_128459_("OriginZ");
        startGameTime = compoundTag.m_128454_("StartGameTime");
        // The facing is recomputed from the loaded start time so it matches the current point on
        // the loop.
        setDirection(pathSample(pathTicks()).direction);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        // Field order must match readSpawnData exactly: three doubles, then the long.
        buffer.writeDouble(originX);
        buffer.writeDouble(originY);
        buffer.writeDouble(originZ);
        buffer.writeLong(startGameTime);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf additionalData) {
        originX = additionalData.readDouble();
        originY = additionalData.readDouble();
        originZ = additionalData.readDouble();
        startGameTime = additionalData.readLong();
        setDirection(pathSample(pathTicks()).direction);
        this.m_6034_(originX, originY, originZ);
        this.f_19854_ = originX;
        this.f_19855_ = originY;
        this.f_19856_ = originZ;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    private double pathTicks() {
        // Clamped at 0 so a start time later than the level's current time holds the path at its
        // start.
        return Math.max(0.0D, this.m_9236_().m_46467_() - startGameTime);
    }

    private PathSample pathSample(double rawTicks) {
        // Example: 75 ticks gives segment 1 and 15 ticks into it, so distance 0.75 and the sample
        // is (origin x + 3, origin z + 0.75) facing south.
        double loopTicks = positiveModulo(rawTicks, LOOP_TICKS);
        // Caps the segment at 3 in case rounding in positiveModulo returns exactly 240.
        int segment = Math.min(3, (int) (loopTicks / SEGMENT_TICKS));
        double segmentTicks = loopTicks - segment * SEGMENT_TICKS;
        double distance = segmentTicks * SPEED_BLOCKS_PER_TICK;

        return switch (segment) {
            case 0 -> new PathSample(originX + distance, originY, originZ, Direction.EAST);
            case 1 -> new PathSample(originX + SEGMENT_DISTANCE, originY, originZ + distance, Direction.SOUTH);
            case 2 -> new PathSample(originX + SEGMENT_DISTANCE - distance, originY, originZ + SEGMENT_DISTANCE, Direction.WEST);
            default -> new PathSample(originX, originY, originZ + SEGMENT_DISTANCE - distance, Direction.NORTH);
        };
    }

    private static double positiveModulo(double value, double divisor) {
        // Java's % keeps the sign of the dividend, so -10 % 240 is -10; adding the divisor gives
        // 230, which falls in the last leg.
        double result = value % divisor;
        return result < 0.0D ? result + divisor : result;
    }

    private void setDirection(Direction direction) {
        this.f_19804_.m_135381_(DATA_DIRECTION, directionIndex(direction));
    }

    private static int directionIndex(Direction direction) {
        return switch (direction) {
            case SOUTH -> 1;
            case WEST -> 2;
            case NORTH -> 3;
            // Any direction other than south, west or north, including up and down, maps to 0.
            default -> 0;
        };
    }

    private record PathSample(double x, double y, double z, Direction direction) {
    }
}
