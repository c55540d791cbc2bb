// Stand-in for Minecraft's BillboardParticle (intermediary class_3940): a camera-facing particle with a size.
package net.minecraft;

public abstract class class_3940 extends class_703 {
    protected float field_17867; // scale

    protected class_3940(class_638 world, double x, double y, double z) {
        super(world, x, y, z);
        this.field_17867 = 0.1f * (field_3840.method_43057() * 0.5f + 0.5f) * 2f;
    }

    protected class_3940(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        this(world, x, y, z);
        // The velocity is kept exactly as given, where Minecraft's particle constructor adds a
        // random spread to it.
        this.field_3852 = vx;
        this.field_3869 = vy;
        this.field_3850 = vz;
    }

    @Override
    public class_703 method_3087(float scale) {
        this.field_17867 *= scale;
        return super.method_3087(scale);
    }
}
