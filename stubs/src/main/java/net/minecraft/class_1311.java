// Stand-in for Minecraft's SpawnGroup (intermediary class_1311): the spawn groups the mod's entity types use.
package net.minecraft;

public enum class_1311 {
    field_6300,
    field_17715
}
