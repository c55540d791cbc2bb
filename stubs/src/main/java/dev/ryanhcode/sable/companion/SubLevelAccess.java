// Stand-in for Sable's SubLevelAccess: the id and pose of a sub-level.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.UUID;

public interface SubLevelAccess {
    UUID getUniqueId();

    Pose3d logicalPose();
}
