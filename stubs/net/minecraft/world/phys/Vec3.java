// Stand-in for Minecraft's double vector.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0.0D, 0.0D, 0.0D);

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public static Vec3 m_82512_(Vec3i pos) {
        return m_82528_(pos).m_82520_(0.5D, 0.5D, 0.5D);
    }

    public static Vec3 m_82539_(Vec3i pos) {
        return m_82528_(pos).m_82520_(0.5D, 0.0D, 0.5D);
    }

    public static Vec3 m_82528_(Vec3i pos) {
        return new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z);
    }

    public Vec3 m_82546_(Vec3 other) {
        return m_82520_(-other.f_82479_, -other.f_82480_, -other.f_82481_);
    }

    public Vec3 m_82541_() {
        double length = Math.sqrt(m_82556_());
        return length < 1.0E-4D ? f_82478_ : m_82490_(1.0D / length);
    }

    public Vec3 m_82490_(double factor) {
        return m_82542_(factor, factor, factor);
    }

    public Vec3 m_82542_(double x, double y, double z) {
        return new Vec3(f_82479_ * x, f_82480_ * y, f_82481_ * z);
    }

    public double m_82556_() {
        return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_;
    }

    @Override
    public String toString() {
        // Prints three decimals separated by spaces, unlike Minecraft's parenthesised,
        // comma-separated form.
        return String.format("%.3f %.3f %.3f", f_82479_, f_82480_, f_82481_);
    }
}
