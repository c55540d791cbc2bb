// Stand-in for Minecraft's OrderedText (intermediary class_5481): one line of text, as wrapped by the text renderer.
package net.minecraft;

public record class_5481(String text) {
}
