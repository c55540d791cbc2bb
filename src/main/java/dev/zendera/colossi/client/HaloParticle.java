package dev.zendera.colossi.client;

import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/** A faint glow drifting up around a colossus at night; it fades in to {@link #peak} and out again. */
public class HaloParticle extends class_4003 {
    /** The brightest alpha, reached halfway through its life; the spawner sets it. */
    public float peak = 0.3f;

    HaloParticle(class_638 level, double x, double y, double z, double vx, double vy, double vz) {
        super(level, x, y, z);
        field_3852 = vx;
        field_3869 = vy;
        field_3850 = vz;
        field_3847 = 60;
        field_3841 = 0;
    }

    @Override
    public void method_3070() {
        super.method_3070();
        field_3841 = peak * (float) Math.sin(Math.PI * field_3866 / field_3847);
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    public record Provider(class_4002 sprites) implements class_707<class_2400> {
        @Override
        public class_703 method_3090(class_2400 type, class_638 level, double x, double y, double z,
                                     double vx, double vy, double vz) {
            HaloParticle p = new HaloParticle(level, x, y, z, vx, vy, vz);
            p.method_18140(sprites);
            return p;
        }
    }
}
