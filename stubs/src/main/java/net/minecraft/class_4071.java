// Stand-in for Minecraft's Overlay (intermediary class_4071): a full-screen overlay (loading); none is ever shown here.
package net.minecraft;

public abstract class class_4071 {
}
