// Stand-in for Minecraft's WorldBorder (intermediary class_2784): a square border around a centre (vanilla's default size).
package net.minecraft;

public class class_2784 {
    private final double centerX = 0, centerZ = 0, size = 5.9999968E7;

    public double method_11964() {
        return centerX;
    }

    public double method_11980() {
        return centerZ;
    }

    /** Whether (x, z) lies inside the border shrunk by margin. */
    public boolean method_39458(double x, double z, double margin) {
        double half = size / 2 - margin;
        return Math.abs(x - centerX) < half && Math.abs(z - centerZ) < half;
    }
}
