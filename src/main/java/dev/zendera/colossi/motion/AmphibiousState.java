package dev.zendera.colossi.motion;

/** Per-entity amphibian mode state, held by {@link
 *  dev.zendera.colossi.entity.ColossusEntity#amphibious()}; starts in land mode. */
public final class AmphibiousState {
    /**
     * With the land start and changedAt at -1000, now - changedAt is at least HOLD_TICKS from tick
     * 0 onward, so the first look may switch at once.
     */
    public AmphibiousMath.Mode mode = AmphibiousMath.Mode.LAND;
    /** Tick of the last mode switch; far enough in the past that the first look may switch. */
    public long changedAt = -1000L;
}
