// Stand-in for Sable's EmbeddedPlotLevelAccessor: reads and sets a plot's blocks by plot-local position
// (relative to the plot's centre block), in the host level.
package dev.ryanhcode.sable.sublevel.plot;

import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class EmbeddedPlotLevelAccessor implements class_1936 {
    private final ServerLevelPlot plot;

    EmbeddedPlotLevelAccessor(ServerLevelPlot plot) {
        this.plot = plot;
    }

    private class_2338 host(class_2338 local) {
        return plot.getCenterBlock().method_10081(local);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return plot.getLevel().method_8320(host(pos));
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return plot.getLevel().method_8321(host(pos));
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2338 at = host(pos);
        plot.placed.add(at);
        return plot.getLevel().method_8652(at, state, flags);
    }
}
