// Stand-in for Minecraft's ParticleTextureSheet (intermediary class_3999): how a particle is batched when drawn.
package net.minecraft;

public record class_3999(String name) {
    public static final class_3999 field_17827 = new class_3999("TERRAIN_SHEET");
    public static final class_3999 field_17829 = new class_3999("PARTICLE_SHEET_TRANSLUCENT");
}
