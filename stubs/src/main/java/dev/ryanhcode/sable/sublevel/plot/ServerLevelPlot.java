// Stand-in for Sable's ServerLevelPlot: the region of the host level that holds a sub-level's blocks,
// far out (x from 1,000,000) and high above the ground (centre y 160), 512 blocks square per plot.
package dev.ryanhcode.sable.sublevel.plot;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

public class ServerLevelPlot {
    private static final int FIRST_CHUNK_X = 62_500, CHUNKS = 32, CENTER_Y = 160;

    private final class_3218 level;
    private final class_1923 centerChunk;
    private final EmbeddedPlotLevelAccessor accessor = new EmbeddedPlotLevelAccessor(this);
    /** Host-level positions this plot has set, cleared when the sub-level goes. */
    final Set<class_2338> placed = new LinkedHashSet<>();

    public ServerLevelPlot(class_3218 level, int index) {
        this.level = level;
        this.centerChunk = new class_1923(FIRST_CHUNK_X + index * CHUNKS, 0);
    }

    class_3218 getLevel() {
        return level;
    }

    public class_1923 getCenterChunk() {
        return centerChunk;
    }

    public class_2338 getCenterBlock() {
        return new class_2338(centerChunk.field_9181 * 16 + 8, CENTER_Y, centerChunk.field_9180 * 16 + 8);
    }

    /** The plot's chunks are empty sky already, so a new empty chunk needs no storage here. */
    public void newEmptyChunk(class_1923 chunk) {
    }

    public EmbeddedPlotLevelAccessor getEmbeddedLevelAccessor() {
        return accessor;
    }

    public boolean contains(class_2338 pos) {
        class_2338 c = getCenterBlock();
        return Math.abs(pos.method_10263() - c.method_10263()) < CHUNKS * 8 && Math.abs(pos.method_10260() - c.method_10260()) < CHUNKS * 8;
    }

    /** Sets every block this plot placed back to air. */
    public void clear() {
        for (class_2338 pos : placed) level.method_8652(pos, class_2246.field_10124.method_9564(), 18);
        placed.clear();
    }
}
