/*
 * An entity that sits idle until a valid target appears in one of four straight lanes, then rolls
 * toward it along a fixed cardinal path, hurting whatever it touches. Its travel is not simulated
 * step by step; the position is computed from a synced anchor, direction, speed and segment start
 * time, and the server copies that position onto the entity. Hitting a wall costs the cart health,
 * after which it turns left, right or back, and a new anchor is recorded. Health, turn timing and
 * direction live in synced entity data, so the client can draw the same path and turning
 * animation.
 */
package com.evteto.traps.entity;

import com.evteto.traps.TrapConfig;
import com.evteto.traps.registry.TrapEntityTypes;
import com.evteto.traps.team.TrapTeams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

/**
 * Holds no movement state of its own beyond these accessors. Every mutable value the client needs
 * for drawing is kept in synced data, while owner and sound timing stay server-side fields.
 */
public class CartTrapEntity extends Entity implements IEntityAdditionalSpawnData {
    private static final EntityDataAccessor<Integer> DATA_DIRECTION =
            SynchedEntityData.m_135353_(CartTrapEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_PREVIOUS_DIRECTION =
            SynchedEntityData.m_135353_(CartTrapEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_ACTIVE =
            SynchedEntityData.m_135353_(CartTrapEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_HEALTH =
            SynchedEntityData.m_135353_(CartTrapEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_MAX_HEALTH =
            SynchedEntityData.m_135353_(CartTrapEntity.class, EntityDataSerializers.f_135029_);
    /**
     * The anchor is where the current straight segment began. It is stored as floats, so
     * coordinates are rounded to float precision.
     */
    private static final EntityDataAccessor<Float> DATA_ANCHOR_X =
            SynchedEntityData.m_135353_(CartTrapEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_ANCHOR_Y =
            SynchedEntityData.m_135353_(CartTrapEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_ANCHOR_Z =
            SynchedEntityData.m_135353_(CartTrapEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Game time when the current segment began; visualPosition measures elapsed ticks from here.
     */
    private static final EntityDataAccessor<Long> DATA_SEGMENT_START_TIME =
            SynchedEntityData.m_135353_(CartTrapEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Game time when the last change of direction happened; both yaw methods measure turning
     * progress from it.
     */
    private static final EntityDataAccessor<Long> DATA_TURN_START_TIME =
            SynchedEntityData.m_135353_(CartTrapEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Float> DATA_SPEED =
            SynchedEntityData.m_135353_(CartTrapEntity.class, EntityDataSerializers.f_135029_);

    private static final List<Direction> CARDINAL_DIRECTIONS = List.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST);
    /**
     * Half the sideways width of each trigger lane, so a lane is 1.1 blocks wide, centred on the
     * cart.
     */
    private static final double CARDINAL_LANE_HALF_WIDTH = 0.55D;
    /**
     * How far the cart's box is grown on every side when looking for entities to hurt on contact.
     */
    private static final double IMPACT_INFLATE = 0.25D;
    private static final float VISUAL_TURN_DEGREES_PER_TICK = 30.0F;
    private static final int ROLL_SOUND_INTERVAL_TICKS = 12;

    private UUID ownerUuid;
    private String ownerTeam = TrapTeams.NO_TEAM;
    /**
     * Game time of the last rolling sound. It is 0 for a new cart, so the first roll plays at
     * once.
     */
    private long lastRollSoundTick;

    public CartTrapEntity(EntityType<? extends CartTrapEntity> entityType, Level level) {
        super(entityType, level);
        // These two flags are set again on every update, so they stay on even if something else
        // clears them.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Builds an idle cart whose anchor, position and interpolation start all match, so nothing
     * jumps on the first frame. A null or vertical placement direction becomes NORTH. A null
     * placer leaves the owner unset and the team at NO_TEAM.
     */
    public static CartTrapEntity create(Level level, Vec3 position, Player placer, Direction placedDirection) {
        Direction initialDirection = placedDirection == null || placedDirection.m_122434_().m_122478_() ? Direction.NORTH : placedDirection;
        CartTrapEntity cart = new CartTrapEntity(TrapEntityTypes.CART_TRAP.get(), level);
        cart.setHealth((float) TrapConfig.cartHealth);
        cart.setMaxHealth((float) TrapConfig.cartHealth);
        cart.setSpeed((float) TrapConfig.cartSpeed);
        cart.setAnchor(position, level.m_46467_());
        cart.setDirectionInstant(initialDirection);
        cart.setActive(false);
        cart.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        // These are the fields renderOffset interpolates from. Setting them to the spawn point
        // keeps the first offset at zero.
        cart.f_19854_ = position.f_82479_;
        cart.f_19855_ = position.f_82480_;
        cart.f_19856_ = position.f_82481_;
        if (placer != null) {
            cart.ownerUuid = placer.m_20148_();
            TrapTeams.getTeam(placer).ifPresent(team -> {
                cart.ownerTeam = team;
                // The team is stored on the cart for target checks and also copied onto the entity
                // itself.
                TrapTeams.copyTrapTeamToEntity(team, cart);
            });
        }
        return cart;
    }

    /**
     * Registers every synced value with a default. The anchor defaults to the origin and the times
     * to 0, and create or load overwrites them.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_DIRECTION, directionIndex(Direction.NORTH));
        this.f_19804_.m_135372_(DATA_PREVIOUS_DIRECTION, directionIndex(Direction.NORTH));
        this.f_19804_.m_135372_(DATA_ACTIVE, false);
        this.f_19804_.m_135372_(DATA_HEALTH, (float) TrapConfig.cartHealth);
        this.f_19804_.m_135372_(DATA_MAX_HEALTH, (float) TrapConfig.cartHealth);
        this.f_19804_.m_135372_(DATA_ANCHOR_X, 0.0F);
        this.f_19804_.m_135372_(DATA_ANCHOR_Y, 0.0F);
        this.f_19804_.m_135372_(DATA_ANCHOR_Z, 0.0F);
        this.f_19804_.m_135372_(DATA_SEGMENT_START_TIME, 0L);
        this.f_19804_.m_135372_(DATA_TURN_START_TIME, 0L);
        this.f_19804_.m_135372_(DATA_SPEED, (float) TrapConfig.cartSpeed);
    }

    /**
     * The server-side update. While idle, the cart stays still and scans for a target. While
     * active, it checks for a wall in the cell it would now occupy and in the cell ahead, and only
     * then moves, plays its sound and damages whatever it touches. The client returns right after
     * the flags, because its drawing comes from the synced data.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20242_(true);

        if (this.m_9236_().f_46443_) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        if (!isActive()) {
            // An idle cart is held still each update, so leftover velocity never moves it away
            // from its anchor.
            this.m_20256_(Vec3.f_82478_);
            findActivationDirection(serverLevel).ifPresent(activationDirection -> activate(serverLevel, activationDirection));
            return;
        }

        Direction direction = m_6350_();
        // This is the block the cart occupied before this update. It is used as the snap-back cell
        // if the newly computed cell is already blocked.
        BlockPos previousBlock = this.m_20183_();
        Vec3 currentPosition = visualPosition(0.0F);
        BlockPos currentBlock = BlockPos.m_274446_(currentPosition);

        // If the computed position has already entered a blocked cell, the cart is snapped back to
        // the previous block rather than left inside the wall.
        if (!isOpenForCart(serverLevel, currentBlock)) {
            handleWallHit(serverLevel, previousBlock, direction);
            return;
        }

        // The cell ahead is checked too, so the cart turns at the centre of the last open block
        // instead of touching the wall.
        if (!isOpenForCart(serverLevel, currentBlock.m_121945_(direction))) {
            handleWallHit(serverLevel, currentBlock, direction);
            return;
        }

        this.m_6034_(currentPosition.f_82479_, currentPosition.f_82480_, currentPosition.f_82481_);
        // Velocity is set to match the analytic motion, even though the position was just set
        // directly.
        this.m_20334_(direction.m_122429_() * getSpeed(), 0.0D, direction.m_122431_() * getSpeed());
        playRollingSound(serverLevel, currentPosition);
        damageContactTargets(serverLevel);
    }

    /**
     * Returns anchor + direction × speed × elapsed ticks, with partialTick allowing smooth client
     * frames. For example, an anchor at (0.5, 64, 0.5) heading EAST at speed 0.2 gives (2.5, 64,
     * 0.5) after 10 ticks. Elapsed time is clamped at 0, so a clock behind the start time leaves
     * the cart at its anchor. An idle cart always reports its anchor.
     */
    public Vec3 visualPosition(float partialTick) {
        if (!isActive()) {
            return anchor();
        }

        double elapsedTicks = Math.max(0.0D, this.m_9236_().m_46467_() - getSegmentStartTime() + partialTick);
        Direction direction = m_6350_();
        Vec3 anchor = anchor();

        return anchor.m_82520_(direction.m_122429_() * getSpeed() * elapsedTicks, 0.0D,
                direction.m_122431_() * getSpeed() * elapsedTicks);
    }

    /**
     * Gives the gap between the analytic path position and the normally interpolated entity
     * position, so a renderer can add it to draw the cart exactly on its path.
     */
    public Vec3 renderOffset(float partialTick) {
        Vec3 interpolatedEntityPosition = new Vec3(
                Mth.m_14139_(partialTick, this.f_19854_, this.m_20185_()),
                Mth.m_14139_(partialTick, this.f_19855_, this.m_20186_()),
                Mth.m_14139_(partialTick, this.f_19856_, this.m_20189_()));
        return visualPosition(partialTick).m_82546_(interpolatedEntityPosition);
    }

    /**
     * Returns the travel direction decoded from synced data.
     */
    public Direction m_6350_() {
        return directionFromIndex(this.f_19804_.m_135370_(DATA_DIRECTION));
    }

    /**
     * Turns from the previous direction's yaw toward the current one by at most 30 degrees per
     * tick since the turn began, along the shorter way because the difference is wrapped. For
     * example, going from NORTH (180) to EAST (270) gives a delta of 90. After 1.5 ticks the limit
     * is 45, so the result is 225. From 3 ticks on, the result is 270.
     */
    public float visualYaw(float partialTick) {
        float targetYaw = entityYawForDirection(m_6350_());
        float previousYaw = entityYawForDirection(previousDirection());
        float delta = Mth.m_14177_(targetYaw - previousYaw);
        float maxTurn = Math.max(0.0F,
                (this.m_9236_().m_46467_() - getTurnStartTime() + partialTick) * VISUAL_TURN_DEGREES_PER_TICK);
        if (Math.abs(delta) <= maxTurn) {
            return targetYaw;
        }
        return previousYaw + Math.signum(delta) * maxTurn;
    }

    /**
     * Uses the same turn limit as visualYaw, but moves away from the previous yaw in the opposite
     * sense. For the NORTH-to-EAST case it goes 180, 135, 90 instead of 180, 225, 270.
     */
    public float visualMinecartBodyYaw(float partialTick) {
        float targetYaw = entityYawForDirection(m_6350_());
        float previousYaw = entityYawForDirection(previousDirection());
        float delta = Mth.m_14177_(targetYaw - previousYaw);
        float maxTurn = Math.max(0.0F,
                (this.m_9236_().m_46467_() - getTurnStartTime() + partialTick) * VISUAL_TURN_DEGREES_PER_TICK);
        float turnAmount = Math.min(Math.abs(delta), maxTurn);
        return previousYaw - Math.signum(delta) * turnAmount;
    }

    public boolean isActive() {
        return this.f_19804_.m_135370_(DATA_ACTIVE);
    }

    public float getCartHealth() {
        return this.f_19804_.m_135370_(DATA_HEALTH);
    }

    /**
     * Never below 1, so ratios such as health/max never divide by zero.
     */
    public float getMaxCartHealth() {
        return Math.max(1.0F, this.f_19804_.m_135370_(DATA_MAX_HEALTH));
    }

    /**
     * Rounds both values and clamps them. For example, health 12.6 with max 30 gives "13/30", and
     * a destroyed cart shows "0/…".
     */
    public String healthText() {
        return Math.max(0L, Math.round(getCartHealth())) + "/" + Math.max(1L, Math.round(getMaxCartHealth()));
    }

    /**
     * Saves everything needed to resume mid-segment. Since the anchor and segment start time are
     * saved, a reloaded moving cart resumes at the position the elapsed game time implies.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUuid != null) {
            tag.m_128362_("OwnerUuid", ownerUuid);
        }
        tag.m_128359_("OwnerTeam", ownerTeam);
        tag.m_128379_("Active", isActive());
        tag.m_128405_("Direction", this.f_19804_.m_135370_(DATA_DIRECTION));
        tag.m_128405_("PreviousDirection", this.f_19804_.m_135370_(DATA_PREVIOUS_DIRECTION));
        tag.m_128350_("Health", getCartHealth());
        tag.m_128350_("MaxHealth", getMaxCartHealth());
        tag.m_128350_("AnchorX", this.f_19804_.m_135370_(DATA_ANCHOR_X));
        tag.m_128350_("AnchorY", this.f_19804_.m_135370_(DATA_ANCHOR_Y));
        tag.m_128350_("AnchorZ", this.f_19804_.m_135370_(DATA_ANCHOR_Z));
        tag.m_128356_("SegmentStartTime", getSegmentStartTime());
        tag.m_128356_("TurnStartTime", getTurnStartTime());
        tag.m_128350_("Speed", getSpeed());
        tag.m_128356_("LastRollSoundTick", lastRollSoundTick);
    }

    /**
     * Loads saved data. For keys that may be absent, the fallbacks are: previous direction uses
     * the saved direction, health, max and speed use the config values, and turn start uses the
     * current game time. With those fallbacks, a loaded cart shows no half-finished turn.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        this.ownerUuid = tag.m_128403_("OwnerUuid") ? tag.m_128342_("OwnerUuid") : null;
        this.ownerTeam = tag.m_128441_("OwnerTeam") ? TrapTeams.normalizeTeamName(tag.m_128461_("OwnerTeam"))
                : TrapTeams.NO_TEAM;
        setActive(tag.m_128471_("Active"));
        this.f_19804_.m_135381_(DATA_DIRECTION, tag.m_128451_("Direction"));
        this.f_19804_.m_135381_(DATA_PREVIOUS_DIRECTION,
                tag.m_128441_("PreviousDirection") ? tag.m_128451_("PreviousDirection") : tag.m_128451_("Direction"));
        // The entity's own rotation is set straight to the loaded direction; only the visual yaw
        // methods animate turns.
        applyEntityYaw(m_6350_());
        setHealth(tag.m_128441_("Health") ? tag.m_128457_("Health") : (float) TrapConfig.cartHealth);
        setMaxHealth(tag.m_128441_("MaxHealth") ? tag.m_128457_("MaxHealth") : (float) TrapConfig.cartHealth);
        this.f_19804_.m_135381_(DATA_ANCHOR_X, tag.m_128457_("AnchorX"));
        this.f_19804_.m_135381_(DATA_ANCHOR_Y, tag.m_128457_("AnchorY"));
        this.f_19804_.m_135381_(DATA_ANCHOR_Z, tag.m_128457_("AnchorZ"));
        this.f_19804_.m_135381_(DATA_SEGMENT_START_TIME, tag.m_128454_("SegmentStartTime"));
        setTurnStartTime(tag.m_128441_("TurnStartTime") ? tag.m_128454_("TurnStartTime") : this.m_9236_().m_46467_());
        setSpeed(tag.m_128441_("Speed") ? tag.m_128457_("Speed") : (float) TrapConfig.cartSpeed);
        this.lastRollSoundTick = tag.m_128454_("LastRollSoundTick");
    }

    /**
     * Uses Forge's spawning packet so that writeSpawnData and readSpawnData run for this entity.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * The field order here must match readSpawnData exactly: direction, previous direction, turn
     * start, team, then the optional owner UUID.
     */
    @Override
    public void writeSpawnData(FriendlyByteBuf buffer) {
        buffer.writeInt(this.f_19804_.m_135370_(DATA_DIRECTION));
        buffer.writeInt(this.f_19804_.m_135370_(DATA_PREVIOUS_DIRECTION));
        buffer.writeLong(getTurnStartTime());
        buffer.m_130070_(ownerTeam);
        buffer.m_236821_(ownerUuid, FriendlyByteBuf::m_130077_);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf additionalData) {
        this.f_19804_.m_135381_(DATA_DIRECTION, additionalData.readInt());
        this.f_19804_.m_135381_(DATA_PREVIOUS_DIRECTION, additionalData.readInt());
        setTurnStartTime(additionalData.readLong());
        applyEntityYaw(m_6350_());
        // The team name is normalized on receipt, the same way as when loading from a save.
        this.ownerTeam = TrapTeams.normalizeTeamName(additionalData.m_130277_());
        this.ownerUuid = additionalData.m_236868_(FriendlyByteBuf::m_130259_);
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Handles incoming damage. Damage is only applied on the server, and zero or negative amounts
     * are refused with false. Any positive hit lowers the synced health, which never goes below 0,
     * and reaching 0 destroys the cart at its path position.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || amount <= 0.0F) {
            return false;
        }

        setHealth(getCartHealth() - amount);
        if (getCartHealth() <= 0.0F) {
            destroy((ServerLevel) this.m_9236_(), visualPosition(0.0F));
        }
        return true;
    }

    /**
     * Starts the first segment from the cart's current position at the current game time, with the
     * configured speed.
     */
    private void activate(ServerLevel serverLevel, Direction direction) {
        Vec3 currentPosition = this.m_20182_();
        setActive(true);
        setDirection(direction);
        setSpeed((float) TrapConfig.cartSpeed);
        setAnchor(currentPosition, serverLevel.m_46467_());
        this.m_20334_(direction.m_122429_() * getSpeed(), 0.0D, direction.m_122431_() * getSpeed());
    }

    /**
     * Scans the four lanes around a point 0.35 above the cart. Each lane keeps entities that pass
     * the team check and have line of sight, and that lie strictly ahead within range. The single
     * nearest one decides the direction. Because ties keep the earliest candidate, lanes win in
     * the order NORTH, SOUTH, EAST, WEST. An empty result leaves the cart idle.
     */
    private Optional<Direction> findActivationDirection(ServerLevel serverLevel) {
        Vec3 center = this.m_20182_().m_82520_(0.0D, 0.35D, 0.0D);
        double range = TrapConfig.cartTriggerRange;
        List<ActivationCandidate> candidates = new ArrayList<>();

        for (Direction direction : CARDINAL_DIRECTIONS) {
            AABB laneBounds = laneBounds(center, direction, range);
            for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, laneBounds,
                    candidate -> isValidCartTarget(candidate) && hasLineOfSight(serverLevel, center, candidate))) {
                double distance = distanceAlongDirection(center, target, direction);
                // The lane box can catch an entity whose centre is level with or behind the cart,
                // so distance must be greater than 0. An entity exactly at the range limit still
                // counts.
                if (distance > 0.0D && distance <= range) {
                    candidates.add(new ActivationCandidate(direction, distance));
                }
            }
        }

        return candidates.stream()
                .min(Comparator.comparingDouble(ActivationCandidate::distance))
                .map(ActivationCandidate::direction);
    }

    /**
     * Centres the cart on the given block horizontally while keeping its current height. It then
     * deducts the configured wall damage and plays the impact sound. If health reaches 0 the cart
     * is destroyed there; otherwise it starts a new segment in a chosen turn direction from that
     * centre.
     */
    private void handleWallHit(ServerLevel serverLevel, BlockPos currentBlock, Direction currentDirection) {
        Vec3 blockCenter = Vec3.m_82539_(currentBlock)
                .m_82520_(0.0D, this.m_20186_() - currentBlock.m_123342_(), 0.0D);
        this.m_6034_(blockCenter.f_82479_, blockCenter.f_82480_, blockCenter.f_82481_);
        setHealth(getCartHealth() - (float) TrapConfig.cartWallDamage);
        serverLevel.m_6263_(null, blockCenter.f_82479_, blockCenter.f_82480_, blockCenter.f_82481_,
                SoundEvents.f_12064_, SoundSource.BLOCKS, 0.9F, 0.75F);

        if (getCartHealth() <= 0.0F) {
            destroy(serverLevel, blockCenter);
            return;
        }

        Direction nextDirection = chooseTurnDirection(serverLevel, currentBlock, currentDirection);
        setDirection(nextDirection);
        setSpeed((float) TrapConfig.cartSpeed);
        setAnchor(blockCenter, serverLevel.m_46467_());
        // Velocity is cleared because the new segment begins at this exact point; the next update
        // rebuilds it from the new direction.
        this.m_20256_(Vec3.f_82478_);
    }

    /**
     * Tries left and right of the current heading, using the same two-block clearance test as
     * movement. Both open means a random choice, one open means that one, and neither means
     * reversing. The reverse is returned without checking it, so a cart boxed in on three sides
     * goes back the way it came.
     */
    private Direction chooseTurnDirection(ServerLevel serverLevel, BlockPos currentPos, Direction currentDirection) {
        Direction left = currentDirection.m_122428_();
        Direction right = currentDirection.m_122427_();
        List<Direction> openDirections = new ArrayList<>();

        if (isOpenForCart(serverLevel, currentPos.m_121945_(left))) {
            openDirections.add(left);
        }
        if (isOpenForCart(serverLevel, currentPos.m_121945_(right))) {
            openDirections.add(right);
        }

        if (openDirections.size() == 2) {
            return openDirections.get(serverLevel.f_46441_.m_188503_(openDirections.size()));
        }
        if (openDirections.size() == 1) {
            return openDirections.get(0);
        }
        return currentDirection.m_122424_();
    }

    /**
     * Hurts each touching entity by at most the cart's remaining health, capped at the target's
     * maximum health, and spends that much cart health. For example, a cart with 30 health hitting
     * a target with max health 20 deals 20 and keeps 10. Cart health only drops when removeHealth
     * reports success. The loop ends once the cart is destroyed. Unlike activation, this does not
     * check teams.
     */
    private void damageContactTargets(ServerLevel serverLevel) {
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(IMPACT_INFLATE), this::isValidImpactTarget);

        for (LivingEntity target : targets) {
            double currentHealth = getCartHealth();
            if (currentHealth <= 0.0D) {
                destroy(serverLevel, visualPosition(0.0F));
                return;
            }

            double damage = Math.min(currentHealth, target.m_21233_());
            if (damage > 0.0D && removeHealth(serverLevel, target, damage)) {
                setHealth((float) (currentHealth - damage));
                if (getCartHealth() <= 0.0F) {
                    destroy(serverLevel, visualPosition(0.0F));
                    return;
                }
            }
        }
    }

    /**
     * Lowers the target's health directly when it would survive, so no damage event or reduction
     * is applied. A lethal amount is instead sent as a damage call with Float.MAX_VALUE, and that
     * call's result decides whether the cart pays for it.
     */
    private boolean removeHealth(ServerLevel serverLevel, LivingEntity target, double damage) {
        float remainingHealth = target.m_21223_() - (float) damage;
        if (remainingHealth <= 0.0F) {
            return target.m_6469_(serverLevel.m_269111_().m_287172_(), Float.MAX_VALUE);
        }

        target.m_21153_(remainingHealth);
        return true;
    }

    /**
     * Team rules for activation are left entirely to TrapTeams, based on the owner's team.
     */
    private boolean isValidCartTarget(LivingEntity target) {
        return TrapTeams.isValidTrapTarget(ownerTeam, target);
    }

    /**
     * Contact filter: the entity must be alive and not removed, and armor stands and spectating
     * players are skipped.
     */
    private boolean isValidImpactTarget(LivingEntity target) {
        return target.m_6084_()
                && !target.m_213877_()
                && !(target instanceof ArmorStand)
                && !(target instanceof Player player && player.m_5833_());
    }

    /**
     * Stops the looping roll sound for nearby players before playing the break sound and removing
     * the entity, so no roll sound keeps playing after removal.
     */
    private void destroy(ServerLevel serverLevel, Vec3 position) {
        stopRollingSound(serverLevel, position);
        serverLevel.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_11913_, SoundSource.BLOCKS, 0.7F, 1.4F);
        this.m_146870_();
    }

    /**
     * Limits the roll sound to at most one play per 12 ticks of game time, measured from the last
     * play.
     */
    private void playRollingSound(ServerLevel serverLevel, Vec3 position) {
        long gameTime = serverLevel.m_46467_();
        if (gameTime - lastRollSoundTick < ROLL_SOUND_INTERVAL_TICKS) {
            return;
        }

        lastRollSoundTick = gameTime;
        serverLevel.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_12070_, SoundSource.BLOCKS, 0.55F, 1.0F);
    }

    private void stopRollingSound(ServerLevel serverLevel, Vec3 position) {
        ClientboundStopSoundPacket packet = new ClientboundStopSoundPacket(SoundEvents.f_12070_.m_11660_(),
                SoundSource.BLOCKS);
        // Squared distances are compared, avoiding a square root per player. Only players within
        // the configured scan range receive the stop packet.
        double rangeSqr = TrapConfig.cartActiveScanRange * TrapConfig.cartActiveScanRange;
        for (ServerPlayer player : serverLevel.m_6907_()) {
            if (player.m_20238_(position) <= rangeSqr) {
                player.f_8906_.m_9829_(packet);
            }
        }
    }

    /**
     * A cell is open only when both it and the block above have empty collision shapes, giving the
     * cart a two-block-tall clearance.
     */
    private boolean isOpenForCart(ServerLevel serverLevel, BlockPos pos) {
        return serverLevel.m_8055_(pos).m_60812_(serverLevel, pos).m_83281_()
                && serverLevel.m_8055_(pos.m_7494_()).m_60812_(serverLevel, pos.m_7494_()).m_83281_();
    }

    /**
     * Traces from the scan point to the target's eyes through collidable blocks, ignoring fluids.
     * It passes if nothing is hit, or if the hit point lies within the target's box grown by 0.3,
     * which covers rays stopped right at the target.
     */
    private boolean hasLineOfSight(ServerLevel serverLevel, Vec3 center, LivingEntity target) {
        Vec3 end = target.m_146892_();
        HitResult hit = serverLevel.m_45547_(new ClipContext(center, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, target));
        return hit.m_6662_() == HitResult.Type.MISS
                || target.m_20191_().m_82400_(0.3D).m_82390_(hit.m_82450_());
    }

    /**
     * Builds a box from the cart's centre out to range blocks in one direction, 1.1 blocks wide,
     * from 1 below to 2 above the scan point. NORTH extends toward negative Z and WEST toward
     * negative X.
     */
    private AABB laneBounds(Vec3 center, Direction direction, double range) {
        double minY = center.f_82480_ - 1.0D;
        double maxY = center.f_82480_ + 2.0D;
        return switch (direction) {
            case NORTH -> new AABB(center.f_82479_ - CARDINAL_LANE_HALF_WIDTH, minY, center.f_82481_ - range,
                    center.f_82479_ + CARDINAL_LANE_HALF_WIDTH, maxY, center.f_82481_);
            case SOUTH -> new AABB(center.f_82479_ - CARDINAL_LANE_HALF_WIDTH, minY, center.f_82481_,
                    center.f_82479_ + CARDINAL_LANE_HALF_WIDTH, maxY, center.f_82481_ + range);
            case EAST -> new AABB(center.f_82479_, minY, center.f_82481_ - CARDINAL_LANE_HALF_WIDTH,
                    center.f_82479_ + range, maxY, center.f_82481_ + CARDINAL_LANE_HALF_WIDTH);
            case WEST -> new AABB(center.f_82479_ - range, minY, center.f_82481_ - CARDINAL_LANE_HALF_WIDTH,
                    center.f_82479_, maxY, center.f_82481_ + CARDINAL_LANE_HALF_WIDTH);
            default -> throw new IllegalArgumentException("Cart trap lanes must be horizontal");
        };
    }

    /**
     * Signed distance along the lane axis, positive when the target is ahead. For example, with
     * the cart at z=10, a target at z=6 is 4 ahead for NORTH and -4 for SOUTH.
     */
    private double distanceAlongDirection(Vec3 center, LivingEntity target, Direction direction) {
        return switch (direction) {
            case NORTH -> center.f_82481_ - target.m_20189_();
            case SOUTH -> target.m_20189_() - center.f_82481_;
            case EAST -> target.m_20185_() - center.f_82479_;
            case WEST -> center.f_82479_ - target.m_20185_();
            default -> 0.0D;
        };
    }

    private Vec3 anchor() {
        return new Vec3(this.f_19804_.m_135370_(DATA_ANCHOR_X), this.f_19804_.m_135370_(DATA_ANCHOR_Y),
                this.f_19804_.m_135370_(DATA_ANCHOR_Z));
    }

    private long getSegmentStartTime() {
        return this.f_19804_.m_135370_(DATA_SEGMENT_START_TIME);
    }

    /**
     * Always sets the anchor and segment start together; the position formula needs them to
     * describe the same moment.
     */
    private void setAnchor(Vec3 anchor, long gameTime) {
        this.f_19804_.m_135381_(DATA_ANCHOR_X, (float) anchor.f_82479_);
        this.f_19804_.m_135381_(DATA_ANCHOR_Y, (float) anchor.f_82480_);
        this.f_19804_.m_135381_(DATA_ANCHOR_Z, (float) anchor.f_82481_);
        this.f_19804_.m_135381_(DATA_SEGMENT_START_TIME, gameTime);
    }

    /**
     * Records the old direction and restarts the turn clock only when the heading actually
     * changes. A same-direction call therefore never restarts a turn animation.
     */
    private void setDirection(Direction direction) {
        Direction oldDirection = m_6350_();
        if (oldDirection != direction) {
            this.f_19804_.m_135381_(DATA_PREVIOUS_DIRECTION, directionIndex(oldDirection));
            setTurnStartTime(this.m_9236_().m_46467_());
        }
        this.f_19804_.m_135381_(DATA_DIRECTION, directionIndex(direction));
        applyEntityYaw(direction);
    }

    /**
     * Makes the previous direction equal the new one, so the visual yaw shows the direction
     * immediately with no turn.
     */
    private void setDirectionInstant(Direction direction) {
        int directionIndex = directionIndex(direction);
        this.f_19804_.m_135381_(DATA_PREVIOUS_DIRECTION, directionIndex);
        this.f_19804_.m_135381_(DATA_DIRECTION, directionIndex);
        setTurnStartTime(this.m_9236_().m_46467_());
        applyEntityYaw(direction);
    }

    private void applyEntityYaw(Direction direction) {
        float yaw = entityYawForDirection(direction);
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
    }

    private void setActive(boolean active) {
        this.f_19804_.m_135381_(DATA_ACTIVE, active);
    }

    private void setHealth(float health) {
        this.f_19804_.m_135381_(DATA_HEALTH, Math.max(0.0F, health));
    }

    private void setMaxHealth(float maxHealth) {
        this.f_19804_.m_135381_(DATA_MAX_HEALTH, Math.max(1.0F, maxHealth));
    }

    private float getSpeed() {
        return Math.max(0.01F, this.f_19804_.m_135370_(DATA_SPEED));
    }

    private void setSpeed(float speed) {
        this.f_19804_.m_135381_(DATA_SPEED, Math.max(0.01F, speed));
    }

    private Direction previousDirection() {
        return directionFromIndex(this.f_19804_.m_135370_(DATA_PREVIOUS_DIRECTION));
    }

    private long getTurnStartTime() {
        return this.f_19804_.m_135370_(DATA_TURN_START_TIME);
    }

    private void setTurnStartTime(long gameTime) {
        this.f_19804_.m_135381_(DATA_TURN_START_TIME, gameTime);
    }

    /**
     * Encodes the four horizontal directions as EAST 0, SOUTH 1, WEST 2, NORTH 3.
     * directionFromIndex is its inverse. Vertical directions and unknown indexes both come out as
     * EAST.
     */
    private static int directionIndex(Direction direction) {
        return switch (direction) {
            case SOUTH -> 1;
            case WEST -> 2;
            case NORTH -> 3;
            default -> 0;
        };
    }

    private static Direction directionFromIndex(int index) {
        return switch (index) {
            case 1 -> Direction.SOUTH;
            case 2 -> Direction.WEST;
            case 3 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /**
     * Maps each direction to the entity yaw used for both its rotation and the visual turn
     * methods.
     */
    private static float entityYawForDirection(Direction direction) {
        return switch (direction) {
            case NORTH -> 180.0F;
            case SOUTH -> 0.0F;
            case EAST -> 270.0F;
            case WEST -> 90.0F;
            default -> 0.0F;
        };
    }

    /**
     * One lane hit found during a scan, compared only by distance.
     */
    private record ActivationCandidate(Direction direction, double distance) {
    }
}
