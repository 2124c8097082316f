/*
 * Runs a placed trap on the server and keeps the per-trap state that both saving and client sync
 * rely on. Each server tick, serverTick first advances any active poison cloud. It then removes a
 * trap whose last use was waiting for its cloud to end, fills in the use count from the block's
 * trap type if unset, and dispatches to one trigger method per TrapType. A trigger method finds
 * targets with findTargets, applies its effect and reveals the trap; every type except lava then
 * calls consumeUse, which sets the next trigger time or removes the block. opacityFor derives how
 * visible the trap is to a given player from the reveal window, the owner's team and owner
 * identity.
 */
package com.evteto.traps.block.entity;

import com.evteto.traps.TrapConfig;
import com.evteto.traps.TrapType;
import com.evteto.traps.block.TrapBlock;
import com.evteto.traps.registry.TrapBlockEntities;
import com.evteto.traps.team.TrapTeams;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TrapBlockEntity extends BlockEntity {
    /**
     * Tag keys shared by saveTrapData and loadTrapData; renaming one changes the key both write
     * and read, so data stored under the old key is no longer read back.
     */
    private static final String OWNER_UUID_TAG = "OwnerUuid";
    private static final String OWNER_NAME_TAG = "OwnerName";
    private static final String OWNER_TEAM_TAG = "OwnerTeam";
    private static final String REVEALED_UNTIL_TAG = "RevealedUntil";
    private static final String NEXT_TRIGGER_GAME_TIME_TAG = "NextTriggerGameTime";
    private static final String USES_REMAINING_TAG = "UsesRemaining";
    private static final String POISON_CLOUD_UNTIL_TAG = "PoisonCloudUntil";
    private static final String NEXT_POISON_CLOUD_APPLY_TAG = "NextPoisonCloudApply";
    private static final String PENDING_REMOVAL_TAG = "PendingRemoval";

    /**
     * Null until initializePlacedBy runs or a load finds the key; opacityFor and ownerUuid() treat
     * null as having no owner.
     */
    private UUID ownerUuid;
    private String ownerName = "";
    /**
     * Stored as a raw string where TrapTeams.NO_TEAM means no team; ownerTeam() turns that into an
     * empty Optional.
     */
    private String ownerTeam = TrapTeams.NO_TEAM;
    /**
     * The trap is fully opaque up to and including this game tick, because opacityFor compares
     * with <=.
     */
    private long revealedUntilGameTime;
    /**
     * serverTick skips triggering while game time is below this; only consumeUse sets it.
     */
    private long nextTriggerGameTime;
    /**
     * -1 means not yet set, and initializeUsesFromState then replaces it with the type's maximum;
     * 0 means spent, and serverTick stops triggering.
     */
    private int usesRemaining = -1;
    /**
     * The cloud is active while game time is strictly below this; the default 0 means no cloud.
     */
    private long poisonCloudUntilGameTime;
    /**
     * Game tick of the next poison dose; tickPoisonCloud moves it 20 ticks ahead after each dose.
     */
    private long nextPoisonCloudApplyGameTime;
    /**
     * Set when the last use is gone but the poison cloud is still running; serverTick then refuses
     * to trigger and removes the block once the cloud ends.
     */
    private boolean pendingRemoval;

    public TrapBlockEntity(BlockPos pos, BlockState state) {
        super(TrapBlockEntities.TRAP.get(), pos, state);
    }

    /**
     * Records the placer's UUID, display-name string and team (NO_TEAM when getTeam is empty),
     * then fills the use count. If the block state is not yet a TrapBlock here, uses stay -1 and
     * serverTick fills them on its first tick.
     */
    public void initializePlacedBy(LivingEntity placer) {
        this.ownerUuid = placer.m_20148_();
        this.ownerName = placer.m_7755_().getString();
        this.ownerTeam = TrapTeams.getTeam(placer).orElse(TrapTeams.NO_TEAM);
        this.initializeUsesFromState();
        this.m_6596_();
    }

    /**
     * Checks in a fixed order: an active reveal window wins over everything; if the trap has a
     * team, the result depends only on team relation; only a teamless trap compares owner UUIDs.
     * Example: a red trap seen by a teamless player gives otherPlayerOpacity, and seen by a player
     * whose team areFriendlyTeams rejects gives enemyTrapOpacity.
     */
    public float opacityFor(@Nullable Player player) {
        // With no level attached the reveal window cannot be checked and is skipped.
        if (this.f_58857_ != null && this.f_58857_.m_46467_() <= this.revealedUntilGameTime) {
            return 1.0F;
        }

        Optional<String> trapTeam = this.ownerTeam();
        Optional<String> playerTeam = player == null ? Optional.empty() : TrapTeams.getTeam(player);
        if (trapTeam.isPresent()) {
            if (playerTeam.isEmpty()) {
                return (float)TrapConfig.otherPlayerOpacity;
            }

            return TrapTeams.areFriendlyTeams(this.f_58857_, trapTeam.get(), playerTeam.get())
                ? (float)TrapConfig.placerOpacity
                : (float)TrapConfig.enemyTrapOpacity;
        }

        // Reached only for a teamless trap; a null player or a trap with no stored owner falls
        // through to otherPlayerOpacity.
        if (player != null && this.ownerUuid != null && this.ownerUuid.equals(player.m_20148_())) {
            return (float)TrapConfig.placerOpacity;
        }

        return (float)TrapConfig.otherPlayerOpacity;
    }

    public Optional<String> ownerTeam() {
        return TrapTeams.isNoTeam(this.ownerTeam) ? Optional.empty() : Optional.of(this.ownerTeam);
    }

    public Optional<UUID> ownerUuid() {
        return Optional.ofNullable(this.ownerUuid);
    }

    /**
     * Overwrites the reveal end with now plus revealedTicks rather than taking the later of the
     * two. Passing the same state as old and new means only the entity data is what changes for
     * observers.
     */
    public void revealForConfiguredDuration() {
        if (this.f_58857_ == null) {
            return;
        }

        this.revealedUntilGameTime = this.f_58857_.m_46467_() + TrapConfig.revealedTicks;
        this.m_6596_();
        BlockState state = this.m_58900_();
        this.f_58857_.m_7260_(this.f_58858_, state, state, 2);
    }

    /**
     * The cloud is ticked before the removal check so a cloud that outlives the last use keeps
     * dosing until its end tick. The use count is filled every tick, which does nothing once it is
     * non-negative.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, TrapBlockEntity trap) {
        // Client levels and blocks that are not a TrapBlock are ignored.
        if (!(level instanceof ServerLevel serverLevel) || !(state.m_60734_() instanceof TrapBlock trapBlock)) {
            return;
        }

        long gameTime = serverLevel.m_46467_();
        trap.tickPoisonCloud(serverLevel, pos, gameTime);

        if (trap.pendingRemoval && gameTime >= trap.poisonCloudUntilGameTime) {
            serverLevel.m_7471_(pos, false);
            return;
        }

        trap.initializeUsesFromState();
        if (trap.usesRemaining == 0 || gameTime < trap.nextTriggerGameTime || trap.pendingRemoval) {
            return;
        }

        switch (trapBlock.trapType()) {
            case LAVA -> trap.maybeTriggerLava(serverLevel, pos);
            case LIGHTNING -> trap.maybeTriggerLightning(serverLevel, pos, gameTime);
            case POISON -> trap.maybeTriggerPoison(serverLevel, pos, gameTime);
            case BLAZE -> trap.maybeTriggerBlaze(serverLevel, pos, gameTime);
            case KNOCK -> trap.maybeTriggerKnock(serverLevel, pos, gameTime);
            case ALARM -> trap.maybeTriggerAlarm(serverLevel, pos, state, gameTime);
        }
    }

    /**
     * Places the default state of Blocks.f_49991_ at the trap's own position with no consumeUse
     * call, so no cooldown or use count is recorded for this type.
     */
    private void maybeTriggerLava(ServerLevel serverLevel, BlockPos pos) {
        List<LivingEntity> targets = this.findTargets(serverLevel, pos, TrapConfig.lavaTriggerRange, false);
        if (targets.isEmpty()) {
            return;
        }

        this.revealForConfiguredDuration();
        serverLevel.m_5594_(null, pos, SoundEvents.f_11780_, SoundSource.BLOCKS, 1.0F, 1.0F);
        serverLevel.m_7731_(pos, Blocks.f_49991_.m_49966_(), 3);
    }

    /**
     * findTargets sorts nearest first, so index 0 is the closest valid target. If entity creation
     * returns null nothing is spent and the trap tries again next tick.
     */
    private void maybeTriggerLightning(ServerLevel serverLevel, BlockPos pos, long gameTime) {
        List<LivingEntity> targets = this.findTargets(serverLevel, pos, TrapConfig.lightningTriggerRange, false);
        if (targets.isEmpty()) {
            return;
        }

        LivingEntity target = targets.get(0);
        LightningBolt lightning = EntityType.f_20465_.m_20615_(serverLevel);
        if (lightning == null) {
            return;
        }

        lightning.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        TrapTeams.copyTrapTeamToEntity(this.ownerTeam, lightning);
        TrapTeams.markTrapDamage(lightning, TrapConfig.lightningDamage);
        serverLevel.m_7967_(lightning);
        this.revealForConfiguredDuration();
        this.consumeUse(serverLevel, pos, gameTime, TrapConfig.lightningCooldownTicks, false);
    }

    /**
     * Fields are set before the direct tickPoisonCloud call: the end time must be in the future
     * and the next dose due now, or that call would return without dosing. waitForPoisonCloud true
     * keeps the block alive until the cloud ends even when this was the last use.
     */
    private void maybeTriggerPoison(ServerLevel serverLevel, BlockPos pos, long gameTime) {
        List<LivingEntity> targets = this.findTargets(serverLevel, pos, TrapConfig.poisonTriggerRange, false);
        if (targets.isEmpty()) {
            return;
        }

        this.revealForConfiguredDuration();
        serverLevel.m_46796_(2002, pos, PotionUtils.m_43559_(Potions.f_43584_));
        serverLevel.m_5594_(null, pos, SoundEvents.f_12436_, SoundSource.BLOCKS, 0.9F, 0.85F);
        this.poisonCloudUntilGameTime = gameTime + TrapConfig.poisonCloudDurationTicks;
        this.nextPoisonCloudApplyGameTime = gameTime;
        this.tickPoisonCloud(serverLevel, pos, gameTime);
        this.consumeUse(serverLevel, pos, gameTime, TrapConfig.poisonCooldownTicks, true);
    }

    /**
     * Only this type requires line of sight. The direction from 0.25 above the block centre to the
     * target's eye is normalised and then scaled, so each velocity component is the unit direction
     * times blazeFireballVelocity; a target level with the origin straight east gets (v, 0, 0).
     */
    private void maybeTriggerBlaze(ServerLevel serverLevel, BlockPos pos, long gameTime) {
        List<LivingEntity> targets = this.findTargets(serverLevel, pos, TrapConfig.blazeTriggerRange, true);
        if (targets.isEmpty()) {
            return;
        }

        LivingEntity target = targets.get(0);
        Vec3 origin = Vec3.m_82512_(pos).m_82520_(0.0D, 0.25D, 0.0D);
        Vec3 direction = target.m_146892_().m_82546_(origin).m_82541_();
        SmallFireball fireball = new SmallFireball(
            serverLevel,
            origin.f_82479_,
            origin.f_82480_,
            origin.f_82481_,
            direction.f_82479_ * TrapConfig.blazeFireballVelocity,
            direction.f_82480_ * TrapConfig.blazeFireballVelocity,
            direction.f_82481_ * TrapConfig.blazeFireballVelocity
        );
        TrapTeams.copyTrapTeamToEntity(this.ownerTeam, fireball);
        TrapTeams.markTrapDamage(fireball, TrapConfig.blazeFireballDamage);
        serverLevel.m_7967_(fireball);
        serverLevel.m_6263_(null, origin.f_82479_, origin.f_82480_, origin.f_82481_, SoundEvents.f_11705_, SoundSource.BLOCKS, 1.0F, 1.0F);
        this.revealForConfiguredDuration();
        this.consumeUse(serverLevel, pos, gameTime, TrapConfig.blazeCooldownTicks, false);
    }

    /**
     * Triggering uses knockTriggerRange but the push hits everyone within knockRadius, so with a
     * smaller radius the entity that set it off may not be pushed.
     */
    private void maybeTriggerKnock(ServerLevel serverLevel, BlockPos pos, long gameTime) {
        List<LivingEntity> triggerTargets = this.findTargets(serverLevel, pos, TrapConfig.knockTriggerRange, false);
        if (triggerTargets.isEmpty()) {
            return;
        }

        Vec3 center = Vec3.m_82512_(pos);
        List<LivingEntity> effectTargets = this.findTargets(serverLevel, pos, TrapConfig.knockRadius, false);
        for (LivingEntity target : effectTargets) {
            // The vertical part is zeroed so the push is horizontal. Example: an offset of (3, 1,
            // 4) becomes (3, 0, 4), normalised to (0.6, 0, 0.8), then scaled by knockStrength.
            Vec3 direction = target.m_20182_().m_82546_(center).m_82542_(1.0D, 0.0D, 1.0D);
            // A target standing on the centre has no usable horizontal direction, so it is pushed
            // along +z instead of normalising a near-zero vector.
            if (direction.m_82556_() < 0.0001D) {
                direction = new Vec3(0.0D, 0.0D, 1.0D);
            }

            Vec3 push = direction.m_82541_().m_82490_(TrapConfig.knockStrength);
            // The vertical component is always the fixed knockVerticalBoost, whatever the target's
            // height offset.
            target.m_5997_(push.f_82479_, TrapConfig.knockVerticalBoost, push.f_82481_);
            target.f_19864_ = true;
            // Damage is applied only when configured above zero, so 0 gives a pure push.
            if (TrapConfig.knockDamage > 0.0D) {
                target.m_6469_(serverLevel.m_269111_().m_269425_(), (float)TrapConfig.knockDamage);
            }
        }

        serverLevel.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, 0.35F, 1.8F);
        serverLevel.m_8767_(
            ParticleTypes.f_123759_,
            center.f_82479_,
            pos.m_123342_() + 0.25D,
            center.f_82481_,
            48,
            1.0D,
            0.35D,
            1.0D,
            0.08D
        );
        this.revealForConfiguredDuration();
        this.consumeUse(serverLevel, pos, gameTime, TrapConfig.knockCooldownTicks, false);
    }

    /**
     * The firework flies along the block's FACING direction, normalised and scaled to
     * alarmFireworkVelocity, and its colour comes from the owner's team.
     */
    private void maybeTriggerAlarm(ServerLevel serverLevel, BlockPos pos, BlockState state, long gameTime) {
        List<LivingEntity> targets = this.findTargets(serverLevel, pos, TrapConfig.alarmTriggerRange, false);
        if (targets.isEmpty()) {
            return;
        }

        Direction direction = state.m_61143_(TrapBlock.FACING);
        Vec3 center = Vec3.m_82512_(pos);
        Vec3 velocity = Vec3.m_82528_(direction.m_122436_()).m_82541_().m_82490_(TrapConfig.alarmFireworkVelocity);
        ItemStack fireworkStack = makeAlarmFirework(this.ownerTeam);
        FireworkRocketEntity firework = new FireworkRocketEntity(serverLevel, center.f_82479_, center.f_82480_, center.f_82481_, fireworkStack);
        firework.m_20256_(velocity);
        TrapTeams.copyTrapTeamToEntity(this.ownerTeam, firework);
        serverLevel.m_7967_(firework);
        serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11932_, SoundSource.BLOCKS, 1.8F, 1.0F);
        this.revealForConfiguredDuration();
        this.consumeUse(serverLevel, pos, gameTime, TrapConfig.alarmCooldownTicks, false);
    }

    /**
     * Returns at once when no cloud is active, which covers the default end time of 0.
     */
    private void tickPoisonCloud(ServerLevel serverLevel, BlockPos pos, long gameTime) {
        if (gameTime >= this.poisonCloudUntilGameTime) {
            return;
        }

        Vec3 center = Vec3.m_82512_(pos);
        // Particles are spawned only on ticks that are multiples of 5 to thin them out.
        if (gameTime % 5L == 0L) {
            serverLevel.m_8767_(
                ParticleTypes.f_123806_,
                center.f_82479_,
                pos.m_123342_() + 0.35D,
                center.f_82481_,
                12,
                TrapConfig.poisonRadius * 0.35D,
                0.2D,
                TrapConfig.poisonRadius * 0.35D,
                0.02D
            );
        }

        // Doses are limited to one every 20 ticks even though particles run more often.
        if (gameTime < this.nextPoisonCloudApplyGameTime) {
            return;
        }

        List<LivingEntity> targets = this.findTargets(serverLevel, pos, TrapConfig.poisonRadius, false);
        MobEffectInstance poison = new MobEffectInstance(
            MobEffects.f_19614_,
            TrapConfig.poisonDurationTicks,
            TrapConfig.poisonAmplifier
        );
        // Each target gets its own copy of the effect instance instead of sharing one object.
        targets.forEach(target -> target.m_7292_(new MobEffectInstance(poison)));
        this.nextPoisonCloudApplyGameTime = gameTime + 20L;
        // Marked changed because the next-dose time is part of the saved data.
        this.m_6596_();
    }

    /**
     * Collects candidates in a box grown by range around the block, then keeps only those within a
     * true sphere of range around the block centre. Example: range 3 keeps squared distances up to
     * 9. Results must also pass the team check and the optional sight test, and are sorted nearest
     * first.
     */
    private List<LivingEntity> findTargets(
        ServerLevel serverLevel,
        BlockPos pos,
        double range,
        boolean requireLineOfSight
    ) {
        Vec3 center = Vec3.m_82512_(pos);
        AABB triggerBounds = new AABB(pos).m_82400_(range);
        return serverLevel.m_6443_(
            LivingEntity.class,
            triggerBounds,
            target -> TrapTeams.isValidTrapTarget(this.ownerTeam, target)
                && target.m_20238_(center) <= range * range
                && (!requireLineOfSight || this.hasLineOfSight(serverLevel, center, target))
        ).stream()
            .sorted(Comparator.comparingDouble(target -> target.m_20238_(center)))
            .toList();
    }

    /**
     * The ray starts 0.4 above the block centre, ends at the target's eye and ignores fluids. It
     * counts as clear if no block is hit, or if the hit point lies within the target's box
     * inflated by 0.3, so a block right at the target does not block the shot.
     */
    private boolean hasLineOfSight(ServerLevel serverLevel, Vec3 center, LivingEntity target) {
        Vec3 start = center.m_82520_(0.0D, 0.4D, 0.0D);
        Vec3 end = target.m_146892_();
        HitResult hit = serverLevel.m_45547_(new ClipContext(
            start,
            end,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            target
        ));
        return hit.m_6662_() == HitResult.Type.MISS || target.m_20191_().m_82400_(0.3D).m_82390_(hit.m_82450_());
    }

    /**
     * Builds the rocket item's tag: Flight 1 and a single trail explosion coloured by teamColor
     * that fades to white.
     */
    private static ItemStack makeAlarmFirework(String ownerTeam) {
        ItemStack fireworkStack = new ItemStack(Items.f_42688_);
        CompoundTag fireworks = fireworkStack.m_41698_("Fireworks");
        fireworks.m_128344_("Flight", (byte)1);

        ListTag explosions = new ListTag();
        CompoundTag explosion = new CompoundTag();
        explosion.m_128344_("Type", (byte)1);
        explosion.m_128385_("Colors", new int[] {teamColor(ownerTeam)});
        explosion.m_128385_("FadeColors", new int[] {0xFFFFFF});
        explosion.m_128379_("Trail", true);
        explosions.add(explosion);
        fireworks.m_128365_("Explosions", explosions);
        return fireworkStack;
    }

    /**
     * The count is clamped so it never drops below 0. Example: 2 uses, cooldown 40 at tick 1000
     * leaves 1 use and a next trigger at 1040. At 0 the block is removed at once unless a cloud
     * must finish first, in which case removal is deferred to serverTick and triggering is held
     * until the cloud ends.
     */
    private void consumeUse(ServerLevel serverLevel, BlockPos pos, long gameTime, int cooldownTicks, boolean waitForPoisonCloud) {
        this.usesRemaining = Math.max(0, this.usesRemaining - 1);
        if (this.usesRemaining == 0) {
            if (!waitForPoisonCloud || gameTime >= this.poisonCloudUntilGameTime) {
                serverLevel.m_7471_(pos, false);
                this.m_6596_();
                return;
            }

            this.pendingRemoval = true;
            this.nextTriggerGameTime = this.poisonCloudUntilGameTime;
        } else {
            this.nextTriggerGameTime = gameTime + cooldownTicks;
        }

        this.m_6596_();
        BlockState state = this.m_58900_();
        serverLevel.m_7260_(pos, state, state, 2);
    }

    /**
     * Only fills a negative count, so a count loaded from saved data is never reset.
     */
    private void initializeUsesFromState() {
        if (this.usesRemaining >= 0 || !(this.m_58900_().m_60734_() instanceof TrapBlock trapBlock)) {
            return;
        }

        this.usesRemaining = maxUses(trapBlock.trapType());
    }

    /**
     * Lava is fixed at one use; every other type reads its count from TrapConfig.
     */
    private static int maxUses(TrapType trapType) {
        return switch (trapType) {
            case LAVA -> 1;
            case LIGHTNING -> TrapConfig.lightningUses;
            case POISON -> TrapConfig.poisonUses;
            case BLAZE -> TrapConfig.blazeUses;
            case KNOCK -> TrapConfig.knockUses;
            case ALARM -> TrapConfig.alarmUses;
        };
    }

    /**
     * Team names are normalised before matching; any other name, including no team, gets the
     * default colour.
     */
    private static int teamColor(String team) {
        return switch (TrapTeams.normalizeTeamName(team)) {
            case TrapTeams.RED_TEAM -> 0xB02E26;
            case TrapTeams.BLUE_TEAM -> 0x3F76E4;
            case TrapTeams.YELLOW_TEAM -> 0xFED83D;
            default -> 0x5E7C16;
        };
    }

    /**
     * Persists the trap fields alongside the base block entity data.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        this.saveTrapData(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.loadTrapData(tag);
    }

    /**
     * The update tag carries the full trap data so clients receive owner, team and reveal timing
     * for opacityFor.
     */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        this.saveTrapData(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        this.loadTrapData(tag);
    }

    /**
     * The packet is built from this entity, so its payload reflects the current trap fields.
     */
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * Reads only the trap fields and does not pass the packet to the superclass; a packet with no
     * tag is ignored.
     */
    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            this.loadTrapData(tag);
        }
    }

    private void saveTrapData(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_(OWNER_UUID_TAG, this.ownerUuid);
        }

        tag.m_128359_(OWNER_NAME_TAG, this.ownerName);
        tag.m_128359_(OWNER_TEAM_TAG, this.ownerTeam);
        tag.m_128356_(REVEALED_UNTIL_TAG, this.revealedUntilGameTime);
        tag.m_128356_(NEXT_TRIGGER_GAME_TIME_TAG, this.nextTriggerGameTime);
        tag.m_128405_(USES_REMAINING_TAG, this.usesRemaining);
        tag.m_128356_(POISON_CLOUD_UNTIL_TAG, this.poisonCloudUntilGameTime);
        tag.m_128356_(NEXT_POISON_CLOUD_APPLY_TAG, this.nextPoisonCloudApplyGameTime);
        tag.m_128379_(PENDING_REMOVAL_TAG, this.pendingRemoval);
    }

    /**
     * A missing use count loads as -1 so it is filled again from the trap type, and a missing team
     * becomes NO_TEAM; a stored team name is normalised on the way in.
     */
    private void loadTrapData(CompoundTag tag) {
        this.ownerUuid = tag.m_128403_(OWNER_UUID_TAG) ? tag.m_128342_(OWNER_UUID_TAG) : null;
        this.ownerName = tag.m_128461_(OWNER_NAME_TAG);
        this.ownerTeam = tag.m_128441_(OWNER_TEAM_TAG)
            ? TrapTeams.normalizeTeamName(tag.m_128461_(OWNER_TEAM_TAG))
            : TrapTeams.NO_TEAM;
        this.revealedUntilGameTime = tag.m_128454_(REVEALED_UNTIL_TAG);
        this.nextTriggerGameTime = tag.m_128454_(NEXT_TRIGGER_GAME_TIME_TAG);
        this.usesRemaining = tag.m_128441_(USES_REMAINING_TAG) ? tag.m_128451_(USES_REMAINING_TAG) : -1;
        this.poisonCloudUntilGameTime = tag.m_128454_(POISON_CLOUD_UNTIL_TAG);
        this.nextPoisonCloudApplyGameTime = tag.m_128454_(NEXT_POISON_CLOUD_APPLY_TAG);
        this.pendingRemoval = tag.m_128471_(PENDING_REMOVAL_TAG);
    }

    /**
     * Returns the same packet as getUpdatePacket.
     */
    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return this.getUpdatePacket();
    }
}
