// Stand-in for Minecraft's MobEntity (intermediary class_1308): a living entity with goals, navigation and hand items.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    protected final class_1355 field_6201 = new class_1355();
    private final class_1408 navigation = new class_1408(this);

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        if (world != null && !world.field_9236) method_5959();
    }

    protected void method_5959() {
    }

    public class_1408 method_5942() {
        return navigation;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!method_37908().field_9236 && method_5805()) {
            field_6201.method_6275();
            navigation.method_6360();
        }
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return class_1799.field_8037; // mobs carry no equipment here
    }

    public boolean method_60953() {
        return false; // leads are not simulated
    }
}
