package dev.zendera.colossi.console;

/** The gauges' pure functions. */
public final class GaugeMath {

	/** Degrees the needle sweeps from empty to full. */
	public static final float SWEEP = 240f;
	private static final double RATE = 8.0;

	private GaugeMath() {}

	/** Value to needle angle in degrees, centred on zero and clamped to the sweep. */
	public static float needleAngle(double value, double max) {
		double f = max <= 0 ? 0 : Math.max(0, Math.min(1, value / max));
		// For example, 0 gives -120, half of max gives 0, and max or more gives +120; max of zero
		// or less pins the needle at -120.
		return (float) (-SWEEP / 2 + f * SWEEP);
	}

	/** This frame's angle, creeping toward the target — exponential, so the feel is frame-rate stable. */
	public static float smooth(float current, float target, float dtSeconds) {
		// The gap shrinks by e^(-8·dt): after 0.125 s about 37% is left, however that time is
		// split into frames.
		return target + (current - target) * (float) Math.exp(-RATE * dtSeconds);
	}

	/** Glow level 1 to 3, by the fraction of top speed. */
	public static int glow(double speed, double top) {
		if (top <= 0)
			return 1;
		double f = speed / top;
		// With top 10, speeds below 0.5 give 1, below 5 give 2, and 5 or more give 3.
		return f < 0.05 ? 1 : f < 0.5 ? 2 : 3;
	}

	/** Whether the speed is at least half the top speed. */
	public static boolean steaming(double speed, double top) {
		return top > 0 && speed >= 0.5 * top;
	}

	/** Yaw in degrees to a bearing in [0, 360). */
	public static float bearing(float yawDegrees) {
		// The second modulo undoes Java's negative remainder: yaw -200 gives -20, then 340.
		return ((yawDegrees + 180f) % 360f + 360f) % 360f;
	}
}
