// Stand-in for Sable's ServerSubLevel: a server sub-level with its plot; removed once its container drops it.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import java.util.UUID;

public class ServerSubLevel extends SubLevel {
    private final ServerLevelPlot plot;
    private final Pose3d lastPose = new Pose3d();
    private boolean removed;

    public ServerSubLevel(UUID id, Pose3d pose, ServerLevelPlot plot) {
        super(id, pose);
        this.plot = plot;
        updateLastPose();
    }

    public ServerLevelPlot getPlot() {
        return plot;
    }

    public void markRemoved() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** The pose as of the last updateLastPose. */
    public Pose3d lastPose() {
        return lastPose;
    }

    public void updateLastPose() {
        lastPose.position().set(logicalPose().position());
        lastPose.orientation().set(logicalPose().orientation());
        lastPose.rotationPoint().set(logicalPose().rotationPoint());
    }
}
