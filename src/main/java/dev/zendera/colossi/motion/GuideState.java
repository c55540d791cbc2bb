package dev.zendera.colossi.motion;

import java.util.UUID;

/** A guided move's target, purpose and timing. */
public final class GuideState {
    public enum Purpose { CALL, LAND }

    final double x;
    final double z;
    final double arrival;
    final Purpose purpose;
    /** Who gave the order. */
    final UUID by;
    final long startedAt;
    final long timeout;
    /** When the move became blocked, -1 while not blocked. */
    long blockedSince = -1;

    /**
     * startedAt and timeout are the start and timeout that GuideMath.gaveUp takes.
     */
    GuideState(double x, double z, double arrival, Purpose purpose, UUID by, long startedAt, long timeout) {
        this.x = x;
        this.z = z;
        this.arrival = arrival;
        this.purpose = purpose;
        this.by = by;
        this.startedAt = startedAt;
        this.timeout = timeout;
    }
}
