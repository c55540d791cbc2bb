// Stand-in for Minecraft's PositionedSoundInstance (intermediary class_1109): one sound to play, where and how loud.
package net.minecraft;

public class class_1109 {
    public final class_3414 sound;
    public final class_3419 category;
    public final float volume, pitch;
    public final double x, y, z;
    /** True for interface sounds, which play at the listener. */
    public final boolean relative;

    public class_1109(class_3414 sound, class_3419 category, float volume, float pitch, double x, double y, double z,
                      boolean relative) {
        this.sound = sound;
        this.category = category;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    /** An interface sound (master category, volume 0.25). */
    public static class_1109 method_4758(class_3414 sound, float pitch) {
        return new class_1109(sound, class_3419.field_15250, 0.25f, pitch, 0, 0, 0, true);
    }
}
