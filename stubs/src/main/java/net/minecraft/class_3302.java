// Stand-in for Minecraft's ResourceReloader (intermediary class_3302): anything that reacts to a resource reload.
package net.minecraft;

public interface class_3302 {
}
