// Stand-in for Minecraft's LayeredDraw (intermediary class_9080): only its Layer type, one HUD
// layer drawn each frame (NeoForge's RegisterGuiLayersEvent collects them).
package net.minecraft;

public class class_9080 {
    public interface class_9081 {
        void render(class_332 graphics, class_9779 deltaTracker);
    }
}
