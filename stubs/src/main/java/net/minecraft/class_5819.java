// Stand-in for Minecraft's Random (intermediary class_5819): a seedable random source.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    /**
     * Backed by java.util.Random with no threading check, unlike Minecraft's default source, which
     * can throw when two threads draw from it at once.
     */
    private final Random random;

    private class_5819(Random random) {
        this.random = random;
    }

    public static class_5819 method_43047() {
        return new class_5819(new Random());
    }

    public static class_5819 method_43049(long seed) {
        return new class_5819(new Random(seed));
    }

    public int method_43048(int bound) {
        return random.nextInt(bound);
    }

    /** Uniform in [min, max], both inclusive. */
    public int method_39332(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public long method_43055() {
        return random.nextLong();
    }

    public boolean method_43056() {
        return random.nextBoolean();
    }

    public float method_43057() {
        return random.nextFloat();
    }

    public double method_43058() {
        return random.nextDouble();
    }
}
