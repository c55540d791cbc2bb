// Stand-in for Minecraft's StructureTemplate (intermediary class_3499): a template as read from its .nbt file.
package net.minecraft;

public class class_3499 {
    private final class_2487 data;

    public class_3499(class_2487 data) {
        this.data = data;
    }

    /** Writes the template (size, palette, blocks, entities) into nbt and returns it. */
    public class_2487 method_15175(class_2487 nbt) {
        return nbt.method_10543(data);
    }
}
