// Stand-in for Minecraft's LootContextParameter (intermediary class_169): a named, typed loot context value.
package net.minecraft;

public record class_169<T>(String name) {
}
