// Stand-in for the Arcane Framework's CodexHub: the registered native books and the hub screen that
// lists them (title and description per row); clicking a row opens that book.
package dev.zendera.arcaneframework.codex;

import dev.zendera.arcaneframework.codex.client.CodexBaseScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.neoforged.bus.api.IEventBus;

public final class CodexHub {
    private static final int ROW_H = 24;
    private static final List<NativeBook> BOOKS = new ArrayList<>();

    private CodexHub() {
    }

    /** Posts RegisterNativeBooksEvent on the mod bus and keeps the books registered. */
    public static void collect(IEventBus modBus) {
        RegisterNativeBooksEvent event = new RegisterNativeBooksEvent();
        modBus.post(event);
        BOOKS.addAll(event.books);
    }

    public static List<NativeBook> books() {
        return List.copyOf(BOOKS);
    }

    public static void openHub() {
        class_310.method_1551().method_1507(new HubScreen());
    }

    static final class HubScreen extends CodexBaseScreen {
        HubScreen() {
            super(class_2561.method_43470("Codex"));
        }

        @Override
        protected void uiRender(class_332 g, int mx, int my, float partial) {
            g.method_51439(field_22793, method_25440(), 8, 8, 0xFFFFFFFF, true);
            for (int i = 0; i < BOOKS.size(); i++) {
                NativeBook book = BOOKS.get(i);
                int y = 24 + i * ROW_H;
                g.method_51427(book.icon().get(), 8, y);
                g.method_51439(field_22793, book.title(), 28, y, 0xFFFFFFFF, false);
                if (book.description() != null) g.method_51439(field_22793, book.description(), 28, y + 10, 0xFFA0A0A0, false);
            }
        }

        @Override
        protected boolean uiMouseClicked(double mx, double my, int button) {
            int i = (int) Math.floor((my - 24) / ROW_H);
            if (button != 0 || my < 24 || i >= BOOKS.size()) return false;
            BOOKS.get(i).open();
            return true;
        }
    }
}
