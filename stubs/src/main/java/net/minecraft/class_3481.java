// Stand-in for Minecraft's BlockTags (intermediary class_3481): the vanilla block tags the mod asks about; members come
// from tag data through the block registry.
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2248> field_15503 = of("leaves");
    public static final class_6862<class_2248> field_15475 = of("logs");
    public static final class_6862<class_2248> field_15462 = of("saplings");
    public static final class_6862<class_2248> field_20339 = of("flowers");
    public static final class_6862<class_2248> field_29822 = of("cave_vines");
    public static final class_6862<class_2248> field_29823 = of("snow");
    public static final class_6862<class_2248> field_44471 = of("replaceable_by_trees");

    private class_3481() {}

    private static class_6862<class_2248> of(String name) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60656(name));
    }
}
