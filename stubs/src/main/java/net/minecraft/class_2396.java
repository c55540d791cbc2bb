// Stand-in for Minecraft's ParticleType (intermediary class_2396): a registered kind of particle.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    /** alwaysShow (spawn regardless of the particle setting) is not modelled. */
    protected class_2396(boolean alwaysShow) {
    }

    @Override
    public String toString() {
        return "ParticleType[" + class_7923.field_41180.method_10221(this) + "]";
    }
}
