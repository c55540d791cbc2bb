// Stand-in for Minecraft's LootContextType (intermediary class_176): the parameters a kind of loot roll requires.
package net.minecraft;

import java.util.Set;

public record class_176(Set<class_169<?>> required) {
}
