// Stand-in for Minecraft's AbstractBlock (intermediary class_4970): the overridable block behaviour the mod's blocks
// override, and the block Settings (class_2251).
package net.minecraft;

import java.util.function.ToIntFunction;

public abstract class class_4970 {
    final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    /** Outline shape; a full cube unless overridden. */
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return settings.air || !settings.fluid.method_15785().method_15769() ? class_259.EMPTY : class_259.FULL;
    }

    /** Collision shape: the outline shape, or none for blocks without collision. */
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return settings.collides ? method_9530(state, world, pos, context) : class_259.EMPTY;
    }

    protected class_2464 method_9604(class_2680 state) {
        return settings.air ? class_2464.field_11455 : class_2464.field_11458;
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state;
    }

    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state;
    }

    /** Shape update when a neighbour changed: the state this block should take. */
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world,
                                     class_2338 pos, class_2338 neighborPos) {
        return state;
    }

    /** Called on the server after the state at pos changed to this block's state. */
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean moved) {
    }

    /** A scheduled block tick came due. */
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    /** Hardness; negative means unbreakable. */
    public float method_36555() {
        return settings.hardness;
    }

    public static class class_2251 {
        float hardness;
        boolean collides = true, air, replaceable;
        class_3611 fluid = class_3612.field_15906;
        class_3620 mapColor = class_3620.STONE;
        class_2498 sounds = class_2498.STONE;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_9632(float hardness) {
            this.hardness = hardness;
            return this;
        }

        public class_2251 method_9634() {
            this.collides = false;
            return this;
        }

        public class_2251 method_9629(float hardness, float resistance) {
            return method_9632(hardness);
        }

        public class_2251 method_51371() {
            this.replaceable = true;
            return this;
        }

        /** Light level per state; there is no lighting here, so it is not kept. */
        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            return this;
        }

        /** Not a full opaque cube (matters for rendering and light only). */
        public class_2251 method_22488() {
            return this;
        }

        /** No loot when broken; blocks drop nothing here anyway. */
        public class_2251 method_42327() {
            return this;
        }

        public class_2251 method_31710(class_3620 color) {
            this.mapColor = color;
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            this.sounds = sounds;
            return this;
        }

        class_2251 air() {
            air = true;
            replaceable = true;
            collides = false;
            return this;
        }

        class_2251 fluid(class_3611 f) {
            fluid = f;
            replaceable = true;
            collides = false;
            hardness = 100;
            return this;
        }
    }
}
