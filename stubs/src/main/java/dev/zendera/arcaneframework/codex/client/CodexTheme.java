// Stand-in for the Arcane Framework's CodexTheme: the ARGB colours of a codex window.
package dev.zendera.arcaneframework.codex.client;

public record CodexTheme(int border, int borderDark, int spine, int spineShadow,
                         int title, int text, int muted, int dim, int accent, int highlight,
                         int rowSelected, int rowHover, int calloutBg, int link,
                         int pageBg, int frame, int headerBg,
                         int slotOut, int slotIn, int slotBg, int scrollTrack, int scrollThumb,
                         int error,
                         int shadowTop, int shadowBottom, int barTrack,
                         int panelBg, int teal, int tealDark,
                         int wine, int wineLight, int stone,
                         int glow, int glowDark,
                         int ghostTop, int ghostBottom) {
}
