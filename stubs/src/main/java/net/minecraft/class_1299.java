// Stand-in for Minecraft's EntityType (intermediary class_1299): a factory with size and spawn group, registered by id.
package net.minecraft;

public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
    public static final class_1299<class_1657> field_6097 = register("player",
            class_1300.<class_1657>method_5903(null, class_1311.field_17715).method_17687(0.6F, 1.8F));
    public static final class_1299<class_1542> field_6052 = register("item",
            class_1300.<class_1542>method_5903(class_1542::new, class_1311.field_17715).method_17687(0.25F, 0.25F));

    /** Sodium Extras' mixin field on entity types (its culling whitelist flag), reached by reflection. */
    public boolean embPlus$checked;

    private final class_4049<T> factory;
    private final class_1311 group;
    private final class_4048 dimensions;

    private class_1299(class_4049<T> factory, class_1311 group, class_4048 dimensions) {
        this.factory = factory;
        this.group = group;
        this.dimensions = dimensions;
    }

    private static <T extends class_1297> class_1299<T> register(String name, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(name), builder.method_5905(name));
    }

    /** A new entity of this type in the level, not yet added to it; null for types without a factory. */
    public T method_5883(class_1937 world) {
        return factory == null ? null : factory.method_18384(this, world);
    }

    public class_4048 method_17685() {
        return dimensions;
    }

    public class_1311 method_5891() {
        return group;
    }

    public String method_5882() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return "entity." + id.method_12836() + "." + id.method_12832();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T method_31796(class_1297 entity) {
        return entity.method_5864() == this ? (T) entity : null;
    }

    @Override
    public Class<? extends class_1297> method_31794() {
        return class_1297.class;
    }

    @Override
    public String toString() {
        return "EntityType[" + class_7923.field_41177.method_10221(this) + "]";
    }

    public interface class_4049<T extends class_1297> {
        T method_18384(class_1299<T> type, class_1937 world);
    }

    /** Builds an entity type; fire immunity, summoning and tracking are not simulated here. */
    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 group;
        private class_4048 dimensions = class_4048.method_18385(0.6F, 1.8F);

        private class_1300(class_4049<T> factory, class_1311 group) {
            this.factory = factory;
            this.group = group;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) {
            return new class_1300<>(factory, group);
        }

        public class_1300<T> method_17687(float width, float height) {
            dimensions = class_4048.method_18385(width, height);
            return this;
        }

        public class_1300<T> method_19947() {
            return this;
        }

        public class_1300<T> method_5904() {
            return this;
        }

        public class_1300<T> method_27299(int chunks) {
            return this;
        }

        public class_1300<T> method_27300(int ticks) {
            return this;
        }

        public class_1299<T> method_5905(String id) {
            // The id argument is ignored; the type is made from the factory, group and size alone,
            // and its name comes from the registry entry it is stored under.
            return new class_1299<>(factory, group, dimensions);
        }
    }
}
