// Stand-in for NeoForge's KeyConflictContext: when a key mapping is active (IN_GAME: while no
// screen is open).
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
