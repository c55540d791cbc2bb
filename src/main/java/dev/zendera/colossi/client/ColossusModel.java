package dev.zendera.colossi.client;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.effects.HeadLook;
import dev.zendera.colossi.effects.HeadTuck;
import dev.zendera.colossi.entity.ColossusEntity;
import dev.zendera.colossi.species.AnimationNames;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * Binds a colossus's GeckoLib geo/texture/animation from the per-species names
 * carried by its {@link AnimationNames} (so each colossus plays its own pack).
 */
public class ColossusModel extends GeoModel<ColossusEntity> {

    // Textures resolve by the species' texture name; geo and animations by its
    // model name.
    private static class_2960 asset(ColossusEntity c, String folder, String suffix) {
        class_2960 species = c.speciesId();
        // Only the exact folder "textures/entity" uses the texture name; "geo", "animations" and
        // any other folder use the model name.
        String name = folder.equals("textures/entity") ? AnimationNames.textureOf(species.method_12832())
                : AnimationNames.modelOf(species.method_12832());
        // Every asset resolves in the colossi namespace, for example geo/<model>.geo.json.
        return class_2960.method_60655("colossi", folder + "/" + name + suffix);
    }

    /** Species whose far model is the cut-down {name}_far.geo.json. */
    private static final Set<String> FAR_MODELS = Set.of("aurelia");
    /** Set by the renderer before the model is drawn. */
    private boolean coarse;
    /**
     * The value stays on this model until the next call.
     */
    void setCoarse(boolean far) { this.coarse = far; }

    @Override
    public class_2960 getModelResource(ColossusEntity animatable) {
        // The far geo is used only when coarse is set and the species is in FAR_MODELS; other
        // species keep the full model even when coarse.
        if (coarse && FAR_MODELS.contains(AnimationNames.modelOf(animatable.speciesId().method_12832())))
            return asset(animatable, "geo", "_far.geo.json");
        return asset(animatable, "geo", ".geo.json");
    }

    @Override
    public class_2960 getTextureResource(ColossusEntity animatable) {
        // The look state's texture suffix picks a variant skin; a species without
        // that png falls back to its base skin.
        String suffix = LookState.textureSuffix();
        // An empty suffix means no variant, so the base skin is used without a lookup.
        if (!suffix.isEmpty()) {
            class_2960 variant = asset(animatable, "textures/entity", suffix + ".png");
            if (exists(variant)) return variant;
        }
        return asset(animatable, "textures/entity", ".png");
    }

    /**
     * Lookup results per id, misses included, so each variant skin is checked once. Nothing here
     * clears it.
     */
    private static final Map<class_2960, Boolean> EXISTS = new HashMap<>();

    private static boolean exists(class_2960 id) {
        return EXISTS.computeIfAbsent(id, rl ->
                class_310.method_1551().method_1478().method_14486(rl).isPresent());
    }

    @Override
    public class_2960 getAnimationResource(ColossusEntity animatable) {
        return asset(animatable, "animations", ".animation.json");
    }

    @Override
    public void handleAnimations(ColossusEntity animatable, long instanceId, AnimationState<ColossusEntity> animationState, float partialTick) {
        // Times the animation pass for the profiler.
        long animStart = PerfProbe.start();
        super.handleAnimations(animatable, instanceId, animationState, partialTick);
        PerfProbe.stop(PerfProbe.Section.ANIM, animStart);
    }

    /**
     * Read once when the class loads; any value for colossi.debugCatch forces the catch pose every
     * frame.
     */
    private static final boolean DEBUG_CATCH = System.getProperty("colossi.debugCatch") != null;
    /**
     * When set, the value must parse as a double; otherwise parseDouble throws during every
     * aurelia animation pass.
     */
    private static final String WAVE_FORCE = System.getProperty("colossi.waveForce");
    private final LegGround legs = new LegGround();
    private final CatchTentacle catching = new CatchTentacle();
    private final HullSway sway = new HullSway();
    private final GroundTentacles ground = new GroundTentacles();
    private final AureliaRings rings = new AureliaRings();
    /** Rotation sign for the neck bow. */
    private static final float NECK_BOW_SIGN = 1f;

