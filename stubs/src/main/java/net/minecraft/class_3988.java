// Stand-in for Minecraft's MerchantEntity (intermediary class_3988): base of villagers and traders.
package net.minecraft;

public abstract class class_3988 extends class_1308 {
    protected class_3988(class_1299<? extends class_3988> type, class_1937 world) {
        super(type, world);
    }
}
