// Stand-in for Create's DisplaySource: what a display link reads text lines from; attached to blocks by BY_BLOCK.
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.class_2248;
import net.minecraft.class_5250;

public abstract class DisplaySource {
    public static final List<class_5250> EMPTY = List.of();
    public static final SimpleRegistry<class_2248, DisplaySource> BY_BLOCK = new SimpleRegistry<>();

    public abstract List<class_5250> provideText(DisplayLinkContext context, DisplayTargetStats stats);

    /** Ticks between two reads while the link is not powered. */
    public int getPassiveRefreshTicks() {
        return 100;
    }

    public boolean shouldPassiveReset() {
        return true;
    }
}
