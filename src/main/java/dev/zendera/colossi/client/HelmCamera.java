package dev.zendera.colossi.client;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.entity.HelmSeat;
import dev.zendera.colossi.motion.Locomotion;
import dev.zendera.colossi.species.Body;
import dev.zendera.colossi.species.MediumSpec;

import java.util.Locale;

import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5498;
import net.minecraft.class_638;

/**
 * Third-person follow camera for the driver of a steered colossus. The camera is placed behind an
 * aim point on the colossus, at a distance the scroll wheel zooms, lifted clear of the ground, and
 * its yaw is the colossus bearing plus the driver's mouse offset. Hull Lock eases that offset back
 * to zero so the camera rides the hull bearing.
 */
public final class HelmCamera {
    /**
     * An active session can be in chase or first person. active() reports only the chase camera,
     * so zoom, angles and position do nothing in first person.
     */
    private static boolean active;
    private static boolean chase; // true = chase camera, false = first person
    private static class_5498 saved = class_5498.field_26664;
    /**
     * The perspective the helm last set. If the live perspective differs from it in onTick, the
     * player changed it.
     */
    private static class_5498 expected = class_5498.field_26665;
    private static double distance;
    private static double lastDistance;
    private static float lastCameraYaw;
    /**
     * NaN means no lift measured yet, so the first smoothLift call jumps straight to the needed
     * lift.
     */
    private static double lift = Double.NaN;
    /**
     * Zero means no earlier frame, which makes the first smoothing step use dt 0.
     */
    private static long lastFrameNanos;
    private static int debugFrames;
    // Hull Lock: the mouse yaw eases onto zero so the camera rides the hull bearing.
    private static boolean locked;
    private static float lockedYaw;
    private static long lastLockNanos;

    /** Hull Lock state — the camera's yaw converges onto the hull bearing while true. */
    public static boolean locked() {
        return locked;
    }

    /** Toggle Hull Lock. */
    public static void toggleLock() {
        locked = !locked;
    }

    /** Whether a fresh possession enters Hull Lock, per the config mode. */
    private static boolean startsLocked(ColossusEntity colossus) {
        String mode = ColossiClientConfig.CAMERA_LOCK_START.get();
        // Only "always" and "flyers" are recognised. Any other mode, or a colossus without a
        // species, starts unlocked.
        if ("always".equals(mode)) {
            return true;
        }
        return "flyers".equals(mode) && colossus != null && colossus.species() != null
                && colossus.species().medium().type() == MediumSpec.Type.AIR;
    }

    private HelmCamera() {}

    public static boolean active() { return active && chase; }

    /** Distance from the camera to the aim point, after the ground lift, as placed last frame. */
    public static double distanceToTarget() { return lastDistance; }

    /** The camera's world yaw while the helm camera is up. */
    public static float cameraYaw() { return lastCameraYaw; }

    /** Smoothed colossus bearing at a partial tick. */
    private static float colossusYaw(ColossusEntity colossus, float partial) {
        return Locomotion.lerpYaw(partial, colossus.field_5982, colossus.method_36454());
    }

    /**
     * Returns null unless the player rides a HelmSeat whose non-negative colossus id resolves to a
     * ColossusEntity in the current level.
     */
    private static ColossusEntity steered(class_310 mc) {
        if (mc.field_1687 != null && mc.field_1724 != null
                && mc.field_1724.method_5854() instanceof HelmSeat seat) {
            int id = seat.colossusId();
            return id >= 0 && mc.field_1687.method_8469(id) instanceof ColossusEntity colossus ? colossus : null;
        }
        return null;
    }

    /** Ground height at a world column, NaN when the chunk isn't loaded. */
    private static double groundHeight(class_638 level, double x, double z) {
        int bx = class_3532.method_15357(x);
        int bz = class_3532.method_15357(z);
        // The arithmetic shift turns block columns into chunk coordinates, and negative columns
        // map correctly, for example -1 maps to chunk -1.
        if (!level.method_8393(bx >> 4, bz >> 4)) {
            return Double.NaN;
        }
        return level.method_8624(class_2902.class_2903.field_13203, bx, bz);
    }

    /**
     * Enters the chase camera when the camera is enabled and a colossus is steered, restores the
     * previous perspective when that ends, and turns a perspective change while active into a
     * toggle between chase camera and first person.
     */
    public static void onTick() {
        class_310 mc = class_310.method_1551();
        boolean wants = ColossiClientConfig.CAMERA_ENABLED.get()
                && steered(mc) != null;
        if (wants && !active) {
            active = true;
            chase = true; // framing always starts from the chase camera
            // The perspective has to be saved before it is overwritten, or leaving the helm would
            // restore the chase view.
            saved = mc.field_1690.method_31044();
            expected = class_5498.field_26665;
            mc.field_1690.method_31043(expected);
            distance = ColossiClientConfig.CAMERA_HEAD_DISTANCE.get();
            lift = Double.NaN; // the lift settles straight onto the first measured value
            // Start with no yaw offset from the colossus bearing and a fixed downward pitch.
            ColossusEntity colossus = steered(mc);
            // From here on the player's yaw means the offset from the colossus bearing, so zero
            // looks along the bearing.
            mc.field_1724.method_36456(0.0f);
            mc.field_1724.method_36457(HelmCameraMath.START_PITCH);
            locked = startsLocked(colossus);
            lockedYaw = 0.0f;
            // A zero clock makes the first locked frame take no step.
            lastLockNanos = 0;
        } else if (!wants && active) {
            active = false;
            mc.field_1690.method_31043(saved);
        } else if (active && mc.field_1690.method_31044() != expected) {
            // A perspective change while at the helm toggles chase camera and first person.
            chase = !chase;
            expected = chase ? class_5498.field_26665 : class_5498.field_26664;
            mc.field_1690.method_31043(expected);
        }
    }

