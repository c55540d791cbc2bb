// Stand-in for the Arcane Framework's CodexBaseScreen: a codex screen; each frame draws the background
// and widgets, then uiRender; clicks and scrolls go to uiMouseClicked / uiMouseScrolled.
package dev.zendera.arcaneframework.codex.client;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public abstract class CodexBaseScreen extends class_437 {
    protected CodexBaseScreen(class_2561 title) {
        super(title);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float partial) {
        super.method_25394(g, mx, my, partial);
        uiRender(g, mx, my, partial);
    }

    protected void uiRender(class_332 g, int mx, int my, float partial) {
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        return uiMouseClicked(mx, my, button);
    }

    /** Clicks the widgets. */
    protected boolean uiMouseClicked(double mx, double my, int button) {
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double dx, double dy) {
        return uiMouseScrolled(mx, my, dx, dy);
    }

    protected boolean uiMouseScrolled(double mx, double my, double dx, double dy) {
        return false;
    }
}
