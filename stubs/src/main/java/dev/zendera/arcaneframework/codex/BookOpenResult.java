// Stand-in for the Arcane Framework's BookOpenResult: what opening a native book did.
package dev.zendera.arcaneframework.codex;

public enum BookOpenResult {
    OPENED
}
