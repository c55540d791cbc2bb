package dev.zendera.colossi.eat;

/**
 * Which mobs a colossus may eat: one pure decision, so every caller agrees.
 */
public final class EatRules {
    private EatRules() {
    }

    /**
     * Callers build this positionally, so reordering components silently changes what each flag
     * means.
     */
    public record Candidate(
            boolean inFilter, boolean player, boolean spectator, boolean tamed, boolean leashed,
            boolean named, boolean colossus, boolean villager, boolean denied, boolean passenger,
            boolean carriesPassengers, boolean claimed, boolean hostile, boolean hostileOnly,
            boolean protectedByOwner) {

        /**
         * A candidate that passes every guard except the eater's own defence
         * setting ({@code hostileOnly}), so a test flipping that one flag
         * tests the defence mode and nothing else.
         */
        public static Candidate plainZombie() {
            return new Candidate(true, false, false, false, false, false, false, false, false,
                    false, false, false, true, true, false);
        }
    }

    /**
     * Why a candidate is or is not edible. The first failing guard in
     * {@link #verdict} decides the reason.
     */
    public enum Verdict {
        EDIBLE,
        NOT_IN_FILTER,
        PLAYER,
        SPECTATOR,
        TAMED,
        LEASHED,
        NAMED,
        COLOSSUS,
        VILLAGER,
        DENIED,
        PASSENGER,
        CARRIES_PASSENGERS,
        CLAIMED,
        NOT_HOSTILE,
        PROTECTED
    }

    /**
     * The check order decides the reason when several apply. PROTECTED is checked before CLAIMED,
     * unlike the enum order. A tamed colossus reports COLOSSUS.
     */
    public static Verdict verdict(Candidate c) {
        if (!c.inFilter) return Verdict.NOT_IN_FILTER;
        if (c.player) return Verdict.PLAYER;
        if (c.spectator) return Verdict.SPECTATOR;
        if (c.colossus) return Verdict.COLOSSUS;
        if (c.tamed) return Verdict.TAMED;
        if (c.leashed) return Verdict.LEASHED;
        if (c.named) return Verdict.NAMED;
        if (c.villager) return Verdict.VILLAGER;
        if (c.denied) return Verdict.DENIED;
        if (c.passenger) return Verdict.PASSENGER;
        if (c.carriesPassengers) return Verdict.CARRIES_PASSENGERS;
        if (c.protectedByOwner) return Verdict.PROTECTED;
        if (c.claimed) return Verdict.CLAIMED;
        // hostile matters only under hostileOnly. Otherwise any mob that passes the guards is
        // edible.
        if (c.hostileOnly && !c.hostile) return Verdict.NOT_HOSTILE;
        return Verdict.EDIBLE;
    }

    public static boolean edible(Candidate c) {
        return verdict(c) == Verdict.EDIBLE;
    }
}
