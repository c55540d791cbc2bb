// Stand-in for Minecraft's ServerTask (intermediary class_3738): a task queued on the server, made at a given tick.
package net.minecraft;

public class class_3738 implements Runnable {
    private final Runnable runnable;

    /** The creation tick is not used here (the server runs every queued task at its next tick). */
    public class_3738(int creationTicks, Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
