// Stand-in for Minecraft's Perspective (intermediary class_5498): first person or the chase camera.
package net.minecraft;

public enum class_5498 {
    field_26664, // FIRST_PERSON
    field_26665  // THIRD_PERSON_BACK
}
