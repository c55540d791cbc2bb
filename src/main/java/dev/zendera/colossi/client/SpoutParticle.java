package dev.zendera.colossi.client;

import dev.zendera.colossi.effects.SpoutMath;

import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/**
 * A droplet of a whale's spout or splash. It moves as {@link SpoutMath} reckons the jet, and swells
 * and fades over its {@link SpoutMath#LIFETIME}.
 */
public class SpoutParticle extends class_4003 {
    private final float size;

    SpoutParticle(class_638 level, double x, double y, double z, double vx, double vy, double vz) {
        super(level, x, y, z);
        field_3852 = vx;
        // Spawned without upward speed, it is a spout droplet and gets the jet's impulse.
        field_3869 = vy == 0 ? SpoutMath.V0 : vy;
        field_3850 = vz;
        field_3847 = SpoutMath.LIFETIME;
        size = field_17867;
    }

    @Override
    public void method_3070() {
        field_3858 = field_3874;
        field_3838 = field_3854;
        field_3856 = field_3871;
        if (field_3866++ >= field_3847) {
            method_3085();
            return;
        }
        // Move first, then gravity and drag, as SpoutMath.peak sums the climb.
        method_3069(field_3852, field_3869, field_3850);
        field_3869 -= SpoutMath.GRAVITY;
        field_3852 *= SpoutMath.DRAG;
        field_3869 *= SpoutMath.DRAG;
        field_3850 *= SpoutMath.DRAG;
        double t = (double) field_3866 / field_3847;
        field_3841 = (float) SpoutMath.alphaAt(t);
        field_17867 = size * (float) SpoutMath.sizeAt(t);
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    public record Provider(class_4002 sprites) implements class_707<class_2400> {
        @Override
        public class_703 method_3090(class_2400 type, class_638 level, double x, double y, double z,
                                     double vx, double vy, double vz) {
            SpoutParticle p = new SpoutParticle(level, x, y, z, vx, vy, vz);
            p.method_18140(sprites);
            return p;
        }
    }
}
