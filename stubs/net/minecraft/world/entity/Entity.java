// Stand-in for Minecraft's entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public abstract class Entity {
    private static final Direction[] BY_YAW = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
    private static int nextId = 1;

    private final EntityType<?> type;
    private final Level level;
    private final int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public boolean f_19864_;
    public boolean f_19794_;
    private float yRot;
    private boolean noGravity;
    private boolean removed;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 motion = Vec3.f_82478_;
    private CompoundTag persistentData = new CompoundTag();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /**
     * Always the type's text, unlike Minecraft, which gives a custom name first when one is set.
     */
    public Component m_7755_() {
        return Component.m_237113_(type.toString());
    }

    public Level m_9236_() {
        return level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public Vec3 m_146892_() {
        return position.m_82520_(0.0D, type.height() * 0.85F, 0.0D);
    }

    public AABB m_20191_() {
        double half = type.width() / 2.0D;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + type.height(), m_20189_() + half);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public double m_20238_(Vec3 point) {
        return position.m_82546_(point).m_82556_();
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
    }

    public Vec3 m_20184_() {
        return motion;
    }

    public void m_20256_(Vec3 motion) {
        this.motion = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20256_(motion.m_82520_(x, y, z));
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public Direction m_6350_() {
        return BY_YAW[(int) Math.floor(yRot / 90.0D + 0.5D) & 3];
    }

    /**
     * Only copies position and yaw into the fields above, while Minecraft's tick also handles
     * fire, water and portals.
     */
    public void m_8119_() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = yRot;
    }

    public void m_146870_() {
        if (!removed) {
            removed = true;
            level.report("entity " + id + " removed");
        }
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /**
     * Keys differ from Minecraft's, which saves Pos, Motion and Rotation as lists of numbers;
     * Motion here is stored as text.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        tag.m_128347_("X", m_20185_());
        tag.m_128347_("Y", m_20186_());
        tag.m_128347_("Z", m_20189_());
        tag.m_128350_("Yaw", yRot);
        tag.m_128359_("Motion", motion.toString());
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128365_("ForgeData", persistentData);
        m_7380_(tag);
        return tag;
    }

    /**
     * Motion is not read back here, unlike Minecraft's load.
     */
    public void load(CompoundTag tag) {
        uuid = tag.m_128403_("UUID") ? tag.m_128342_("UUID") : uuid;
        m_6027_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        yRot = tag.m_128457_("Yaw");
        noGravity = tag.m_128471_("NoGravity");
        persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }
}
