/*
 * Server-side actions on a colossus's ownership record, kept in step with the level-wide registry
 * of owned colossi. Permission checks pass the player's UUID and operator status to the record.
 * Claim, assign and release each change the record first and then the registry, so the registry's
 * per-player count, which the claim cap reads, stays current. Only claim enforces the cap and
 * grants advancements.
 */
package dev.zendera.colossi.ownership;

import dev.zendera.colossi.ColossiAdvancements;
import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Server-side ownership actions on a colossus: permission checks, claiming, assigning and releasing.
 */
public final class OwnershipService {
    /**
     * The outcome of claim: only CLAIMED changes the colossus's owner; the other results leave the
     * record and registry untouched.
     */
    public enum ClaimResult {CLAIMED, LIMIT, ALREADY_OWNED, NOT_WILD}

    private OwnershipService() {}

    /** Operators are players with permission level 2 or higher. */
    public static boolean operator(class_3222 player) {
        return player.method_5687(2);
    }

    public static boolean can(ColossusEntity colossus, class_3222 player, Permission permission) {
        return colossus.ownership().allows(player.method_5667(), operator(player), permission);
    }

    /** The lift is judged as its own question, by its own access setting. */
    public static boolean canUseLift(ColossusEntity colossus, class_3222 player) {
        return colossus.ownership().mayUseLift(player.method_5667(), operator(player));
    }

    public static ClaimResult claim(class_3218 level, ColossusEntity colossus, class_3222 player) {
        Ownership ownership = colossus.ownership();
        // Checked before wildness, so a player re-claiming their own colossus gets ALREADY_OWNED
        // rather than NOT_WILD.
        if (ownership.isOwner(player.method_5667())) return ClaimResult.ALREADY_OWNED;
        if (!ownership.wild()) return ClaimResult.NOT_WILD;

        ColossusRegistry registry = ColossusRegistry.get(level);
        // The count comes from the registry: with a cap of 3 and 3 already owned the claim fails,
        // while a cap of 0 or an operator always passes.
        if (!OwnershipRules.mayClaim(registry.count(player.method_5667()), ColossiConfig.MAX_PER_PLAYER.get(), operator(player))) {
            return ClaimResult.LIMIT;
        }

        ownership.claim(player.method_5667(), player.method_7334().getName());
        // Records the colossus UUID against its new owner so later cap checks count it.
        registry.set(colossus.method_5667(), player.method_5667());
        ColossiAdvancements.grant(player, "keeper");
        if (ColossusSpecies.JASCONIUS.equals(colossus.speciesId())) {
            ColossiAdvancements.grant(player, "leviathan");
        }
        if (ColossusSpecies.AURELIA.equals(colossus.speciesId())) {
            ColossiAdvancements.grant(player, "skykeeper");
        }
        if (ColossusSpecies.SCOLOPENDRA.equals(colossus.speciesId())) {
            ColossiAdvancements.grant(player, "engineer");
        }
        // Matches by path prefix, so every limax variant grants this one.
        if (colossus.speciesId().method_12832().startsWith("limax")) {
            ColossiAdvancements.grant(player, "slime_keeper");
        }
        return ClaimResult.CLAIMED;
    }

    /** Bypasses the per-player cap. */
    public static void assign(class_3218 level, ColossusEntity colossus, UUID newOwner, String name) {
        colossus.ownership().claim(newOwner, name);
        ColossusRegistry.get(level).set(colossus.method_5667(), newOwner);
    }

    public static void release(class_3218 level, ColossusEntity colossus) {
        colossus.ownership().release();
        ColossusRegistry.get(level).forget(colossus.method_5667());
        ChunkLoader.releaseAll(level, colossus);
    }

    public static void setPermission(
            ColossusEntity colossus, UUID target, String targetName, Permission permission, boolean granted) {
        if (colossus.ownership().isOwner(target)) return;
        colossus.ownership().setPermission(target, targetName, permission, granted);
    }
}
