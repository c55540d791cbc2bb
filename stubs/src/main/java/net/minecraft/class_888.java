// Stand-in for Minecraft's DolphinEntityRenderer (intermediary class_888): renders dolphins; the model is not drawn here.
package net.minecraft;

public class class_888 extends class_897<class_1433> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/dolphin.png");

    public class_888(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.7f;
    }

    @Override
    public class_2960 method_3931(class_1433 entity) {
        return TEXTURE;
    }
}
