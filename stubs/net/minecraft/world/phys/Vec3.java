// Stand-in for net.minecraft.world.phys.Vec3 (Minecraft 1.20.1): an immutable 3D vector.
package net.minecraft.world.phys;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0, 0, 0);
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }

    public double m_165925_() { return f_82479_ * f_82479_ + f_82481_ * f_82481_; }

    public double m_7098_() { return f_82480_; }

    /**
     * Rounds to two decimals, unlike vanilla, which prints the full doubles.
     */
    @Override public String toString() { return String.format("(%.2f, %.2f, %.2f)", f_82479_, f_82480_, f_82481_); }
}
