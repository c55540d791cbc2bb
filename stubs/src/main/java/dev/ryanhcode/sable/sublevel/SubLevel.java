// Stand-in for Sable's SubLevel: a piece of world (its blocks in a plot of the host level) placed in the
// world by its pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.UUID;

public abstract class SubLevel implements SubLevelAccess {
    private final UUID id;
    private final Pose3d pose;

    protected SubLevel(UUID id, Pose3d pose) {
        this.id = id;
        this.pose = pose;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Pose3d logicalPose() {
        return pose;
    }
}
