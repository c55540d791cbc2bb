// Stand-in for the Arcane Framework's Glyph: the small icons of codex tabs, drawn as a text symbol.
package dev.zendera.arcaneframework.codex.client.ui;

public enum Glyph {
    BOOK_OPEN("B"),
    BOOKS("H");

    public final String symbol;

    Glyph(String symbol) {
        this.symbol = symbol;
    }
}
