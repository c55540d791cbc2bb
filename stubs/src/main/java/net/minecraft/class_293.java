// Stand-in for Minecraft's VertexFormat (intermediary class_293): a named vertex layout, with its draw modes.
package net.minecraft;

public record class_293(String name) {
    /** Draw mode (VertexFormat.DrawMode). */
    public enum class_5596 { field_27382 /* QUADS */ }
}
