// Stand-in for Blaze3D's RenderSystem: keeps the render state the mod sets (depth writes) so a test can read it.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static boolean depthWrites = true;

    private RenderSystem() {
    }

    public static void depthMask(boolean write) {
        depthWrites = write;
    }
}
