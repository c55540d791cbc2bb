// Stand-in for Minecraft's Particle (intermediary class_703): a client particle with position, motion, age, color and alpha; ticks for real (no collision).
package net.minecraft;

public abstract class class_703 {
    protected double field_3858, field_3838, field_3856; // previous x, y, z
    public double field_3874, field_3854, field_3871;     // x, y, z
    protected double field_3852, field_3869, field_3850;  // velocity x, y, z
    protected int field_3866;  // age
    protected int field_3847;  // max age
    protected float field_3844; // gravity strength
    protected float field_28786 = 0.98f; // velocity multiplier
    public float field_3861 = 1f, field_3842 = 1f, field_3859 = 1f; // red, green, blue
    public float field_3841 = 1f; // alpha
    protected final class_5819 field_3840 = class_5819.method_43047();
    private boolean dead;

    protected class_703(class_638 world, double x, double y, double z) {
        this.field_3874 = this.field_3858 = x;
        this.field_3854 = this.field_3838 = y;
        this.field_3871 = this.field_3856 = z;
        this.field_3847 = (int) (4.0f / (field_3840.method_43057() * 0.9f + 0.1f));
    }

    protected class_703(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        this(world, x, y, z);
        this.field_3852 = vx;
        this.field_3869 = vy;
        this.field_3850 = vz;
    }

    public class_703 method_3087(float scale) {
        return this;
    }

    public void method_3077(int maxAge) {
        this.field_3847 = maxAge;
    }

    public void method_3084(float red, float green, float blue) {
        this.field_3861 = red;
        this.field_3842 = green;
        this.field_3859 = blue;
    }

    public void method_3070() {
        field_3858 = field_3874;
        field_3838 = field_3854;
        field_3856 = field_3871;
        if (field_3866++ >= field_3847) {
            method_3085();
            return;
        }
        field_3869 -= 0.04 * field_3844;
        method_3069(field_3852, field_3869, field_3850);
        field_3852 *= field_28786;
        field_3869 *= field_28786;
        field_3850 *= field_28786;
    }

    /** Moves by the offset (no collision here). */
    public void method_3069(double dx, double dy, double dz) {
        field_3874 += dx;
        field_3854 += dy;
        field_3871 += dz;
    }

    public void method_3085() {
        dead = true;
    }

    public boolean method_3086() {
        return !dead;
    }

    public abstract class_3999 method_18122();
}
