// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, status effects, held items, movement input.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    public float field_6250;
    public float field_6212;
    public boolean field_6282;
    private float health = 20.0F;
    private final Map<class_1291, class_1293> effects = new HashMap<>();

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        effects.values().removeIf(e -> !e.tickDown());
    }

    public abstract class_1799 method_6118(class_1304 slot);

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public float method_6032() {
        return health;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    /** Takes the damage off the health; at zero the entity is killed and removed. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_5679(source) || !method_5805()) return false;
        // The amount comes off the health as given, with no armor, absorption or hurt cooldown as
        // Minecraft applies.
        health = Math.max(0.0F, health - amount);
        // A dead player stays in the level, as until a respawn; anything else is removed.
        if (health <= 0.0F && !(this instanceof class_1657)) method_5650(class_5529.field_26998);
        return true;
    }

    public boolean method_6128() {
        return false; // no elytra flight here
    }

    // -- status effects -------------------------------------------------------

    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.method_5579());
        // At an equal or higher amplifier the new effect replaces the old one outright, even with
        // a shorter duration, where Minecraft keeps the longer one; a lower amplifier is refused.
        if (old != null && old.method_5578() > effect.method_5578()) return false;
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public class_1293 method_6112(class_1291 effect) {
        return effects.get(effect);
    }

    public boolean method_6016(class_1291 effect) {
        return effects.remove(effect) != null;
    }

    public class_5321<class_52> method_5989() {
        class_2960 id = class_7923.field_41177.method_10221(method_5864());
        return class_5321.method_29179(class_7924.field_50079, class_2960.method_60655(id.method_12836(), "entities/" + id.method_12832()));
    }

    @Override
    protected void method_5749(class_2487 tag) {
        health = tag.method_10583("Health");
    }

    @Override
    protected void method_5652(class_2487 tag) {
        tag.method_10548("Health", health);
    }
}
