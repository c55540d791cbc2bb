// Stand-in for Minecraft's PositionFlag (intermediary class_2709): which parts of a teleport are relative.
package net.minecraft;

public enum class_2709 {
    field_12400,
    field_12398,
    field_12403,
    field_12401,
    field_12397
}
