// Stand-in for Minecraft's PistonBehavior (intermediary class_3619); only the value the mod returns.
package net.minecraft;

public enum class_3619 {
    field_15972, field_15974, field_15975
}
