// Stand-in for the Arcane Framework's GuiThemes: the codex theme in use (the framework's arcane theme).
package dev.zendera.arcaneframework.codex.client;

public final class GuiThemes {
    public static final CodexTheme ARCANE = new CodexTheme(0xFFB08CE0, 0xFF4A2F72, 0xFF1E1230, 0xFF0C0614,
            0xFFE8C878, 0xFFEDE6F5, 0xFFA89CB8, 0xFF6E5A8A, 0xFFC9A0FF, 0xFFE0CCFF,
            0x55B08CE0, 0x33B08CE0, 0xFF24183A, 0xFFC9A0FF,
            0xFF140C20, 0xFFB08CE0, 0xFF140C20,
            0xFF05020A, 0xFF4A2F72, 0xFF140C20, 0xFF4A2F72, 0xFFC9A0FF,
            0xFFE05050,
            0xFF0A0612, 0xFF0A0612, 0xFF2E2044,
            0xFF1E1230, 0xFF3A8C8C, 0xFF1E4A4A,
            0xFF8C2A44, 0xFFC04A66, 0xFF7A7080,
            0xFFB08CE0, 0xFF7A58A8,
            0x30FFFFFF, 0x00FFFFFF);

    private GuiThemes() {
    }

    public static CodexTheme current() {
        return ARCANE;
    }
}
