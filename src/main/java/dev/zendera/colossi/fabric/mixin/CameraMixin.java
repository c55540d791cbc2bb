package dev.zendera.colossi.fabric.mixin;

import dev.zendera.colossi.client.CameraView;
import dev.zendera.colossi.client.ClientHooks;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the helm and shake camera hooks at the tail of the camera update: Fabric has no camera-angle event, so the extra
 * pitch/roll is applied here by rotating the camera's quaternion and refreshing its direction vectors.
 */
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow
    private float field_18717; // pitch
    @Shadow
    private float field_18718; // yaw

    @Shadow
    @Final
    private Quaternionf field_21518;
    @Shadow
    @Final
    private Vector3f field_18714;
    @Shadow
    @Final
    private Vector3f field_18715;
    @Shadow
    @Final
    private Vector3f field_18716;

    @Shadow
    @Final
    private static Vector3f field_52123;
    @Shadow
    @Final
    private static Vector3f field_52124;
    @Shadow
    @Final
    private static Vector3f field_52125;

    /**
     * At TAIL, after vanilla has set its own rotation and vectors, so the changes below are
     * layered on top.
     */
    @Inject(method = "method_19321", at = @At("TAIL"))
    private void colossi$angles(class_1922 level, class_1297 cameraEntity, boolean f5Camera, boolean reversedCamera, float partialTick, CallbackInfo ci) {
        // Start from the entity's own interpolated angles with no roll.
        float basePitch = cameraEntity.method_5695(partialTick);
        // Roll starts at 0, so any roll comes only from the hooks.
        CameraView view = new CameraView((class_4184) (Object) this, partialTick, true, cameraEntity.method_5705(partialTick), basePitch, 0F, 0D);
        // The helm runs before the shake, so the shake sees the helm's pitch/roll.
        ClientHooks.cameraAnglesHelm(view);
        ClientHooks.cameraAnglesShake(view);

        // Pitch is applied relative to the entity's own pitch.
        float eventPitch = view.getPitch() - basePitch;
        // Angles are in degrees; 0.017453292 is pi/180, so a 10 degree pitch becomes about 0.1745
        // radians.
        float roll = view.getRoll();
        // In the reversed third-person view the pitch offset is negated.
        float pitch = (f5Camera && reversedCamera) ? -eventPitch : eventPitch;

        // With no change, vanilla's rotation and direction vectors are left untouched.
        if (pitch == 0F && roll == 0F) {
            return;
        }

        // Pitch about the right axis first, then roll about the view axis.
        field_21518.rotateX(-pitch * 0.017453292F).rotateZ(-roll * 0.017453292F);
        // Only pitch is added to the stored angle; roll is kept only in the quaternion.
        field_18717 += pitch;
        // Refresh the camera direction vectors from the new rotation.
        field_52123.rotate(field_21518, field_18714);
        // All three vectors are rebuilt from the same quaternion, so they stay consistent with
        // each other.
        field_52124.rotate(field_21518, field_18715);
        field_52125.rotate(field_21518, field_18716);
    }
}
