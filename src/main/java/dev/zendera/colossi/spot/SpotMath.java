package dev.zendera.colossi.spot;

/**
 * Searchlight aiming geometry in vanilla yaw and pitch degrees.
 */
public final class SpotMath {
  /** Degrees per tick of smooth sweeping. */
  public static final float SWEEP_STEP = 2.5F;
  /** Degrees per tick whilst chasing a target. */
  public static final float TRACK_STEP = 6.0F;
  /** Highest upward tilt (negative pitch looks up). */
  public static final float MIN_PITCH = -8.0F;
  /** Steepest downward tilt. */
  public static final float MAX_PITCH = 60.0F;

  private SpotMath() {}

  /** Smallest signed angle. */
  public static float wrap(float degrees) {
    // Java's % keeps the sign of the dividend, so -540 gives -180, and the next step turns that
    // into 180. The result always lies in (-180, 180].
    float wrapped = degrees % 360F;
    if (wrapped > 180F) wrapped -= 360F;
    if (wrapped <= -180F) wrapped += 360F;
    return wrapped;
  }
  /** Angle approach limited to {@code step} degrees, without jumping the target. */
  public static float approach(float current, float target, float step) {
    float delta = wrap(target - current);
    // Snapping to the target once it is within one step stops the angle from overshooting and
    // swinging back and forth around it.
    if (Math.abs(delta) <= step) return wrap(target);
    return wrap(current + Math.signum(delta) * step);
  }

  /**
   * Yaw and pitch pointing along the offset {@code (dx, dy, dz)}.
   * Vanilla yaw: zero faces {@code +z}, ninety faces {@code -x}.
   * Positive pitch looks down; the pitch is clamped.
   */
  public static float[] aimAt(double dx, double dy, double dz) {
    // Because of atan2(-dx, dz), an offset along +z gives yaw 0 and an offset along -x gives yaw
    // 90.
    float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
    // The sign is flipped so that an upward offset gives a negative pitch. Straight up would be
    // -90 before the clamp to -8.
    float pitch = (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
    return new float[] {wrap(yaw), clampPitch(pitch)};
  }
  /** Keep pitch inside the permitted range. */
  public static float clampPitch(float pitch) {
    return Math.max(MIN_PITCH, Math.min(MAX_PITCH, pitch));
  }
  /**
   * Searchlight beam whilst no target was acquired.
   * Two interwoven sine waves produce an organic seek per tick:
   * yaw around the shoulder side, pitch around fourteen degrees beneath the horizon.
   */
  public static float[] sweep(long tick, int index, float bodyYaw, int salt) {
    double phase = salt * 1.3 + index * 2.1;
    // Even and odd indices sweep opposite sides, centred 35 degrees off the body yaw and swinging
    // up to 55 degrees either way.
    float side = (index % 2 == 0) ? 1F : -1F;
    float yaw = bodyYaw + side * 35F + (float) (55.0 * Math.sin(tick * 0.018 + phase));
    // The pitch stays between 8 and 20 degrees, so the clamp never changes it.
    float pitch = 14F + (float) (6.0 * Math.sin(tick * 0.031 + phase * 0.7));
    return new float[] {wrap(yaw), clampPitch(pitch)};
  }
  /** Unit direction vector for a vanilla yaw/pitch beam. */
  public static double[] direction(float yaw, float pitch) {
    double y = Math.toRadians(yaw);
    double p = Math.toRadians(pitch);
    double c = Math.cos(p);
    // This is the inverse of aimAt: yaw 0 and pitch 0 give (0, 0, 1).
    return new double[] {-Math.sin(y) * c, -Math.sin(p), Math.cos(y) * c};
  }
}
