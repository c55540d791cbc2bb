// Stand-in for Minecraft's SpriteBillboardParticle (intermediary class_4003): a billboard particle drawn with a sprite.
package net.minecraft;

public abstract class class_4003 extends class_3940 {
    protected class_1058 field_17886; // sprite

    protected class_4003(class_638 world, double x, double y, double z) {
        super(world, x, y, z);
    }

    protected class_4003(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        super(world, x, y, z, vx, vy, vz);
    }

    protected void method_18141(class_1058 sprite) {
        this.field_17886 = sprite;
    }

    /** Takes a random sprite of the provider. */
    public void method_18140(class_4002 provider) {
        method_18141(provider.method_18139(field_3840));
    }
}
