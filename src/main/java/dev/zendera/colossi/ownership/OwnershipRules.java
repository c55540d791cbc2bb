package dev.zendera.colossi.ownership;

import java.util.Set;

/**
 * The pure half of the ownership question, free of any entity so it can be exercised without a running game.
 */
public final class OwnershipRules {
    private OwnershipRules() {}

    /** Wild colossi, owners and operators may do anything; everyone else needs the permission granted. */
    public static boolean allows(boolean wild, boolean owner, boolean operator, Set<Permission> trusted, Permission needed) {
        // Short-circuits, so trusted is only read when none of the three flags hold; it must be
        // non-null then.
        return wild || owner || operator || trusted.contains(needed);
    }

    /**
     * Wild colossi, owners and operators may always ride; everyone else is judged by the lift's access setting.
     */
    public static boolean mayRide(LiftAccess access, boolean wild, boolean owner, boolean operator, Set<Permission> trusted) {
        if (wild || owner || operator) {
            return true;
        }
        // With no default branch, a new LiftAccess constant needs a case here before this
        // compiles.
        return switch (access) {
            case EVERYONE -> true;
            case TRUSTED -> trusted.contains(Permission.LIFT);
            case OWNER -> false;
        };
    }

    /**
     * Whether a player who owns {@code owned} colossi may claim another. Operators are exempt, and a cap of zero or
     * less means no limit.
     */
    public static boolean mayClaim(int owned, int cap, boolean operator) {
        // The cap counts colossi already owned: with a cap of 3, owning 3 refuses and owning 2
        // allows.
        return operator || cap <= 0 || owned < cap;
    }
}
