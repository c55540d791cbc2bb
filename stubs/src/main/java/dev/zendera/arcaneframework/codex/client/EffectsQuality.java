// Stand-in for the Arcane Framework's EffectsQuality: how much of the codex effects to draw.
package dev.zendera.arcaneframework.codex.client;

public enum EffectsQuality {
    OFF,
    FULL
}