    @Override
    public void setCustomAnimations(ColossusEntity animatable, long instanceId,
                                    AnimationState<ColossusEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        // Head tuck: a retracted head pulls the neck in and bows it forward.
        getBone("neck").ifPresent(neck -> {
            // amount is the tucked share of the head. If eased returns 0.25, amount is 0.75: a Z
            // offset of 96 and 1.875 degrees of extra bow.
            double amount = 1.0 - HeadTuck.eased(animatable.headOut(animationState.getPartialTick()));
            // Shift the neck along Z plus the bow forward.
            neck.setPosZ((float) (128.0 * amount));
            // The Z position is overwritten, but the bow adds to the animated X rotation.
            neck.setRotX(neck.getRotX() + (float) Math.toRadians(2.5 * amount) * NECK_BOW_SIGN);
        });
        getBone("head").ifPresent(head -> followPlayer(animatable, head, animationState.getPartialTick()));
        // Scolopendra legs follow the ground when the quality settings allow it.
        if (animatable.speciesId().method_12832().startsWith("scolopendra")
                && ClientQuality.current().legsFollowGround())
            legs.apply(animatable, (String name) -> getBone(name), animationState.getPartialTick());
        // Aurelia's ground tentacles, when enabled in the config.
        if (animatable.speciesId().method_12832().equals("aurelia") && ColossiClientConfig.GROUND_TENTACLES.get())
            ground.apply(animatable, (String name) -> getBone(name), animationState.getPartialTick(),
                    animatable.catchTentacle());
        // Catch tentacle pose while a catch is active or still settling, or when debugging.
        if (animatable.catchTentacle() >= 0 || catching.busy(animatable) || DEBUG_CATCH)
            catching.apply(animatable, (String name) -> getBone(name));
        if (animatable.speciesId().method_12832().equals("jasconius")) {
            // The summed tail pitch goes to WhaleState.
            double tailSum = 0;
            // A missing bone counts as 0 degrees.
            for (String tail : new String[] {"tail1", "tail2", "fluke"})
                tailSum += getBone(tail).map(b -> Math.toDegrees(b.getRotX())).orElse(0.0);
            // Stored under the entity's method_5628 value.
            WhaleState.set(animatable.method_5628(), tailSum);
            WhaleBreachPose.apply(animatable, (String name) -> getBone(name));
        }
        if (animatable.speciesId().method_12832().equals("aurelia")) {
            sway.apply(animatable, (String name) -> getBone(name), animationState.getPartialTick());
            rings.apply(animatable, (String name) -> getBone(name));
            // Debug property: scale and raise the wave0 bone to the dome at the given height.
            if (WAVE_FORCE != null) {
                double h = Double.parseDouble(WAVE_FORCE);
                // Example: h = 15 gives u = 0.5, radius 36 * (1 - 0.5^2.4)^(5/12), about 33.0, and
                // s = 33.6 / 36.6, about 0.918; PosY is 240. At h = 0, s is exactly 1.
                float s = (float) ((domeRadius(h) + 0.6) / 36.6);
                getBone("wave0").ifPresent(b -> {
                    b.setScaleX(s); b.setScaleY(1f); b.setScaleZ(s);
                    b.setPosY((float) (h * 16.0));
                });
            }
        }
    }

    // Per-colossus look state keyed by entity id: [0] yaw, [1] pitch,
    // [2] time of the last update in nanoseconds.
    private final Map<Integer, double[]> look = new HashMap<>();

    // Turns the head toward the local player's eyes once the head is mostly out,
    // unless the player spectates, the colossus lies down, or the config disables it.
    private void followPlayer(ColossusEntity animatable, GeoBone head, float partialTick) {
        class_746 local = class_310.method_1551().field_1724;
        double[] s = look.computeIfAbsent(animatable.method_5628(),
                k -> new double[] { 0, 0, System.nanoTime() });
        double now = System.nanoTime();
        // dt is capped at 0.25 s, so a long gap since this colossus was last animated cannot swing
        // the head in one step. A new entry starts at about 0.
        double dt = Math.min(0.25, (now - s[2]) / 1e9);
        s[2] = now;
        double out = HeadTuck.eased(animatable.headOut(partialTick));
        // Where the head should be pointing (body-relative): ahead by default,
        // the player's eyes only when allowed.
        HeadLook.Look want = HeadLook.Look.AHEAD;
        if (local != null && !local.method_7325() && !animatable.isLying() && out > 0.5
                && ColossiClientConfig.HEAD_FOLLOWS.get()) {
            // Aim from the head height at the player's eyes.
            double py = animatable.method_23318() + 12.0;
            want = HeadLook.target(local.method_23317() - animatable.method_23317(), local.method_23321() - animatable.method_23321(),
                    local.method_23320() - py, animatable.method_36454());
        }
        // Yaw and pitch ease at the same rate. When following stops, the target is AHEAD, so the
        // head eases back rather than snapping.
        s[0] = HeadLook.approach(s[0], want.yaw(), dt, 0.7);
        s[1] = HeadLook.approach(s[1], want.pitch(), dt, 0.7);
        // Both angles are scaled by out, so a tucked head keeps its animated pose; they add to the
        // animated rotation rather than replacing it.
        head.setRotY(head.getRotY() + (float) Math.toRadians(s[0] * out));
        head.setRotX(head.getRotX() + (float) Math.toRadians(s[1] * out));
    }

    /** Dome radius at height h: 36 at the ground, shrinking to zero at 30. */
    private static double domeRadius(double h) {
        // h is clamped to 0 to 30: below 0 the radius stays 36, from 30 up it is 0.
        double u = Math.min(1.0, Math.max(0.0, h / 30.0));
        return 36.0 * Math.pow(1.0 - Math.pow(u, 2.4), 5.0 / 12.0);
    }

}
