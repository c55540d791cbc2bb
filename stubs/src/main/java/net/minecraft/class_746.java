// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player. In this one-process stand-in
// it mirrors the server's player: same profile, UUID and network id, its spectator state read live, its vehicle the
// client twin of the server player's (set by class_638), position and rotation caught up each client tick (as movement
// packets would), and the rotation the client sets handed back.
// The player tick events fire around its tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class class_746 extends class_742 {
    final class_1657 mirrored;
    /** Messages shown to the player (chat and action bar), in order. */
    public final List<class_2561> shown = new ArrayList<>();

    public class_746(class_638 world, class_1657 mirrored) {
        super(world, mirrored.method_7334());
        this.mirrored = mirrored;
        method_5808(mirrored.method_23317(), mirrored.method_23318(), mirrored.method_23321(),
                mirrored.method_36454(), mirrored.method_36455());
    }

    /** Client tick: catches up with the server player. */
    @Override
    public void method_5773() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        field_6014 = field_6038 = method_23317();
        field_6036 = field_5971 = method_23318();
        field_5969 = field_5989 = method_23321();
        field_5982 = method_36454();
        field_6004 = method_36455();
        method_5814(mirrored.method_23317(), mirrored.method_23318(), mirrored.method_23321());
        super.method_36456(mirrored.method_36454());
        super.method_36457(mirrored.method_36455());
        field_6012 = mirrored.field_6012;
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    @Override
    public boolean method_7325() {
        return mirrored.method_7325();
    }

    @Override
    public void method_36456(float yaw) {
        super.method_36456(yaw);
        mirrored.method_36456(yaw);
    }

    @Override
    public void method_36457(float pitch) {
        super.method_36457(pitch);
        mirrored.method_36457(pitch);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        shown.add(message);
    }
}
