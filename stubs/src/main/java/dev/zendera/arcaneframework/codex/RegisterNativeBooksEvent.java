// Stand-in for the Arcane Framework's RegisterNativeBooksEvent: posted on the mod bus (CodexHub.collect)
// for mods to add their native books.
package dev.zendera.arcaneframework.codex;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterNativeBooksEvent extends Event implements IModBusEvent {
    final List<NativeBook> books = new ArrayList<>();

    public void register(NativeBook book) {
        if (books.stream().anyMatch(b -> b.id().equals(book.id()))) throw new IllegalArgumentException("Duplicate native book " + book.id());
        books.add(book);
    }
}
