// Stand-in for Minecraft's Formatting (intermediary class_124): the text formats the mod uses.
package net.minecraft;

public enum class_124 {
    field_1060, // green
    field_1063  // gray
}
