package dev.zendera.colossi.entity;

import dev.zendera.colossi.ColossiClientConfig;
import dev.zendera.colossi.ModEntities;
import dev.zendera.colossi.ModSounds;
import dev.zendera.colossi.chain.ChainAccounts;
import dev.zendera.colossi.chain.ChainLink;
import dev.zendera.colossi.client.ColossusPresence;
import dev.zendera.colossi.deck.DeckLink;
import dev.zendera.colossi.effects.AnimSmoother;
import dev.zendera.colossi.effects.AureliaVoice;
import dev.zendera.colossi.effects.HeadTuck;
import dev.zendera.colossi.effects.ScolopendraVoice;
import dev.zendera.colossi.effects.SlimeVoice;
import dev.zendera.colossi.effects.WhaleVoice;
import dev.zendera.colossi.lift.LiftLink;
import dev.zendera.colossi.motion.AmphibiousState;
import dev.zendera.colossi.motion.ColossusMotion;
import dev.zendera.colossi.motion.RestCycle;
import dev.zendera.colossi.motion.Stomp;
import dev.zendera.colossi.ownership.Ownership;
import dev.zendera.colossi.species.ColossusSpecies;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3619;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ColossusEntity extends class_1297 implements GeoEntity {

    private static final class_2940<String> SPECIES = class_2945.method_12791(ColossusEntity.class, class_2943.field_13326);
    /** Animation playback speed, synced so every client plays the walk at the same pace. */
    private static final class_2940<Float> ANIM_SPEED = class_2945.method_12791(ColossusEntity.class, class_2943.field_13320);
    /** Position along a hop, synced for rendering. */
    private static final class_2940<Float> HOP_PHASE = class_2945.method_12791(ColossusEntity.class, class_2943.field_13320);
    /** Medium mode; 1 means swimming. Synced so the walk/swim animation pick matches on every client. */
    private static final class_2940<Integer> MEDIUM_MODE = class_2945.method_12791(ColossusEntity.class, class_2943.field_13327);
    /** Body segment index (0 = head). */
    private static final class_2940<Integer> SEGMENT_INDEX = class_2945.method_12791(ColossusEntity.class, class_2943.field_13327);
    /** Real blocks/second, rounded to tenths. */
    private static final class_2940<Float> REAL_SPEED = class_2945.method_12791(ColossusEntity.class, class_2943.field_13320);
    /** RestCycle.State ordinal. */
    private static final class_2940<Integer> REST_STATE = class_2945.method_12791(ColossusEntity.class, class_2943.field_13327);
    /** Lift rise; NaN when there is none. */
    private static final class_2940<Float> LIFT_RISE = class_2945.method_12791(ColossusEntity.class, class_2943.field_13320);
    /** Rescue rope length (0 when none). */
    private static final class_2940<Float> ROPE_LENGTH = class_2945.method_12791(ColossusEntity.class, class_2943.field_13320);
    /** Airborne cruise altitude set by the server (NaN when unset). */
    private static final class_2940<Float> AIR_CRUISE = class_2945.method_12791(ColossusEntity.class, class_2943.field_13320);
    /** Ground level for the air phase (NaN when unset). */
    private static final class_2940<Float> AIR_GROUND = class_2945.method_12791(ColossusEntity.class, class_2943.field_13320);
    /** Sea depth (NaN when unset). */
    private static final class_2940<Float> SEA_DEPTH = class_2945.method_12791(ColossusEntity.class, class_2943.field_13320);
    /** Dive anchor state, 0 when free. */
    private static final class_2940<Integer> ANCHOR = class_2945.method_12791(ColossusEntity.class, class_2943.field_13327);
    /** Breach progress, -1 idle. */
    private static final class_2940<Float> BREACH =
            class_2945.method_12791(ColossusEntity.class, class_2943.field_13320);
    /** Guide target (NaN x means no guidance). */
    private static final class_2940<Vector3f> GUIDE_TARGET = class_2945.method_12791(ColossusEntity.class, class_2943.field_42237);
    /** Guide state, 0 none. */
    private static final class_2940<Integer> GUIDE_STATE = class_2945.method_12791(ColossusEntity.class, class_2943.field_13327);
    /** Catching tentacle index (-1 none). */
    private static final class_2940<Integer> CATCH_TENTACLE = class_2945.method_12791(ColossusEntity.class, class_2943.field_13327);
    private static final class_2940<Vector3f> CATCH_TIP = class_2945.method_12791(ColossusEntity.class, class_2943.field_42237);
    /** Catch phase, 0 when no tentacle is catching. */
    private static final class_2940<Integer> CATCH_PHASE = class_2945.method_12791(ColossusEntity.class, class_2943.field_13327);
    /** 1 while boring a tunnel. */
    private static final class_2940<Integer> TUNNEL = class_2945.method_12791(ColossusEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> CATCH_KIND = class_2945.method_12791(ColossusEntity.class, class_2943.field_13327);
    /** The held player (empty when no tentacle is catching). */
    private static final class_2940<java.util.Optional<UUID>> CATCH_PLAYER = class_2945.method_12791(
            ColossusEntity.class, class_2943.field_13313);

    /**
     * This NBT key holds the species id as text.
     */
    private static final String TAG_SPECIES = "Species";
    /** Horizontal padding of the render box; also scales the render distance. */
    public static final double RENDER_REACH = 96.0;

    private final DeckLink deck = new DeckLink();
    private final ChainLink chain = new ChainLink();
    private final LiftLink lift = new LiftLink();
    private final ColossusMotion motion = new ColossusMotion();
    private final Stomp stomp = new Stomp();
    private final Ownership ownership = new Ownership();

    /** NaN = animation follows real walk speed. */
    private float animOverride = Float.NaN;

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    /** Head extension 0..1, eased each client tick. */
    private double headOut = 1.0, headOutO = 1.0;
    /**
     * Stays false until the first client tick sets the head state directly.
     */
    private boolean headSeen;

    /** Client-side lift rise with its previous value for interpolation. */
    private double liftRise = Double.NaN, liftRiseO = Double.NaN;

    public ColossusEntity(class_1299<?> type, class_1937 level) {
        super((class_1299) type, level);
        field_5960 = true; // no block collision
        field_5985 = true; // rendered regardless of the camera frustum
        method_5875(true); // no gravity
        method_5684(true); // invulnerable
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(SPECIES, ColossusSpecies.ZARATAN.toString());
        builder.method_56912(ANIM_SPEED, 0.0F);
        builder.method_56912(HOP_PHASE, 0.0F);
        builder.method_56912(REAL_SPEED, 0.0F);
        builder.method_56912(SEGMENT_INDEX, 0);
        builder.method_56912(REST_STATE, 0);
        builder.method_56912(LIFT_RISE, Float.NaN);
        builder.method_56912(AIR_CRUISE, Float.NaN);
        builder.method_56912(ROPE_LENGTH, 0.0F);
        builder.method_56912(AIR_GROUND, Float.NaN);
        builder.method_56912(SEA_DEPTH, Float.NaN);
        builder.method_56912(ANCHOR, 0);
        // A value of -1 marks no breach in progress.
        builder.method_56912(BREACH, -1.0F);
        // A NaN x means no guidance target. The y of 0 is a placeholder.
        builder.method_56912(GUIDE_TARGET, new Vector3f(Float.NaN, 0, Float.NaN));
        builder.method_56912(GUIDE_STATE, 0);
        builder.method_56912(CATCH_TENTACLE, -1);
        builder.method_56912(CATCH_TIP, new Vector3f());
        builder.method_56912(MEDIUM_MODE, 0);
        builder.method_56912(CATCH_PHASE, 0);
        builder.method_56912(CATCH_PLAYER, Optional.empty());
        builder.method_56912(CATCH_KIND, 0);
        builder.method_56912(TUNNEL, 0);
    }

    // -- species ---------------------------------------------------------

    /** Registry access the cached species was resolved against. */
    private Object speciesRegistries;

    private class_2960 speciesLocation = ColossusSpecies.ZARATAN;
    private String speciesRaw;
    private ColossusSpecies speciesCached;

    /** Parses the synced id, re-run only when the synced string changes. */
    public class_2960 speciesId() {
        String raw = field_6011.method_12789(SPECIES);
        // This is an identity check, not a content check. Any new String object triggers a
        // re-parse, and equal text only costs an extra parse. speciesRaw starts null, so the first
        // call always parses.
        if (raw != speciesRaw) {
            class_2960 id = class_2960.method_12829(raw);
            // An unparsable synced id falls back to ZARATAN rather than leaving the location null.
            speciesLocation = id == null ? ColossusSpecies.ZARATAN : id;
            speciesRaw = raw;
            // Dropping the resolved species makes the next species() call look it up again for the
            // new id.
            speciesCached = null;
        }
        return speciesLocation;
    }

    public void setSpecies(class_2960 id) {
        field_6011.method_12778(SPECIES, id.toString());
    }

    /** Null if the species is not in the registry. */
    @Nullable
    public ColossusSpecies species() {
        class_2960 id = speciesId();
        // Re-resolve on registry swap (/reload) even for a still-known id.
        Object registries = method_37908().method_30349();
        // Registry access is compared by identity, so a new registry object forces a lookup even
        // when the id is unchanged. An id that stays unregistered leaves speciesCached null and is
        // looked up again on every call.
        if (speciesCached == null || speciesRegistries != registries) {
            speciesCached = method_37908().method_30349()
                    .method_33310(ColossusSpecies.REGISTRY_KEY)
                    .map(r -> r.method_10223(id))
                    .orElse(null);
            speciesRegistries = registries;
        }
        return speciesCached;
    }

    // -- rest ------------------------------------------------------------

    /** Synced rest state, clamped to a valid ordinal. */
    public RestCycle.State restState() {
        RestCycle.State[] all = RestCycle.State.values();
        int i = field_6011.method_12789(REST_STATE);
        // An out-of-range ordinal is clamped: -1 gives the first state and a value past the end
        // gives the last, so a stale or bad value never throws.
        return all[Math.max(0, Math.min(all.length - 1, i))];
    }

    public void setRestState(int ordinal) {
        field_6011.method_12778(REST_STATE, ordinal);
    }

    // -- tentacle catch --------------------------------------------------

    public void setCatch(int tentacle, float x, float y, float z) {
        // A negative tentacle forces phase 0. Otherwise the current synced phase is kept and the
        // held player is cleared.
        setCatch(tentacle, tentacle < 0 ? 0 : catchPhase(), x, y, z, null);
    }

    /** A negative tentacle clears the phase and the held player. */
    public void setCatch(int tentacle, int phase, float x, float y, float z, UUID player) {
        field_6011.method_12778(CATCH_TENTACLE, tentacle);
        field_6011.method_12778(CATCH_TIP, new Vector3f(x, y, z));
        // The tip is written even when clearing. Only the phase and the player are reset by a
        // negative tentacle.
        field_6011.method_12778(CATCH_PHASE, tentacle < 0 ? 0 : phase);
        field_6011.method_12778(CATCH_PLAYER, Optional.ofNullable(tentacle < 0 ? null : player));
    }

    public void setCatchKind(int kind) {
        field_6011.method_12778(CATCH_KIND, kind);
    }

    public int catchKind() {
        return field_6011.method_12789(CATCH_KIND);
    }

    public int catchPhase() {
        return field_6011.method_12789(CATCH_PHASE);
    }

    /** The held player (empty when no tentacle is catching). */
    public java.util.Optional<UUID> catchPlayer() {
        return field_6011.method_12789(CATCH_PLAYER);
    }

    public int catchTentacle() {
        return field_6011.method_12789(CATCH_TENTACLE);
    }

    public Vector3f catchTip() {
        return field_6011.method_12789(CATCH_TIP);
    }

    // -- guidance --------------------------------------------------------

    public int guideState() {
        return field_6011.method_12789(GUIDE_STATE);
    }

    public Vector3f guideTarget() {
        return field_6011.method_12789(GUIDE_TARGET);
    }

    /** Writes only the values that changed. */
    public void setGuide(int state, float x, float y, float z) {
        if (field_6011.method_12789(GUIDE_STATE) != state) field_6011.method_12778(GUIDE_STATE, state);
        Vector3f now = field_6011.method_12789(GUIDE_TARGET);
        // Float.compare treats NaN as equal to NaN. The NaN "no guidance" target therefore does
        // not rewrite on every call, as a plain != would. It also tells -0.0 from 0.0.
        if (java.lang.Float.compare(now.x, x) != 0 || java.lang.Float.compare(now.y, y) != 0
                || java.lang.Float.compare(now.z, z) != 0) {
            field_6011.method_12778(GUIDE_TARGET, new Vector3f(x, y, z));
        }
    }

    // -- rescue rope -----------------------------------------------------

    public float ropeLength() {
        return field_6011.method_12789(ROPE_LENGTH);
    }

    public void setRope(float length) {
        // Small drifts are ignored: stored 3.0 and new 3.05 writes nothing. A drop to exactly zero
        // is always written, so stored 0.08 and new 0 still clears the rope even though the
        // difference is under 0.1.
        if (Math.abs(field_6011.method_12789(ROPE_LENGTH) - length) > 0.1f
                || length == 0f && field_6011.method_12789(ROPE_LENGTH) != 0f)
            field_6011.method_12778(ROPE_LENGTH, length);
    }

    // -- air -------------------------------------------------------------

    public float airCruise() {
        return field_6011.method_12789(AIR_CRUISE);
    }

    public float airGround() {
        return field_6011.method_12789(AIR_GROUND);
    }

    public void setAirInfo(float cruise, float ground) {
        // Float.compare keeps an unset NaN value from being rewritten each call. The same pattern
        // guards the sea depth and breach setters.
        if (java.lang.Float.compare(field_6011.method_12789(AIR_CRUISE), cruise) != 0)
            field_6011.method_12778(AIR_CRUISE, cruise);
        if (java.lang.Float.compare(field_6011.method_12789(AIR_GROUND), ground) != 0)
            field_6011.method_12778(AIR_GROUND, ground);
    }

    // -- sea -------------------------------------------------------------

    public float seaDepth() {
        return field_6011.method_12789(SEA_DEPTH);
    }

    public void setSeaDepth(float depth) {
        if (java.lang.Float.compare(field_6011.method_12789(SEA_DEPTH), depth) != 0)
            field_6011.method_12778(SEA_DEPTH, depth);
    }

    // -- dive anchor -----------------------------------------------------

    public int anchor() {
        return field_6011.method_12789(ANCHOR);
    }

    public void setAnchor(int state) {
        if (field_6011.method_12789(ANCHOR) != state) field_6011.method_12778(ANCHOR, state);
    }

    // -- breach ----------------------------------------------------------

    public float breach() {
        return field_6011.method_12789(BREACH);
    }

    public void setBreach(float progress) {
        if (java.lang.Float.compare(field_6011.method_12789(BREACH), progress) != 0)
            field_6011.method_12778(BREACH, progress);
    }

    public void setLiftRise(float rise) {
        field_6011.method_12778(LIFT_RISE, rise);
    }

    /** Lift rise interpolated between client ticks; NaN = no lift. */
    public double liftRise(float partialTick) {
        // Without a lift this returns NaN instead of interpolating, so callers must check for NaN.
        return java.lang.Double.isNaN(liftRise) ? java.lang.Double.NaN
                : class_3532.method_16436(partialTick, liftRiseO, liftRise);
    }

    // -- roar ------------------------------------------------------------

    /** Server side: plays the roar animation and sound and notifies clients with an entity event. */
    public void roar() {
        // Server only. The client learns of the roar through the entity event below.
        if (method_37908().field_9236) return;
        triggerAnim("emote", dev.zendera.colossi.species.AnimationNames.of(speciesId(), "roar"));
        // The sound is placed 20 blocks above the origin at volume 12, so it carries far from a
        // large body.
        method_37908().method_43128(null, method_23317(), method_23318() + 20.0,
                method_23321(), ModSounds.COLOSSUS_ROAR.get(), class_3419.field_15254, 12f, 1f);
        method_37908().method_8421(this, EVENT_ROAR);
    }

    /** Server side: plays the eat animation and a groan. */
    public void thank() {
        if (method_37908().field_9236) return;
        triggerAnim("emote", dev.zendera.colossi.species.AnimationNames.of(speciesId(), "eat"));
        method_37908().method_43128(null, method_23317(), method_23318() + 6.0,
                method_23321(), ModSounds.COLOSSUS_GROAN.get(), class_3419.field_15254, 8f, 1f);
    }

    /** Client side: the roar event hands over to ColossusPresence. */
    public static final byte EVENT_ROAR = 77;

    @Override
    public void method_5711(byte id) {
        // Ids other than EVENT_ROAR go to the superclass handler.
        if (id == EVENT_ROAR) ColossusPresence.roar(this);
        else super.method_5711(id);
    }

    // -- hop phase -------------------------------------------------------

    public float hopPhase() {
        return field_6011.method_12789(HOP_PHASE);
    }

    public void setHopPhase(float phase) {
        field_6011.method_12778(HOP_PHASE, phase);
    }

    /** Whether the body is boring a tunnel. */
    public boolean tunneling() {
        return field_6011.method_12789(TUNNEL) != 0;
    }

    public float animSpeed() {
        return field_6011.method_12789(ANIM_SPEED);
    }

    // -- synced locomotion animation -------------------------------------

    public int segmentIndex() {
        return field_6011.method_12789(SEGMENT_INDEX);
    }

    public void setSegmentIndex(int index) {
        if (field_6011.method_12789(SEGMENT_INDEX) != index) field_6011.method_12778(SEGMENT_INDEX, index);
    }

    public float realSpeed() {
        return field_6011.method_12789(REAL_SPEED);
    }

    public void setRealSpeed(float speed) {
        // Clamped to 0..40 and rounded to tenths; written only on change.
        float rounded = Math.round(Math.max(0f, Math.min(40f, speed)) * 10f) / 10f;
        if (java.lang.Float.compare(field_6011.method_12789(REAL_SPEED), rounded) != 0)
            field_6011.method_12778(REAL_SPEED, rounded);
    }

    /** Eases the synced animation speed on the client. */
    private final AnimSmoother animSmoother = new AnimSmoother();
    /** Nano time of the last smoothed sample, the source of dt. */
    private long animSmoothedAt;

    public double smoothedAnimSpeed() {
        long now = java.lang.System.nanoTime();
        // The first sample gets a dt of 0. Time is wall-clock nanoseconds, not ticks, and every
        // call advances the smoother and moves the timestamp. Calls close together therefore see a
        // dt near zero.
        double dt = animSmoothedAt == 0L ? 0.0 : (now - animSmoothedAt) / 1e9;
        animSmoothedAt = now;
        return animSmoother.step(animSpeed(), dt);
    }

    public void setAnimSpeed(float speed) {
        // Scolopendra species get a higher animation speed cap.
        float limit = speciesId().method_12832()
                .startsWith("scolopendra") ? ANIM_LIMIT_CENTIPEDE : ANIM_LIMIT;
        field_6011.method_12778(ANIM_SPEED, Math.max(0.0F, Math.min(limit, speed)));
    }

    /** Animation speed cap. */
    private static final float ANIM_LIMIT = 4.0F;
    /** Animation speed cap for scolopendra species. */
    private static final float ANIM_LIMIT_CENTIPEDE = 12.0F;

    // -- animations ------------------------------------------------------

    /*
     * Three controllers:
     *  1. "move"  – looping idle, walk or rest clip picked from the synced speed and posture
     *  2. "blink" – a separate looping clip for the eyes
     *  3. "emote" – trigger-only roar and eat clips
     */

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition length is 10 ticks for the move controller.
        AnimationController<ColossusEntity> controller = new PhaseController<>(
                this, "move", 10, state -> {
            ColossusEntity c = state.getAnimatable();
            boolean lying = c.isLying();
            // Animation names are namespaced per species.
            class_2960 speciesKey = c.speciesId();
            return state.setAndContinue(lying
                    ? RawAnimation.begin().thenLoop(dev.zendera.colossi.species.AnimationNames.of(speciesKey, "rest"))
                    : c.smoothedAnimSpeed() > HeadTuck.STANDING
                    // The walk clip depends on the segment and on swimming.
                    ? RawAnimation.begin().thenLoop(dev.zendera.colossi.species.AnimationNames
                            .walk(speciesKey, c.segmentIndex(), c.swimming()))
                    : RawAnimation.begin().thenLoop(dev.zendera.colossi.species.AnimationNames.of(speciesKey, "idle")));
        });
        // Plays at the smoothed speed while moving, at normal speed otherwise.
        controller.setAnimationSpeedHandler(e -> e.smoothedAnimSpeed() > HeadTuck.STANDING ? e.smoothedAnimSpeed() : 1.0);
        controllers.add(controller);
        controllers.add(new AnimationController<>(this, "blink", 0, state ->
                state.setAndContinue(RawAnimation.begin()
                        .thenLoop(dev.zendera.colossi.species.AnimationNames.of(
                                state.getAnimatable().speciesId(), "blink")))));
        // Trigger-only: a roar and an eat clip for every species.
        AnimationController<ColossusEntity> emote =
                new AnimationController<>(this, "emote", 0, state -> PlayState.STOP);
        // Every species gets both clips registered here, because roar() and thank() trigger them
        // by name and need a registered animation.
        for (String species : dev.zendera.colossi.species.AnimationNames.SPECIES)
            for (String id : new String[]{"roar", "eat"}) {
                String name = dev.zendera.colossi.species.AnimationNames.of(species, id);
                emote.triggerableAnim(name, RawAnimation.begin().thenPlay(name));
            }
        controllers.add(emote);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animations;
    }

    // -- life ------------------------------------------------------------

    @Nullable
    public static ColossusEntity byId(class_3218 level, UUID id) {
        return level.method_14190(id) instanceof ColossusEntity c ? c : null;
    }

    /** The chain leader for a segment, otherwise {@code c} itself. */
    public static ColossusEntity headOf(class_3218 level, ColossusEntity c) {
        // When the leader is not loaded in this level, the segment itself is returned rather than
        // null.
        if (c.chain().isSegment() && level.method_14190(c.chain().leaderId()) instanceof ColossusEntity head) return head;
        return c;
    }

    /** Finds the Colossus tied to {@code deckId}, or null. */
    @Nullable
    public static ColossusEntity ofDeck(class_3218 level, UUID deckId) {
        // This scans every loaded Colossus, so the cost grows with their count. The first match
        // wins.
        for (ColossusEntity c : level.method_18198(ModEntities.COLOSSUS.get(), e -> true))
            if (deckId.equals(c.deck().deckId())) return c;
        return null;
    }

    /** Finds the Colossus currently holding the cabin with {@code id}. */
    @Nullable
    public static ColossusEntity ofLift(class_3218 level, UUID id) {
        for (ColossusEntity c : level.method_18198(ModEntities.COLOSSUS.get(), e -> true))
            if (id.equals(c.lift().cabinId())) return c;
        return null;
    }

    public DeckLink deck() {
        return deck;
    }

    public ChainLink chain() {
        return chain;
    }

    private static final double LIGHT_PROBE_RISE = 64.0;

    /** Light is sampled well above the body. */
    @Override
    public class_243 method_31166(float partial) {
        // Light is sampled 64 blocks above the body so that a huge body is not lit as if it stood
        // in its own shade.
        return super.method_31166(partial).method_1031(0.0, LIGHT_PROBE_RISE, 0.0);
    }

    // -- lift ------------------------------------------------------------

    /** An air species without its own lift whose air spec has a catch. */
    public boolean tentacleLiftSpecies() {
        dev.zendera.colossi.species.ColossusSpecies sp = species();
        return sp != null && sp.lift().isEmpty() && sp.medium().type() == dev.zendera.colossi.species.MediumSpec.Type.AIR
                && sp.medium().air().filter(a -> a.catchSpec().isPresent()).isPresent();
    }

    public LiftLink lift() {
        return lift;
    }

    // -- locomotion -------------------------------------------------------

    public ColossusMotion motion() {
        return motion;
    }

    public Ownership ownership() {
        return ownership;
    }

    /** Writes the walk speed to the synced animation fields; an override replaces the animation speed. */
    public void syncAnimation(double blocksPerSecond) {
        // Real speed always reflects actual movement. Only the animation speed follows the
        // override.
        setAnimSpeed(Float.isNaN(animOverride) ? (float) blocksPerSecond : animOverride);
        setRealSpeed((float) blocksPerSecond);
    }

    /** Pins the animation speed; NaN makes it follow the walk speed again. */
    public void overrideAnimation(float speed) {
        // Applying at once re-syncs with the current motion speed, so NaN restores the walk-driven
        // speed right away.
        animOverride = speed;
        syncAnimation(motion.speed());
    }

    private final WhaleVoice voice = new WhaleVoice();
    private final AureliaVoice airVoice = new AureliaVoice();
    private final ScolopendraVoice trainVoice = new ScolopendraVoice();
    private final SlimeVoice slimeVoice = new SlimeVoice();
    private final AmphibiousState amphibious = new AmphibiousState();

    public AmphibiousState amphibious() {
        return amphibious;
    }

    /** Synced medium mode; 1 plays the swim clip. */
    public void setMediumMode(int mode) {
        field_6011.method_12778(MEDIUM_MODE, mode);
    }

    /** Whether this body currently plays the swim clip. */
    public boolean swimming() {
        return field_6011.method_12789(MEDIUM_MODE) == 1;
    }

    private final TentacleCatch catcher = new TentacleCatch();
    private final TentacleLift tentacleLift = new TentacleLift();
    private final RescueRope rope = new RescueRope();
    private final EscortManager escort = new EscortManager();

    public EscortManager escort() {
        return escort;
    }

    public RescueRope rope() {
        return rope;
    }

    public TentacleLift tentacleLift() {
        return tentacleLift;
    }

    /** Whether a tentacle catch or tentacle lift is active. */
    public boolean tentacleBusy() {
        // Any active tentacle work counts as busy, and the tick applies the strong slowdown for
        // it.
        return catcher.active() || tentacleLift.active();
    }

    public TentacleCatch catcher() {
        return catcher;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // A segment returns early, so motion, voices, tentacles, rope, escort and ownership never
        // run for it. Its deck ticks only when tickSegment reports true.
        if (!method_37908().field_9236 && chain.isSegment()) {
            // Chain segment: follows the head, ticks its deck and keeps its chunks loaded.
            class_3218 server = (class_3218) method_37908();
            if (chain.tickSegment(server, this)) deck.tick(this);
            dev.zendera.colossi.ownership.ChunkLoader.update(server, this);
            return;
        }
        if (!method_37908().field_9236) {
            // Wild bodies are never parked. Owned ones are parked unless the config allows them to
            // wander.
            motion.setParked(!ownership.wild() && !dev.zendera.colossi.ColossiConfig.OWNED_COLOSSI_WANDER.get());
            motion.tick(this);
            deck.tick(this);
            lift.tick(this);
            chain.tickHead((class_3218) method_37908(), this);
            // Mirror the boring state to clients.
            field_6011.method_12778(TUNNEL, motion.breakthrough().boring ? 1 : 0);
            stomp.tick((class_3218) method_37908(), this);
            voice.tick((class_3218) method_37908(), this);
            airVoice.tick((class_3218) method_37908(), this);
            trainVoice.tick((class_3218) method_37908(), this);
            slimeVoice.tick((class_3218) method_37908(), this);
            catcher.tick((class_3218) method_37908(), this);
            tentacleLift.tick((class_3218) method_37908(), this);
            // The offsets spread periodic work across ticks. The lift scan runs every 5 ticks, the
            // catch check every other tick, escort every 20, and weather and the registry note
            // every 100, each at a different remainder.
            if (field_6012 % 5 == 2) {
                tentacleLift.scan((class_3218) method_37908(), this, method_37908().method_8510(), 5);
            }
            rope.tick((class_3218) method_37908(), this);
            if (field_6012 % 20 == 5) escort.tick((class_3218) method_37908(), this);
            if (field_6012 % 2 == 1) catcher.check((class_3218) method_37908(), this, method_37908().method_8510());
            if (field_6012 % 100 == 7) dev.zendera.colossi.compat.WeatherReaction.apply((class_3218) method_37908(), this);
            // Slow down strongly while a tentacle, the rope or a beckon is busy, and by the
            // configured scale while the lift is in use.
            if (field_6012 % 5 == 0) {
                boolean busy = dev.zendera.colossi.ColossiConfig.LIFT_SLOW.get()
                        && lift.busy((class_3218) method_37908(), this);
                // The strong 0.2 slowdown takes priority over the configured lift scale. Because
                // this is recomputed only every 5 ticks, a change can take up to 4 ticks to apply.
                motion.setLiftScale(tentacleBusy() || rope.busy() || motion.beckoning() ? 0.2
                        : busy ? dev.zendera.colossi.ColossiConfig.LIFT_SLOW_SCALE.get() : 1.0);
            }
            dev.zendera.colossi.ownership.ChunkLoader.update((class_3218) method_37908(), this);
            // Only owned bodies are recorded with their position. A wild one is never noted.
            if (field_6012 % 100 == 13 && !ownership.wild())
                dev.zendera.colossi.ownership.ColossusRegistry
                        .get((class_3218) method_37908()).note(method_5667(), method_37908().method_27983(), method_24515());
        } else {
            // Client: ease the head and the lift rise.
            tickHead();
            tickLift();
        }
    }

    /** Whether the rest cycle has the body lowering, resting, warning or rising. */
    public boolean isLying() {
        RestCycle.State rest = restState();
        // The rest clip also plays during WARNING and RISING, not only while fully lowered or
        // resting.
        return rest == RestCycle.State.LOWERING || rest == RestCycle.State.RESTING
                || rest == RestCycle.State.WARNING || rest == RestCycle.State.RISING;
    }

    private void tickLift() {
        // The synced float is widened to double, and NaN survives the cast.
        double target = field_6011.method_12789(LIFT_RISE);
        // When the previous value was NaN, the old value is seeded with the target. The first tick
        // after a lift appears then does not interpolate from NaN.
        liftRiseO = java.lang.Double.isNaN(liftRise) ? target : liftRise;
        liftRise = target;
    }

    private void tickHead() {
        boolean want = HeadTuck.wantsOut(animSpeed(), isLying(),
                ColossiClientConfig.TUCK_HEAD.get());
        // The first client tick snaps to the wanted state. A body that starts tucked does not
        // visibly ease in from the default of 1.
        if (!headSeen) { headSeen = true; headOut = headOutO = want ? 1 : 0; return; }
        headOutO = headOut;
        headOut = HeadTuck.next(headOut, want);
    }

    /** 0 = head tucked fully in, 1 = fully out, eased between ticks. */
    public double headOut(float partial) {
        return class_3532.method_16436(partial, headOutO, headOut);
    }

    // -- removal -----------------------------------------------------------

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // A destroying removal condemns the chain and removes its segments and head.
        if (!method_37908().field_9236 && method_37908() instanceof class_3218 chained && reason.method_31486()) {
            if (chain.isSegment() || !chain.segmentIds().isEmpty()) {
                ChainAccounts.get(chained).condemn(method_5667());
            }
            chain.removeSegments(chained);
            chain.removeHead(chained);
        }
        if (!method_37908().field_9236) {
            rope.discardEnd();
            tentacleLift.drop();
            if (method_37908() instanceof class_3218 escorted) escort.discardAll(escorted);
            // A destroying removal tears down the deck, lift, registry entry and chunk tickets.
            // Any other removal only releases them, so the links survive in saved data.
            if (reason.method_31486() && method_37908() instanceof class_3218 server) {
                deck.destroy(server);
                lift.destroy(server);
                dev.zendera.colossi.ownership.ColossusRegistry.get(server).forget(method_5667());
                dev.zendera.colossi.ownership.ChunkLoader.releaseAll(server, this);
            } else {
                deck.release();
                lift.release();
                dev.zendera.colossi.ownership.ChunkLoader.forget(method_5667());
            }
        }
        // The superclass runs last so the cleanup above still sees a live entity in its level.
        super.method_5650(reason);
    }

    // -- saving ------------------------------------------------------------

    @Override
    protected void method_5749(class_2487 tag) {
        deck.load(tag);
        lift.load(tag);
        chain.load(tag);
        // The chain must be loaded first, because the segment index is derived from it. A head or
        // an unchained body gets 0.
        setSegmentIndex(chain.isSegment() ? chain.index() : 0); // synced for the walk clip
        motion.load(tag);
        ownership.load(tag);
        // A missing or unparsable saved species falls back to ZARATAN.
        class_2960 id = class_2960.method_12829(tag.method_10558(TAG_SPECIES));
        setSpecies(id == null || id.method_12832().isEmpty() ? ColossusSpecies.ZARATAN : id);
    }

    @Override
    protected void method_5652(class_2487 tag) {
        deck.save(tag);
        lift.save(tag);
        chain.save(tag);
        motion.save(tag);
        ownership.save(tag);
        // This saves the parsed id, so the ZARATAN fallback is what gets written when the synced
        // string was bad.
        tag.method_10582(TAG_SPECIES, speciesId().toString());
    }

    // Cannot be hit, collided with or pushed; attacks, pistons and damage do nothing.

    public boolean method_5863() {
        return false;
    }

    public boolean method_30948() {
        return false;
    }

    public boolean method_5810() {
        return false;
    }

    public boolean method_5732() {
        return false;
    }

    public boolean method_5698(class_1297 attacker) {
        return true;
    }

    public class_3619 method_5657() {
        return class_3619.field_15975;
    }

    public boolean method_5679(class_1282 source) {
        return true;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    /** Render box padded well beyond the body. */
    @Override
    public class_238 method_5830() {
        // The box grows by 96 blocks on each horizontal side and by 48 above and below.
        return this.method_5829().method_1009(RENDER_REACH, RENDER_REACH / 2.0, RENDER_REACH);
    }

    @Override
    public boolean method_5640(double distanceSqr) {
        double reach = RENDER_REACH * 4.0;
        // The reach is 384 blocks, compared squared against 147456 to avoid a square root.
        return distanceSqr < reach * reach;
    }
}
