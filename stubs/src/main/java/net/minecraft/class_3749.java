// Stand-in for Minecraft's LanternBlock (intermediary class_3749): standing or hanging.
package net.minecraft;

public class class_3749 extends class_2248 {
    public static final class_2746 field_16545 = class_2746.method_11825("hanging");

    public class_3749(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_16545, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_16545);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // A single box for each case, where Minecraft's shape joins a wider body and a narrower
        // cap.
        return state.method_11654(field_16545) ? method_9541(5, 1, 5, 11, 10, 11) : method_9541(5, 0, 5, 11, 9, 11);
    }
}
