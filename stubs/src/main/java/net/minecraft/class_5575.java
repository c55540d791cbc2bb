// Stand-in for Minecraft's TypeFilter (intermediary class_5575): narrows entities to a type for level queries.
package net.minecraft;

public interface class_5575<B, T extends B> {
    T method_31796(B obj);

    Class<? extends B> method_31794();

    static <B, T extends B> class_5575<B, T> method_55374(Class<T> type) {
        return new class_5575<>() {
            @Override
            public T method_31796(B obj) {
                return type.isInstance(obj) ? type.cast(obj) : null;
            }

            @Override
            public Class<? extends B> method_31794() {
                return type;
            }
        };
    }
}
