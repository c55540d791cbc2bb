package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.ColossusSpecies;

import net.minecraft.class_1297;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_638;

/**
 * Steam & smoke puffs from the species' steam chimneys. The output rate scales with
 * {@link ColossusEntity#realSpeed()} and pauses while the machine is down
 * ({@link ColossusEntity#isLying()}). Chimney points are turned into world coordinates
 * through {@link Locomotion}, so a yawing engine puffs from its true stacks.
 */
public final class SteamEffects {

    private static final double RANGE = 150.0;
    private static final class_5819 RANDOM = class_5819.method_43047();

    private SteamEffects() {}

    /** Expected puffs per chimney this client tick: scales with speed, ~0.3 while idle,
     *  capped so a fast engine doesn't saturate the particle buffer. */
    public static double puffs(double speed) {
        // Negative speed counts as zero. Idle gives 0.33 puffs per tick, speed 5 gives 1.33, and
        // the 2.0 cap is reached at speed 8.35.
        return Math.min(2.0, 0.33 + 0.2 * Math.max(0.0, speed));
    }

    /** Emit puffs; called each client tick. */
    public static void onTick() {
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        if (level == null || mc.field_1724 == null || mc.method_1493()) return;
        // Both the common and the client effects switches must be on, and the steam switch too.
        if (!(ColossiConfig.ENABLE_EFFECTS.get() && ColossiClientConfig.ENABLE_EFFECTS.get())
            || !ColossiClientConfig.STEAM.get()) return;
        for (class_1297 e : level.method_18112()) {
            if (!(e instanceof ColossusEntity c)) continue;
            ColossusSpecies species = c.species();
            if (species == null || species.effects().steam().isEmpty()) continue;
            // A lying colossus emits nothing. Beyond RANGE the whole colossus is skipped.
            if (c.isLying() || mc.field_1724.method_19538().method_1022(c.method_19538()) > RANGE) continue;

            double expected = puffs(c.realSpeed());
            float yaw = c.method_36454();
            for (Body.Point chimney : species.effects().steam()) {
                // Whole puffs always fire; the fractional remainder fires by chance.
                for (double n = expected; n > 0; n -= 1.0) {
                    // Example: with expected 1.33, the pass at n = 1.33 always fires because the
                    // roll is below 1. The pass at n = 0.33 fires a third of the time.
                    if (RANDOM.method_43058() >= Math.min(1.0, n)) continue;
                    // Puffs are jittered up to 0.3 blocks either way around the chimney, in X and
                    // Z only.
                    double x = Locomotion.worldX(c.method_23317(), yaw, chimney.x(), chimney.z())
                        + (RANDOM.method_43058() - 0.5) * 0.6;
                    double z = Locomotion.worldZ(c.method_23321(), yaw, chimney.x(), chimney.z())
                        + (RANDOM.method_43058() - 0.5) * 0.6;
                    double y = c.method_23318() + chimney.y();
                    // About one puff in three uses the smoke particle.
                    boolean smoke = RANDOM.method_43048(3) == 0;
                    level.method_8406(smoke ? class_2398.field_11237 : class_2398.field_11204,
                        x, y, z, (RANDOM.method_43058() - 0.5) * 0.02, 0.12 + 0.05 * RANDOM.method_43058(),
                        (RANDOM.method_43058() - 0.5) * 0.02);
                }
            }
        }
    }
}
