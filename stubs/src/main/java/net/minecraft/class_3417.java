// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the vanilla sounds the mod plays, registered
// into the sound-event registry under minecraft:<name> when the class initializes.
package net.minecraft;

/**
 * Only the sounds listed here exist in this stub, unlike the game's class, which declares every
 * vanilla sound.
 */
public final class class_3417 {
    private class_3417() {}

    public static final class_3414 field_17481 = register("item.book.page_turn");
    public static final class_3414 field_14703 = register("entity.chicken.egg");
    public static final class_3414 field_14737 = register("entity.generic.splash");
    public static final class_3414 field_14891 = register("entity.player.levelup");
    public static final class_3414 field_14962 = register("block.lever.click");
    public static final class_3414 field_14998 = register("entity.generic.swim");
    public static final class_3414 field_15037 = register("entity.zombie.break_wooden_door");
    public static final class_3414 field_15062 = register("entity.leash_knot.place");
    public static final class_3414 field_15095 = register("entity.slime.squish");
    public static final class_3414 field_15134 = register("block.piston.extend");
    public static final class_3414 field_15211 = register("block.gravel.break");
    public static final class_3414 field_15226 = register("entity.phantom.flap");
    public static final class_3414 field_15228 = register("block.piston.contract");
    public static final class_3414 field_15238 = register("entity.squid.squirt");
    public static final class_3414 field_20614 = register("entity.generic.eat");
    public static final class_3414 field_24064 = register("block.chain.step");
    public static final class_3414 field_26980 = register("block.amethyst_block.chime");
    public static final class_3414 field_28973 = register("block.deepslate.break");
    public static final class_3414 field_43154 = register("entity.sniffer.digging");
    public static final class_6880.class_6883<class_3414> field_15152 = reference("entity.generic.explode");

    private static class_3414 register(String name) {
        class_2960 id = class_2960.method_60656(name);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    private static class_6880.class_6883<class_3414> reference(String name) {
        return class_7923.field_41172.method_40290(
                class_5321.method_29179(class_7924.field_41225, register(name).method_14833()));
    }
}
