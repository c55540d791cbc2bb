// Stand-in for Minecraft's GameRenderer (intermediary class_757): draws a frame: places the camera, renders the world's entities into the entity buffers (culled by a real frustum) and the block entities within their renderers' view distance (a Sable plot's where its pose puts them), then the HUD and the open screen into a recording DrawContext.
// The camera angle and FOV events, the world render stage events (after entities, after translucent) and the HUD render events fire here.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_757 {
    private static final float FOV = 70f;

    private final class_310 client;
    private final class_4184 camera = new class_4184();
    /** The frame's frustum and GUI recording, kept for whoever reads the last frame. */
    public class_4604 frustum;
    public class_332 gui;
    /** HUD layers drawn above all others, each frame (the loaders' registered layers). */
    public final List<class_9080.class_9081> hudLayers = new ArrayList<>();
    private final Map<class_2591<?>, class_827<?>> blockRenderers = new HashMap<>();

    public class_757(class_310 client) {
        this.client = client;
    }

    public class_4184 method_19418() {
        return camera;
    }

    /** One frame. */
    public void method_3192(class_9779 counter, boolean tick) {
        float pt = counter.method_60637(true);
        class_1041 window = client.method_22683();
        if (client.field_1687 != null && client.field_1724 != null) {
            boolean third = client.field_1690.method_31044() != class_5498.field_26664;
            camera.method_19321(client.field_1687, client.field_1724, third, false, pt);
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                    new ViewportEvent.ComputeCameraAngles(camera, pt, camera.method_19330(), camera.method_19329(), 0f));
            camera.setRotation(angles.getYaw(), angles.getPitch(), angles.getRoll());
            double fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, pt, FOV, true)).getFOV();
            Matrix4f view = new Matrix4f().rotation(camera.method_23767().conjugate(new Quaternionf()));
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov),
                    window.scaledWidth / (float) window.scaledHeight, 0.05f, 1024f);
            frustum = new class_4604(view, projection);
            class_243 cam = camera.method_19326();
            frustum.method_23088(cam.field_1352, cam.field_1351, cam.field_1350);
            class_4587 matrices = new class_4587();
            method_3188(pt, cam, matrices);
            WorldRenderContext context = new WorldRenderContext(matrices, camera, frustum, counter);
            WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(context);
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, matrices, camera, frustum, counter));
            WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(context);
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, matrices, camera, frustum, counter));
        }
        gui = new class_332(window.scaledWidth, window.scaledHeight);
        if (client.field_1687 != null && !client.field_1690.field_1842) {
            for (class_9080.class_9081 layer : hudLayers) layer.render(gui, counter);
            HudRenderCallback.EVENT.invoker().onHudRender(gui, counter);
        }
        if (client.field_1755 != null) client.field_1755.method_25394(gui, 0, 0, pt);
    }

    /** Renders every entity in view (the local player only in third person), the block entities near the camera, and draws the buffers. */
    private void method_3188(float pt, class_243 cam, class_4587 matrices) {
        class_898 dispatcher = client.method_1561();
        class_4597.class_4598 buffers = client.method_22940().method_23000();
        boolean third = client.field_1690.method_31044() != class_5498.field_26664;
        for (class_1297 e : client.field_1687.method_18112()) {
            if (!third && e.method_5667().equals(client.field_1724.method_5667())) continue;
            class_897<? super class_1297> renderer = dispatcher.method_3953(e);
            if (!renderer.method_3933(e, frustum, cam.field_1352, cam.field_1351, cam.field_1350)) continue;
            double x = e.field_6014 + (e.method_23317() - e.field_6014) * pt;
            double y = e.field_6036 + (e.method_23318() - e.field_6036) * pt;
            double z = e.field_5969 + (e.method_23321() - e.field_5969) * pt;
            dispatcher.method_3954(e, x - cam.field_1352, y - cam.field_1351, z - cam.field_1350, e.method_5705(pt), pt,
                    matrices, buffers, renderer.method_24088(e, pt));
        }
        for (class_2586 be : client.field_1687.blockEntities()) {
            class_5614<?> factory = class_5616.FACTORIES.get(be.type);
            if (factory == null) continue;
            @SuppressWarnings("unchecked")
            class_827<class_2586> renderer = (class_827<class_2586>) blockRenderers.computeIfAbsent(be.type,
                    t -> factory.create(new class_5614.class_5615()));
            class_2338 pos = be.method_11016();
            // A block entity in a Sable plot is drawn where the sub-level's pose puts it.
            SubLevel sub = Sable.HELPER.getContaining(client.field_1687, pos);
            class_243 centre = class_243.method_24953(pos), at = new class_243(pos.method_10263(), pos.method_10264(), pos.method_10260());
            if (sub != null) {
                centre = sub.logicalPose().transformPosition(centre);
                at = sub.logicalPose().transformPosition(at);
            }
            if (cam.method_1022(centre) > renderer.method_33893()) continue;
            matrices.method_22903();
            matrices.method_22904(at.field_1352 - cam.field_1352, at.field_1351 - cam.field_1351, at.field_1350 - cam.field_1350);
            if (sub != null) matrices.method_22907(new Quaternionf(sub.logicalPose().orientation()));
            renderer.method_3569(be, pt, matrices, buffers, 0xF000F0, class_4608.field_21444);
            matrices.method_22909();
        }
        buffers.method_22993();
    }
}
