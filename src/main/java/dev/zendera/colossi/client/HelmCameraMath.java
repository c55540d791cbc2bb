package dev.zendera.colossi.client;

import dev.zendera.colossi.motion.Locomotion;

/**
 * Pure math for the helm's third-person camera: aim point, camera placement behind it, zoom,
 * ground lift and Hull Lock easing.
 */
public final class HelmCameraMath {
    /** Pitch clamp range for the helm camera, degrees. */
    public static final float MIN_PITCH = 8.0f;
    public static final float MAX_PITCH = 80.0f;
    /** Pitch on helm take-over. */
    public static final float START_PITCH = 32.0f;
    /** Default aim-point offset ahead of and above the colossus's position. */
    public static final double HEAD_FORWARD = 62.0;
    public static final double HEAD_HEIGHT = 26.0;
    /** Camera distance from the aim point and its zoom range. */
    public static final double DEFAULT_DISTANCE = 40.0;
    public static final double MIN_DISTANCE = 15.0;
    public static final double MAX_DISTANCE = 120.0;
    /** Clearance the camera keeps over the ground surface. */
    public static final double GROUND_CLEARANCE = 3.0;
    /** Hull Lock: the carried mouse yaw eases to zero at this rate (deg/s) while active. */
    public static final float LOCK_RATE = 240.0f;

    public record Point(double x, double y, double z) {
    }

    private HelmCameraMath() {
    }

    /** Aim point from the colossus's world position and yaw (degrees), offset forward and up. */
    public static Point headTarget(double x, double y, double z, float yaw, double forward, double height) {
        double rad = Math.toRadians(yaw);
        // Yaw 0 puts the aim point along +z. Yaw 90 puts it along -x, so forward 62 at yaw 90
        // gives x - 62.
        return new Point(x - Math.sin(rad) * forward, y + height, z + Math.cos(rad) * forward);
    }

    /** World yaw of the look direction: the colossus bearing plus the mouse offset. */
    public static float viewYaw(float colossusYaw, float mouseYaw) {
        return colossusYaw + mouseYaw;
    }

    /** Camera position: v = distance × (sin(yaw)·cos(pitch), sin(pitch), −cos(yaw)·cos(pitch)). */
    public static Point position(Point target, float yaw, float pitch, double distance) {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        // This is the look direction. The camera sits opposite it, so positive pitch (looking
        // down) raises the camera above the target.
        double lx = -Math.sin(yawRad) * Math.cos(pitchRad);
        double ly = -Math.sin(pitchRad);
        double lz = Math.cos(yawRad) * Math.cos(pitchRad);
        // Example: pitch 32 at distance 40 places the camera about 21.2 above the target and 33.9
        // behind it horizontally.
        return new Point(target.x() - lx * distance, target.y() - ly * distance, target.z() - lz * distance);
    }

    public static float clampPitch(float pitch) {
        return Math.max(MIN_PITCH, Math.min(MAX_PITCH, pitch));
    }

    /** Multiplicative zoom per scroll notch, clamped. */
    public static double scroll(double distance, double scrollDelta, double min, double max) {
        // Notches combine multiplicatively, so one notch in followed by one notch out returns the
        // same distance unless clamped.
        return Math.max(min, Math.min(max, distance * Math.pow(0.9, scrollDelta)));
    }

    /** Vertical lift needed to keep the camera the clearance above the ground; zero when the ground is unknown. */
    public static double liftNeeded(double groundY, double cameraY, double clearance) {
        if (Double.isNaN(groundY)) {
            return 0.0; // ground unknown (chunk unloaded)
        }
        // Example: ground 70, clearance 3, camera at 68 gives a lift of 5. A camera already clear
        // gives 0.
        return Math.max(0.0, groundY + clearance - cameraY);
    }

    /**
     * Frame-rate-independent convergence of the lift: rises fast (rate 10), relaxes slower
     * (rate 2.5). Starts directly at the target when there is no current value. dt in seconds.
     */
    public static double smoothLift(double current, double target, double dt) {
        if (Double.isNaN(current)) {
            return target;
        }
        // Rising fast keeps the camera out of terrain, while relaxing slowly avoids bobbing.
        double rate = target > current ? 10.0 : 2.5;
        // At dt 0.05, about 61% of the gap remains when rising and about 88% when relaxing.
        return target + (current - target) * Math.exp(-rate * dt);
    }

    /** Hull Lock ease: the carried offset moves to zero at a linear rate. dt in seconds. */
    public static float lockStep(float offset, float dtSeconds) {
        // At 240 deg/s, a 1/60 s frame moves the offset 4 degrees.
        return Locomotion.approachAngle(offset, 0.0f, LOCK_RATE * dtSeconds);
    }
}
