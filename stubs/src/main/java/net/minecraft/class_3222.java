// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a server player with a recorded connection and messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public class_3244 field_13987 = new class_3244(this);
    public final class_3225 field_13974 = new class_3225(this);
    private final class_2985 advancements = new class_2985();
    /** Operator level (0 none, 2 commands, 4 owner); set by whoever logs the player in. */
    public int permissionLevel;
    /** Every chat and action-bar message sent to this player, in order. */
    public final List<class_2561> messages = new ArrayList<>();

    /** Sounds played to this player alone, in order. */
    public final List<class_3414> sounds = new ArrayList<>();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, class_2338.field_10980, 0.0F, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    /** Opens the menu here and, as the open-screen packet does, its own menu and registered screen on the client. */
    @Override
    public java.util.OptionalInt method_17355(class_3908 factory) {
        java.util.OptionalInt id = super.method_17355(factory);
        class_310 client = class_310.method_1551();
        if (id.isPresent() && client != null && client.field_1724 != null && client.field_1724.mirrored == this) {
            openOnClient(client, field_7512.method_17358(), id.getAsInt(), factory.method_5476());
        }
        return id;
    }

    private static <M extends class_1703> void openOnClient(class_310 client, class_3917<M> type, int syncId, class_2561 title) {
        class_1661 inventory = client.field_1724.method_31548();
        M menu = type.method_17359(syncId, inventory);
        client.method_1507(class_3929.create(type, menu, inventory, title));
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    public class_2985 method_14236() {
        return advancements;
    }

    @Override
    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(sound);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }
}
