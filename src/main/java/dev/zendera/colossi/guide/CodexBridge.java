package dev.zendera.colossi.guide;

/**
 * Hand-off point for an external codex: when one registers an open action, the guide can
 * delegate to it instead of showing its own screen.
 */
public final class CodexBridge {

    /** The open action; a no-op until something registers one. */
    public static Runnable open = () -> {};

    /** Whether an open action was registered. */
    public static boolean available;

    /**
     * Holds only static state; the private constructor keeps it from being instantiated.
     */
    private CodexBridge() {}
}
