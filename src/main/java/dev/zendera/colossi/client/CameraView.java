package dev.zendera.colossi.client;

import net.minecraft.class_4184;

/**
 * The camera angles and field of view of one frame, as the loader hands them over. The hooks read
 * and change them; the loader code writes the result back.
 */
public final class CameraView {
    private final class_4184 camera;
    private final double partialTick;
    private final boolean usedConfiguredFov;
    private float yaw, pitch, roll;
    private double fov;

    public CameraView(class_4184 camera, double partialTick, boolean usedConfiguredFov,
                      float yaw, float pitch, float roll, double fov) {
        this.camera = camera;
        this.partialTick = partialTick;
        this.usedConfiguredFov = usedConfiguredFov;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.fov = fov;
    }

    public class_4184 getCamera() {return camera;}

    public double getPartialTick() {return partialTick;}

    public boolean usedConfiguredFov() {return usedConfiguredFov;}

    public float getYaw() {return yaw;}

    public float getPitch() {return pitch;}

    public float getRoll() {return roll;}

    public double getFOV() {return fov;}

    public void setYaw(float yaw) {this.yaw = yaw;}

    public void setPitch(float pitch) {this.pitch = pitch;}

    public void setRoll(float roll) {this.roll = roll;}

    public void setFOV(double fov) {this.fov = fov;}
}
