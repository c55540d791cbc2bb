/*
 * A control console for one colossus: it builds buttons from a ConsoleState snapshot, sends each
 * click to the server as a ConsoleAction, and draws a framed panel with the owner, the lift state
 * and a people list. Layout in method_25426 and drawing in method_25420 share the same top formula
 * built from extra(), so the buttons sit inside the drawn panel. peopleTop is written during
 * layout and read when names are drawn, so layout has to run before the first draw. A fresh
 * snapshot arrives through update, which drops any pending release confirmation and rebuilds the
 * widgets.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.network.ConsolePackets;
import dev.zendera.colossi.ownership.LiftAccess;
import dev.zendera.colossi.ownership.Permission;
import dev.zendera.colossi.platform.Platform;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

public class ConsoleScreen extends class_437 {

    /**
     * Panel width in pixels, height of one people row, and the gap between buttons that share a
     * row.
     */
    private static final int WIDTH = 260, ROW = 18, GAP = 4;
    private static final int GREEN = 0xFF7BE06A, DARK = 0xE0101A12, DIM = 0xFF6F8F6B;

    /**
     * Latest snapshot; every label, enabled flag and toggle value is read from it when the widgets
     * are built.
     */
    private ConsolePackets.ConsoleState state;
    /**
     * Set by the first click on release so the button shows a confirmation label; only the second
     * click sends RELEASE.
     */
    private boolean confirmRelease;
    private class_342 nameBox;
    /**
     * Y of the first people row, set during layout and reused by method_25420 so the names line up
     * with their toggles.
     */
    private int peopleTop;

    public ConsoleScreen(ConsolePackets.ConsoleState state) {
        super(class_2561.method_43471("gui.colossi.console.title"));
        this.state = state;
        // plays the console open sound
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4758(ModSounds.CONSOLE_OPEN.get(), 1F));
    }

    public UUID colossus() {return state.colossus();}

    /**
     * Swaps in the new snapshot, clears the release confirmation, then clears and rebuilds the
     * widgets so labels and enabled flags follow it.
     */
    public void update(ConsolePackets.ConsoleState next) {
        this.state = next;
        this.confirmRelease = false;
        method_41843();
    }

    private boolean  tentacleLift() {return "TENTACLE".equals(state.lift());}
    /**
     * Panel height in pixels beyond the base of 270 for optional rows; for example a manager on a
     * colossus with altitude presets and a non-tentacle lift gets 24 + 48 + 24 = 96.
     */
    private int extra() {
        // Tentacle lifts have no lift-button row.
        return (state.altitude() >= 0 ? 24 : 0)
                + (state.manager() ? 48 : 0)
                + (state.manager() && state.altitude() >= 0 ? 24 : 0)
                - (tentacleLift() ? 24 : 0);
    }

    /**
     * Managers pass every check; anyone else needs bit permission.ordinal() of yourFlags, so a
     * permission with ordinal 2 tests mask 4.
     */
    private boolean has(Permission permission) {
        return state.manager() || (state.yourFlags() & (1 << permission.ordinal())) != 0;
    }

    /**
     * Every action carries this colossus's id; callers with no target pass the all-zero UUID and
     * an empty string.
     */
    private void send(ConsolePackets.Kind kind, UUID target, int value, String text) {
        Platform.get().network().sendToServer(new ConsolePackets.ConsoleAction(kind, state.colossus(), target, value, text));
    }

    @Override
    protected void method_25426() {
        // Centres the panel and starts the rows 40 pixels below its top, leaving room for the
        // title, owner and lift-state lines drawn at top + 4, 18 and 30.
        int left = (this.field_22789 - WIDTH) / 2;
        int y = Math.max(8, (this.field_22790 - (270 + extra())) / 2) + 40;

        class_4185 steer = method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.colossi.console.steer"), b -> {
            send(ConsolePackets.Kind.STEER, new UUID(0, 0), 0, "");
            method_25419();
        }).method_46434(left, y, WIDTH, 20).method_46431());
        // Buttons stay visible but inactive when the player lacks the permission.
        steer.field_22763 = has(Permission.STEER);
        y += 24;

        // Two buttons per row: (260 - 4) / 2 = 128 pixels each.
        int half = (WIDTH - GAP) / 2;
        if (!tentacleLift()) {
            class_4185 call = method_37063(class_4185.method_46430(
                    class_2561.method_43471("gui.colossi.console.lift_call"),
                    b -> send(ConsolePackets.Kind.LIFT_CALL, new UUID(0, 0), 0, ""))
                    .method_46434(left, y, half, 20).method_46431());
            class_4185 send = method_37063(class_4185.method_46430(
                    class_2561.method_43471("gui.colossi.console.lift_send"),
                    b -> send(ConsolePackets.Kind.LIFT_SEND, new UUID(0, 0), 0, ""))
                    .method_46434(left + half + GAP, y, half, 20).method_46431());
            call.field_22763 = send.field_22763 = has(Permission.LIFT);
            y += 24;
        }

        // Altitude presets; the current one is highlighted.
        if (state.altitude() >= 0) {
            // (260 - 8) / 3 = 84 pixels per preset; the value sent is the preset index 0 to 2, and
            // an altitude of -1 leaves this row out.
            int third = (WIDTH - 2 * GAP) / 3;
            for (int i = 0; i < 3; i++) {
                final int preset = i;
                class_2561 label = class_2561.method_43471("gui.colossi.console.altitude." + i);
                if (i == state.altitude()) label = label.method_27661().method_27692(class_124.field_1060);
                class_4185 b = method_37063(class_4185.method_46430(label,
                        bt -> send(ConsolePackets.Kind.ALTITUDE, new UUID(0, 0), preset, ""))
                        .method_46434(left + i * (third + GAP), y, third, 20).method_46431());
                b.field_22763 = has(Permission.STEER);
            }
            y += 24;
        }

        if (state.manager()) {
            // Lift access mode, cycles to the next one on click.
            var access = dev.zendera.colossi.ownership.LiftAccess.byOrdinal(state.liftAccess());
            // The label names the current mode while the click sends the ordinal of the next one,
            // so each click advances one step.
            method_37063(class_4185.method_46430(class_2561.method_43471("gui.colossi.console.lift_access."
                            + access.name().toLowerCase(java.util.Locale.ROOT)),
                    b -> send(ConsolePackets.Kind.LIFT_ACCESS, new UUID(0, 0), access.next().ordinal(), ""))
                    .method_46436(class_7919.method_47407(class_2561.method_43471("gui.colossi.console.lift_access.tooltip")))
                    .method_46434(left, y, WIDTH, 20).method_46431());
            y += 24;
            // Toggles send the inverse of the current flag as 1 or 0; the label changes only when
            // a new snapshot arrives through update.
            method_37063(class_4185.method_46430(class_2561.method_43471(state.restPinned()
                            ? "gui.colossi.console.rest_pin.on" : "gui.colossi.console.rest_pin.off"),
                    b -> send(ConsolePackets.Kind.REST_PIN, new UUID(0, 0), state.restPinned() ? 0 : 1, ""))
                    .method_46436(class_7919.method_47407(class_2561.method_43471("gui.colossi.console.rest_pin.tooltip")))
                    .method_46434(left, y, WIDTH, 20).method_46431());
            y += 24;
            if (state.altitude() >= 0) {
                // Drift hold and align, side by side.
                int half2 = (WIDTH - GAP) / 2;
                method_37063(class_4185.method_46430(class_2561.method_43471(state.driftHold()
                                ? "gui.colossi.console.drift_hold.on" : "gui.colossi.console.drift_hold.off"),
                        b -> send(ConsolePackets.Kind.DRIFT_HOLD, new UUID(0, 0), state.driftHold() ? 0 : 1, ""))
                        .method_46436(class_7919.method_47407(class_2561.method_43471("gui.colossi.console.drift_hold.tooltip")))
                        .method_46434(left, y, half2, 20).method_46431());
                method_37063(class_4185.method_46430(class_2561.method_43471("gui.colossi.console.align"),
                        b -> send(ConsolePackets.Kind.ALIGN, new UUID(0, 0), 0, ""))
                        .method_46436(class_7919.method_47407(class_2561.method_43471("gui.colossi.console.align.tooltip")))
                        .method_46434(left + half2 + GAP, y, half2, 20).method_46431());
                y += 24;
            }
            if (state.tunnel() != -1) {
                // Breakthrough: -1 hidden, -2 active, above 0 cooling down, 0 ready.
                class_2561 label = state.tunnel() == -2
                        ? class_2561.method_43471("gui.colossi.console.breakthrough.active")
                        : state.tunnel() > 0
                        ? class_2561.method_43469("gui.colossi.console.breakthrough.cooldown", state.tunnel())
                        : class_2561.method_43471("gui.colossi.console.breakthrough");
                class_4185 go = method_37063(class_4185.method_46430(label,
                        b -> send(ConsolePackets.Kind.BREAKTHROUGH, new UUID(0, 0), 0, ""))
                        .method_46436(class_7919.method_47407(class_2561.method_43471("gui.colossi.console.breakthrough.tooltip")))
                        .method_46434(left, y, WIDTH, 20).method_46431());
                // Enabled only when the player may steer and the breakthrough is ready (0); while
                // active or cooling down it stays visible but inactive.
                go.field_22763 = has(Permission.STEER) && state.tunnel() == 0;
                y += 24;
            }
            method_37063(class_4185.method_46430(class_2561.method_43471(state.chunkLoading()
                            ? "gui.colossi.console.chunks_on" : "gui.colossi.console.chunks_off"),
                    b -> send(ConsolePackets.Kind.CHUNK_LOADING, new UUID(0, 0), state.chunkLoading() ? 0 : 1, ""))
                    .method_46434(left, y, WIDTH, 20).method_46431());
            y += 24;

            // Keeps text already typed across rebuilds; on the first layout the box starts with
            // the current name.
            String typed = nameBox != null ? nameBox.method_1882() : state.name();
            nameBox = new class_342(this.field_22793, left, y, WIDTH - 68, 20,
                    class_2561.method_43471("gui.colossi.console.name"));
            nameBox.method_1880(32);
            nameBox.method_1852(typed);
            method_37063(nameBox);
            // Sends whatever the box holds at click time, not the name from the snapshot.
            method_37063(class_4185.method_46430(class_2561.method_43471("gui.colossi.console.rename"),
                    b -> send(ConsolePackets.Kind.RENAME, new UUID(0, 0), 0, nameBox.method_1882()))
                    .method_46434(left + WIDTH - 64, y, 64, 20).method_46431());
            // A 36-pixel step instead of 24 leaves room for the people heading drawn at peopleTop
            // - 12.
            y += 36;

            // People: one row per person, one toggle per permission.
            peopleTop = y;
            // At least one row, at most one per person, and no more than fit above a 36-pixel
            // bottom margin: a height of 480 with y at 300 fits (480 - 300 - 36) / 18 = 8 rows;
            // with nobody listed the reserved row holds the no-people message.
            int rows = Math.max(1, Math.min(state.people().size(), (this.field_22790 - y - 36) / ROW));
            for (int i = 0; i < rows && i < state.people().size(); i++) {
                var person = state.people().get(i);
                // Toggles start 66 pixels left of the right edge and step 22 pixels, leaving the
                // left side for the name.
                int x = left + WIDTH - 66;
                for (Permission perm : Permission.values()) {
                    boolean on = (person.flags() & (1 << perm.ordinal())) != 0;
                    // The permission ordinal sits above the low bit, which holds the wanted new
                    // state: ordinal 2, currently off, gives (2 << 1) | 1 = 5.
                    int value = (perm.ordinal() << 1) | (on ? 0 : 1);
                    method_37063(class_4185.method_46430(
                                    class_2561.method_43471("gui.colossi.console.perm." + perm.name().toLowerCase(java.util.Locale.ROOT))
                                            .method_27692(on ? class_124.field_1060 : class_124.field_1063),
                                    b -> send(ConsolePackets.Kind.PERMISSION, person.id(), value, ""))
                            .method_46434(x, y + i * ROW, 20, ROW - 2).method_46431());
                    x += 22;
                }
            }
            y += rows * ROW + 4;

            // Two-step release: the first click sets confirmRelease and rebuilds to show the
            // confirm label; the second sends RELEASE and closes the screen.
            method_37063(class_4185.method_46430(class_2561.method_43471(confirmRelease
                            ? "gui.colossi.console.release_confirm" : "gui.colossi.console.release"),
                    b -> {
                        if (confirmRelease) {
                            send(ConsolePackets.Kind.RELEASE, new UUID(0, 0), 0, "");
                            method_25419();
                        } else {
                            confirmRelease = true;
                            method_41843();
                        }
                    }).method_46434(left, y, WIDTH, 20).method_46431());
        }
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        // The inherited drawing runs first, so the panel is painted over it.
        super.method_25420(g, mouseX, mouseY, partialTick);
        int left = (this.field_22789 - WIDTH) / 2;
        // Same top as in method_25426 without its 40-pixel offset, so the panel frames the
        // buttons.
        int top = Math.max(8, (this.field_22790 - (270 + extra())) / 2);
        g.method_25294(left - 8, top - 4, left + WIDTH + 8, this.field_22790 - top, DARK);
        // Border height (height - 2 * top) + 4 matches the fill from top - 4 down to height - top.
        g.method_49601(left - 8, top - 4, (WIDTH + 16), (this.field_22790 - 2 * top) + 4, GREEN);
        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, top + 4, GREEN);
        g.method_27534(this.field_22793, class_2561.method_43469("gui.colossi.console.owner",
                state.ownerName(), state.name()), this.field_22789 / 2, top + 18, DIM);
        g.method_27534(this.field_22793, class_2561.method_43471("gui.colossi.console.lift_state."
                + state.lift().toLowerCase(java.util.Locale.ROOT)), this.field_22789 / 2, top + 30, DIM);

        if (state.manager()) {
            int y = peopleTop;
            g.method_27535(this.field_22793, class_2561.method_43471("gui.colossi.console.people"), left, y - 12, GREEN);
            // Recomputes the row count with the layout formula and peopleTop, so each name sits
            // beside the toggles built for that person.
            int rows = Math.max(1, Math.min(state.people().size(), (this.field_22790 - y - 36) / ROW));
            for (int i = 0; i < rows && i < state.people().size(); i++) {
                var person = state.people().get(i);
                // Offline people are drawn grey, online ones white.
                g.method_25303(this.field_22793, person.name(), left, y + i * ROW + 4, person.online() ? 0xFFFFFFFF : 0xFF888888);
            }
            if (state.people().isEmpty()) {
                g.method_27535(this.field_22793, class_2561.method_43471("gui.colossi.console.no_people"), left, y + 4, DIM);
            }
        }
    }

    @Override
    public boolean method_25421() {return false;}
}
