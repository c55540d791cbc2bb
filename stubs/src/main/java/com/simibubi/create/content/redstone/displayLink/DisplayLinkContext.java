// Stand-in for Create's DisplayLinkContext: the level of a display link and the position of the block it reads.
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.class_1937;
import net.minecraft.class_2338;

public class DisplayLinkContext {
    private final class_1937 level;
    private final class_2338 sourcePos;

    public DisplayLinkContext(class_1937 level, class_2338 sourcePos) {
        this.level = level;
        this.sourcePos = sourcePos;
    }

    public class_1937 level() {
        return level;
    }

    public class_2338 getSourcePos() {
        return sourcePos;
    }
}
