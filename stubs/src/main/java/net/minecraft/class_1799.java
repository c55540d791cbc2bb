// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count, damage and data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private int damage;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return class_7923.field_41178.isIn(tag, method_7909());
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    public int method_7914() {
        return method_7909().method_7882();
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    // -- components -----------------------------------------------------------

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        // Vanilla also answers from the item's default components; this map holds only what was
        // set on the stack, so those give null here.
        return (T) components.get(type);
    }

    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T v = method_57824(type);
        return v != null ? v : fallback;
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) return null;
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.remove(type);
    }

    // -- durability -------------------------------------------------------------

    public int method_7919() {
        return damage;
    }

    /** Wears the stack; when worn out it breaks (shrinks by one). Creative players do not wear items. */
    public void method_7970(int amount, class_1309 entity, class_1304 slot) {
        int max = method_7909().method_7841();
        // Vanilla also skips wear on the client and lets enchantments such as Unbreaking lower the
        // amount; this stub does neither.
        if (max <= 0 || entity instanceof class_1657 p && p.method_31549().field_7477) return;
        damage += amount;
        if (damage >= max) {
            method_7934(1);
            // Vanilla keeps the damage value after the break instead of resetting it.
            damage = 0;
        }
    }

    // -- use ------------------------------------------------------------------

    public class_1271<class_1799> method_7913(class_1937 world, class_1657 user, class_1268 hand) {
        // Vanilla's stack use does not check the cooldown itself, since the interaction handling
        // does; here a cooling item returns without calling the item's use.
        if (user.method_7357().method_7904(method_7909())) return class_1271.method_22430(this);
        return method_7909().method_7836(world, user, hand);
    }

    public class_1269 method_7981(class_1838 context) {
        return method_7909().method_7884(context);
    }

    // -- equality and saving --------------------------------------------------------

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.damage == b.damage && a.components.equals(b.components);
    }

    /** Saves id, count, damage and custom data (other components are not kept). */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        class_2487 tag = new class_2487();
        tag.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        tag.method_10569("count", count);
        if (damage > 0) tag.method_10569("damage", damage);
        class_9279 custom = method_57824(class_9334.field_49628);
        if (custom != null) tag.method_10566("custom_data", custom.method_57461());
        return tag;
    }

    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 nbt) {
        if (!(nbt instanceof class_2487 tag)) return Optional.empty();
        class_2960 id = class_2960.method_12829(tag.method_10558("id"));
        class_1792 item = id == null ? null : class_7923.field_41178.method_10223(id);
        if (item == null || item == class_1802.field_8162) return Optional.empty();
        class_1799 stack = new class_1799(item, Math.max(1, tag.method_10550("count")));
        stack.damage = tag.method_10550("damage");
        if (tag.method_10545("custom_data")) {
            class_9279.method_57452(class_9334.field_49628, stack, t -> t.method_10543(tag.method_10562("custom_data")));
        }
        return Optional.of(stack);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
