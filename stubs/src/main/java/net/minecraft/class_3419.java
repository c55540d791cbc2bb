// Stand-in for Minecraft's SoundCategory (intermediary class_3419): the sound categories the mod plays in.
package net.minecraft;

public enum class_3419 {
    field_15250, // MASTER
    field_15245, // BLOCKS
    field_15254, // NEUTRAL
    field_15248  // PLAYERS
}
