/*
 * Keeps a world-wide set of condemned chain member UUIDs as saved data, fetched by get from the
 * server's data storage under one fixed name so every caller shares the same instance. condemn
 * adds an id, isGone queries it, and method_75 and load write and read the set as a UUID list
 * under "Gone".
 */
package dev.zendera.colossi.chain;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

/** World memory of condemned chain units (SavedData). */
public final class ChainAccounts extends class_18 {

    private static final String NAME = "colossi_chains";

    private final Set<UUID> gone = new HashSet<>();

    public static ChainAccounts get(class_3218 level) {
        return level.method_8503().method_30002().method_17983()
                .method_17924(new class_18.class_8645<>(
                        ChainAccounts::new, ChainAccounts::load, null), NAME);
    }

    public void condemn(UUID member) {
        // add returns false for a duplicate, so condemning the same id again requests no extra
        // save.
        if (gone.add(member)) {
            method_80();
        }
    }

    public boolean isGone(UUID member) {
        return gone.contains(member);
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (UUID id : gone) {
            list.add(class_2512.method_25929(id));
        }
        tag.method_10566("Gone", list);
        return tag;
    }

    public static ChainAccounts load(class_2487 tag, class_7225.class_7874 registries) {
        ChainAccounts accounts = new ChainAccounts();
        // Type 11 is the NBT int-array tag that each UUID is written as.
        for (class_2520 t : tag.method_10554("Gone", 11)) {
            accounts.gone.add(class_2512.method_25930(t));
        }
        return accounts;
    }
}
