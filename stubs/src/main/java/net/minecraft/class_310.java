// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client singleton holding the world, player, options, screen and the recording renderers, sound and particle managers.
// The client tick and interaction key events fire here.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;   // current screen
    public class_638 field_1687;   // world
    public class_746 field_1724;   // player
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773;
    public final class_702 field_1713;
    public final class_312 field_1729;
    private final class_1041 window = new class_1041();
    private final class_3300 resources = new class_3300(class_3264.field_14188);
    private final class_1144 sounds = new class_1144();
    private final class_1076 languages = new class_1076();
    private final class_9779 tickCounter = new class_9779();
    private final class_1092 models = new class_1092();
    private final class_898 entityRenderers = new class_898();
    private final class_4599 buffers = new class_4599();

    /** Makes the client and makes it the instance {@link #method_1551} returns. */
    public class_310() {
        instance = this;
        field_1773 = new class_757(this);
        field_1713 = new class_702(this);
        field_1729 = new class_312(this);
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Opens a screen (null closes the current one). */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.scaledWidth, window.scaledHeight);
            screen.method_49589();
        }
    }

    /** A pausing screen is open (single player). */
    public boolean method_1493() {
        return field_1755 != null && field_1755.method_25421();
    }

    /** Client tick: the world's entities and the local player catch up, the particles age; tick events around it. */
    public void method_1574() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (field_1687 != null) field_1687.sync();
        if (field_1724 != null) field_1724.method_5773();
        field_1713.method_3057();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Attack key: unless the interaction key event is cancelled, the player breaks the block in reach. */
    public boolean method_1536() {
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered()).isCanceled()) return false;
        class_3222 player = (class_3222) field_1724.mirrored;
        class_3965 hit = class_1792.method_7872(player.method_37908(), player, class_3959.class_242.field_1348);
        return hit.method_17783() == class_239.class_240.field_1332 && player.field_13974.method_14266(hit.method_17777());
    }

    /** Use key: unless the interaction key event is cancelled, the player uses its main-hand stack on the block in reach, else in the air. */
    public void method_1583() {
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered()).isCanceled()) return;
        class_3222 player = (class_3222) field_1724.mirrored;
        class_3965 hit = class_1792.method_7872(player.method_37908(), player, class_3959.class_242.field_1348);
        class_1799 stack = player.method_5998(class_1268.field_5808);
        if (hit.method_17783() == class_239.class_240.field_1332
                && player.field_13974.method_14262(player, player.method_37908(), stack, class_1268.field_5808, hit) != class_1269.field_5811) return;
        // The client's half of a use in the air runs first, on its own copy of the held stack.
        class_1661 inventory = field_1724.method_31548();
        inventory.field_7545 = player.method_31548().field_7545;
        inventory.method_5447(inventory.field_7545, stack.method_7972());
        inventory.method_7391().method_7913(field_1687, field_1724, class_1268.field_5808);
        player.field_13974.method_14256(player, player.method_37908(), stack, class_1268.field_5808);
    }

    /** One frame, at the given partial tick. */
    public void method_1523(float partialTick) {
        tickCounter.partialTick = partialTick;
        field_1773.method_3192(tickCounter, true);
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_4071 method_18506() {
        return null;
    }

    public class_3300 method_1478() {
        return resources;
    }

    public class_1076 method_1526() {
        return languages;
    }

    public class_1144 method_1483() {
        return sounds;
    }

    public class_9779 method_60646() {
        return tickCounter;
    }

    public class_1092 method_1554() {
        return models;
    }

    public class_898 method_1561() {
        return entityRenderers;
    }

    public class_4599 method_22940() {
        return buffers;
    }
}
