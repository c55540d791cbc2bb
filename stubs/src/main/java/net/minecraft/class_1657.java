// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): profile, inventory, abilities, cooldowns, open menu;
// the player tick events fire around its tick.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final class_1796 cooldowns = new class_1796();
    public class_1703 field_7512;
    private int nextSyncId;

    public class_1657(class_1937 world, class_2338 pos, float yaw, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        method_5826(profile.getId());
        method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yaw, 0.0F);
    }

    @Override
    public void method_5773() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.method_5773();
        inventory.method_7381();
        cooldowns.method_7903();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_1796 method_7357() {
        return cooldowns;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    @Override
    public boolean method_5679(class_1282 source) {
        return super.method_5679(source) || abilities.field_7477;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.method_7391();
            case field_6171 -> inventory.field_7544.get(0);
            default -> inventory.field_7548.get(slot.ordinal() - 2);
        };
    }

    /** Puts the stack into the inventory; false (and the rest left in the stack) when it does not fit. */
    public boolean method_7270(class_1799 stack) {
        return inventory.method_7394(stack);
    }

    /** Chat or action-bar message to this player; only a server player keeps it. */
    public void method_7353(class_2561 message, boolean overlay) {
    }

    /** Opens a menu made by the factory, as the current screen handler. */
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        nextSyncId = nextSyncId % 100 + 1;
        class_1703 menu = factory.method_17357(nextSyncId, inventory, this);
        if (menu == null) return OptionalInt.empty();
        field_7512 = menu;
        return OptionalInt.of(nextSyncId);
    }

    public void method_7346() {
        field_7512 = null;
    }
}
