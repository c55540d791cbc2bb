// Stand-in for Create's DisplayTargetStats: the size of the display a link writes to.
package com.simibubi.create.content.redstone.displayLink.target;

public record DisplayTargetStats(int maxRows, int maxColumns) {
}
