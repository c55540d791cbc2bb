// Stand-in for Fabric API's HudRenderCallback: fired by the client after it draws the HUD.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT =
            new Event<>(ls -> (graphics, delta) -> ls.forEach(l -> l.onHudRender(graphics, delta)));

    void onHudRender(class_332 drawContext, class_9779 tickCounter);
}
