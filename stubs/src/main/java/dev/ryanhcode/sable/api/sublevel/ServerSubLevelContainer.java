// Stand-in for Sable's ServerSubLevelContainer: allocates sub-levels (each with its own plot, its pose
// turning about the plot's centre block) and removes them with their blocks. Holds the level's physics system.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_3218;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final class_3218 level;
    private final SubLevelPhysicsSystem physics;
    private int plots;

    ServerSubLevelContainer(class_3218 level) {
        this.level = level;
        this.physics = new SubLevelPhysicsSystem(level);
    }

    public SubLevelPhysicsSystem physicsSystem() {
        return physics;
    }

    public SubLevel allocateNewSubLevel(Pose3d pose) {
        ServerLevelPlot plot = new ServerLevelPlot(level, plots++);
        class_2338 c = plot.getCenterBlock();
        pose.rotationPoint().set(c.method_10263() + 0.5, c.method_10264() + 0.5, c.method_10260() + 0.5);
        ServerSubLevel sub = new ServerSubLevel(UUID.randomUUID(), pose, plot);
        subLevels.put(sub.getUniqueId(), sub);
        return sub;
    }

    public void removeSubLevel(SubLevel subLevel, SubLevelRemovalReason reason) {
        if (subLevels.remove(subLevel.getUniqueId()) instanceof ServerSubLevel server) {
            server.markRemoved();
            server.getPlot().clear();
        }
    }
}
