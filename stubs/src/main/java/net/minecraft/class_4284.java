// Stand-in for Minecraft's DataFixTypes (intermediary class_4284): the data-fix kind of saved data (no fixing happens here).
package net.minecraft;

public enum class_4284 {
    field_19212
}
