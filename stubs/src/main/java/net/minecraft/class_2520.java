// Stand-in for Minecraft's NbtElement (intermediary class_2520): one NBT tag. Type ids as in the NBT format:
// 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array, 12 long array.
package net.minecraft;

public interface class_2520 {
    byte method_10711();

    class_2520 method_10707();
}
