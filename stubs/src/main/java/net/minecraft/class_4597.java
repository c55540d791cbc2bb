// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597): hands out one recording buffer per render layer.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Immediate: vertices wait per layer until method_22993 draws them into {@link #drawn}. */
    class class_4598 implements class_4597 {
        public final Map<class_1921, class_287> pending = new LinkedHashMap<>();
        public final Map<class_1921, List<class_287.Vertex>> drawn = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return pending.computeIfAbsent(layer, l -> new class_287());
        }

        /** Draws every pending layer: the layer's setup runs, its vertices are kept, its teardown runs. */
        public void method_22993() {
            for (Map.Entry<class_1921, class_287> e : pending.entrySet()) {
                e.getKey().method_23516();
                drawn.computeIfAbsent(e.getKey(), l -> new ArrayList<>()).addAll(e.getValue().vertices);
                e.getKey().method_23518();
            }
            pending.clear();
        }
    }
}
