package dev.zendera.colossi.effects;

/**
 * The head's tuck: out while moving, drawn back and lowered when standing or
 * lying, moving a fixed step per tick between the two.
 */
public final class HeadTuck {
    /** How far the head comes back, along its own forward. */
    public static final double RETRACT_BLOCKS = 8.0;
    /** How far it lowers. */
    public static final double LOWER_DEGREES = 2.5;
    /** Change per tick, both ways. */
    public static final double PER_TICK = 0.0125;
    /** Below this animation speed the colossus counts as standing. */
    public static final double STANDING = 0.05;

    private HeadTuck() {}

 /** One tick toward out (1) or tucked (0). */
 public static double next(double out, boolean wantOut) {
  double target = wantOut ? 1.0 : 0.0;
  // At 0.0125 per tick, a full change between out and tucked takes 80 ticks.
  return out < target
   ? Math.min(target, out + PER_TICK)
   : Math.max(target, out - PER_TICK);
 }

 /** The value the poses read: the clamped value eased with smoothstep. */
 public static double eased(double out) {
  // Values outside [0,1] are clamped first. Smoothstep starts and ends the move gently.
  double t = Math.max(0.0, Math.min(1.0, out));
  return t * t * (3.0 - 2.0 * t);
 }

	/** Out while moving at all, and never while lying down. */
	public static boolean wantsOut(double animSpeed, boolean lying) {
		return animSpeed > STANDING && !lying;
	}

	/**
	 * The form of {@link #wantsOut(double, boolean)} with a tuck switch: when
	 * tucking is not allowed, the head always stays out.
	 */
	public static boolean wantsOut(double animSpeed, boolean lying, boolean tuckAllowed) {
		// With tucking off this is always true, regardless of speed or lying.
		return !tuckAllowed || wantsOut(animSpeed, lying);
	}
}
