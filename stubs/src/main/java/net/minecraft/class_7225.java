// Stand-in for Minecraft's RegistryWrapper (intermediary class_7225): read-only lookup of a registry's
// values; class_7874 is the registries lookup handed to save/load code.
package net.minecraft;

import java.util.Optional;

public interface class_7225<T> {
    Optional<T> method_17966(class_2960 id);

    interface class_7874 {}
}
