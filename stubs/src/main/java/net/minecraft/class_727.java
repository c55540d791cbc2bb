// Stand-in for Minecraft's BlockDustParticle (intermediary class_727): debris of a block state, falling under gravity.
package net.minecraft;

public class class_727 extends class_4003 {
    public final class_2680 state;

    public class_727(class_638 world, double x, double y, double z, double vx, double vy, double vz, class_2680 state) {
        super(world, x, y, z, vx, vy, vz);
        this.state = state;
        this.field_3844 = 1f;
        this.field_3861 = this.field_3842 = this.field_3859 = 0.6f;
        this.field_17867 /= 2f;
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17827;
    }

    /** NeoForge: picks the sprite for the block at the position (sprites carry no block art here). */
    public class_727 updateSprite(class_2680 state, class_2338 pos) {
        return this;
    }
}
