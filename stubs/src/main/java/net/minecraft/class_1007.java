// Stand-in for Minecraft's PlayerEntityRenderer (intermediary class_1007): renders players; the model is not drawn here.
package net.minecraft;

public class class_1007 extends class_897<class_742> {
    public class_1007(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.5f;
    }

    /** Renders a player (the point Colossi's player-render mixin hooks at its end). */
    public void method_4215(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertices, int light) {
    }

    @Override
    public class_2960 method_3931(class_742 player) {
        return class_2960.method_60656("textures/entity/player/wide/steve.png");
    }
}
