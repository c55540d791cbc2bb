// Stand-in for Minecraft's WorldAccess (intermediary class_1936): a block view that can also set block states.
package net.minecraft;

public interface class_1936 extends class_1922 {
    /** Sets a state; flags as vanilla (2 = send to clients, 16 = skip neighbour shape updates). */
    boolean method_8652(class_2338 pos, class_2680 state, int flags);
}
