// Stand-in for Minecraft's ResourceManager (intermediary class_3300): finds resources on the classpath under assets/ or data/.
package net.minecraft;

import java.net.URL;
import java.util.Optional;

public class class_3300 {
    public final class_3264 type;

    public class_3300(class_3264 type) {
        this.type = type;
    }

    public Optional<class_3298> method_14486(class_2960 id) {
        String path = type.directory + "/" + id.method_12836() + "/" + id.method_12832();
        URL url = class_3300.class.getClassLoader().getResource(path);
        return url == null ? Optional.empty() : Optional.of(new class_3298(url));
    }
}
