// Stand-in for Minecraft's LootableContainerBlockEntity (intermediary class_2621): a container (the chest) that
// keeps the loot table and seed it will be filled from.
package net.minecraft;

public class class_2621 extends class_2586 {
    class_5321<class_52> lootTable;
    long lootSeed;

    public class_2621(class_2338 pos, class_2680 state) {
        super(class_2281.TYPE, pos, state);
    }

    public void method_54867(class_5321<class_52> table, long seed) {
        this.lootTable = table;
        this.lootSeed = seed;
    }
}