    /** Scroll zooms the camera distance while the helm camera is active; returns whether it was used. */
    public static boolean zoom(double scrollDeltaY) {
        if (!active()) {
            return false;
        }
        // Positive scroll shrinks the distance. From 40, one notch in gives 36 and one notch out
        // gives about 44.4, always within 15 to 120.
        distance = HelmCameraMath.scroll(distance, scrollDeltaY,
                HelmCameraMath.MIN_DISTANCE, HelmCameraMath.MAX_DISTANCE);
        return true;
    }

    /** Camera angles: the player's yaw is the offset from the colossus bearing (eased to zero under
     *  Hull Lock), and the pitch is clamped. */
    public static void angles(CameraView event) {
        class_310 mc = class_310.method_1551();
        ColossusEntity colossus = steered(mc);
        if (!active() || colossus == null) {
            return;
        }
        float partial = (float) event.getPartialTick();
        float relative = mc.field_1724.method_5705(partial);
        if (locked) {
            // Ease the carried mouse offset onto zero at a linear rate, timed by its own clock.
            long nanos = System.nanoTime();
            // dt is capped at 0.25 s, so a stalled frame turns the view at most 60 degrees. With
            // no earlier clock it uses 0.
            float dt = lastLockNanos == 0 ? 0.0f : Math.min(0.25f, (nanos - lastLockNanos) / 1e9f);
            lastLockNanos = nanos;
            lockedYaw = HelmCameraMath.lockStep(lockedYaw, dt);
            mc.field_1724.method_36456(lockedYaw);
            // The previous yaw is set as well, so partial-tick interpolation cannot pull the view
            // back toward the old offset.
            mc.field_1724.field_5982 = lockedYaw; // no interpolation fight on the next frame
            relative = lockedYaw;
        } else {
            // While unlocked, the lock target follows the mouse offset, so engaging Hull Lock
            // eases from the current view instead of jumping.
            lockedYaw = relative;
            lastLockNanos = 0;
        }
        lastCameraYaw = HelmCameraMath.viewYaw(colossusYaw(colossus, partial), relative);
        event.setYaw(relative);
        event.setPitch(HelmCameraMath.clampPitch(mc.field_1724.method_5695(partial)));
    }

    /** Places the camera behind the colossus's aim point at the zoom distance, lifted to keep a
     *  clearance over the ground below it. */
    public static void position(CameraView event) {
        class_310 mc = class_310.method_1551();
        if (!event.usedConfiguredFov() || !active()) {
            return;
        }
        class_638 level = mc.field_1687;
        ColossusEntity colossus = steered(mc);
        if (level == null || colossus == null) {
            return;
        }
        float partial = (float) event.getPartialTick();
        float colossusYaw = colossusYaw(colossus, partial);
        // This uses the same yaw source as angles(), so the camera position and look direction
        // agree under Hull Lock.
        float yaw = HelmCameraMath.viewYaw(colossusYaw, locked ? lockedYaw : mc.field_1724.method_5705(partial));
        float pitch = HelmCameraMath.clampPitch(mc.field_1724.method_5695(partial));
        // Each species declares its own camera target; without a species the Zaratan target is used.
        Body.Point aim = colossus.species() == null ? Body.ZARATAN.cameraTarget() : colossus.species().body().cameraTarget();
        HelmCameraMath.Point target = HelmCameraMath.headTarget(class_3532.method_16436(partial, colossus.field_6038, colossus.method_23317()),
                class_3532.method_16436(partial, colossus.field_5971, colossus.method_23318()),
                class_3532.method_16436(partial, colossus.field_5989, colossus.method_23321()),
                colossusYaw, aim.z(), aim.y());
        HelmCameraMath.Point wanted = HelmCameraMath.position(target, yaw, pitch, distance);
        double ground = groundHeight(level, wanted.x(), wanted.z());
        // Own clock for the lift smoothing.
        long now = System.nanoTime();
        // Same 0.25 s cap as the lock clock, so a long stall cannot snap the lift.
        double dt = lastFrameNanos == 0 ? 0.0 : Math.min(0.25, (now - lastFrameNanos) / 1e9);
        lastFrameNanos = now;
        lift = HelmCameraMath.smoothLift(lift, HelmCameraMath.liftNeeded(ground, wanted.y(), HelmCameraMath.GROUND_CLEARANCE), dt);
        HelmCameraMath.Point at = new HelmCameraMath.Point(wanted.x(), wanted.y() + lift, wanted.z());
        // The real distance after the lift. It is never below the zoom distance, because lift is
        // never negative.
        double used = Math.sqrt(Math.pow(at.x() - target.x(), 2)
                + Math.pow(at.y() - target.y(), 2) + Math.pow(at.z() - target.z(), 2));
        event.getCamera().method_19327(at.x(), at.y(), at.z());
        lastDistance = used;
        // With debug on, this logs every 30th placed frame.
        if (ColossiClientConfig.CAMERA_DEBUG.get() && ++debugFrames % 30 == 0) {
            Colossi.LOG.info(String.format(java.util.Locale.ROOT,
                    "CAMDEBUG wanted=%.1f used=%.1f ground=%.1f lift=%.1f fov=%.1f speed=%.3f yaw=%.1f pitch=%.1f target=(%.1f %.1f %.1f) camera=(%.1f %.1f %.1f)",
                    distance, used, ground, lift, event.getFOV(),
                    Math.hypot(colossus.method_23317() - colossus.field_6038, colossus.method_23321() - colossus.field_5989),
                    yaw, pitch,
                    target.x(), target.y(), target.z(), at.x(), at.y(), at.z()));
        }
    }
}
