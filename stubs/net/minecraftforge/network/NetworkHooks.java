// Stand-in for Forge's network hooks: the entity spawn packet.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        FriendlyByteBuf data = new FriendlyByteBuf();
        if (entity instanceof IEntityAdditionalSpawnData spawnData) {
            spawnData.writeSpawnData(data);
        }
        // Carries only type, position and spawn data; Forge also sends id, UUID, rotation and
        // velocity.
        return new SpawnEntity(entity.m_6095_(), entity.m_20182_(), data);
    }

    public record SpawnEntity(EntityType<?> type, Vec3 position, FriendlyByteBuf data) implements Packet<ClientGamePacketListener> {
        /**
         * What a client does with the packet: a new entity of the type at the position, which then
         * reads its spawn data.
         */
        public Entity spawnOn(Level clientLevel) {
            Entity entity = type.m_20615_(clientLevel);
            entity.m_6027_(position.f_82479_, position.f_82480_, position.f_82481_);
            if (entity instanceof IEntityAdditionalSpawnData spawnData) {
                spawnData.readSpawnData(data);
            }
            return entity;
        }
    }
}
