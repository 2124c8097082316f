// Stand-in for Minecraft's synced data serializers.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * Empty here; Minecraft's serializers read and write values.
     */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Long> f_244073_ = new EntityDataSerializer<>();

    private EntityDataSerializers() {
    }
}
