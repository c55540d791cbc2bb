/*
 * A small decorative creature that rides on a colossus deck, with kind, variant and action kept in
 * three synced integers so the client can choose animations. init sets kind, variant and deck once
 * on the server. The server tick then runs the CritterBrain unless the critter is a showcase or
 * has lost its deck. The GeckoLib controller reads kind and action on every evaluation and turns
 * them into a looping animation name through animationFor. The tag hooks are empty, so deck,
 * shape, draft and showcase are never written into a tag.
 */
package dev.zendera.colossi.entity;

import dev.zendera.colossi.critter.CritterBrain;
import dev.zendera.colossi.critter.CritterKind;
import dev.zendera.colossi.species.DeckShape;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3619;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CritterEntity extends class_1297 implements GeoEntity {
    private static final class_2940<Integer> KIND =
            class_2945.method_12791(CritterEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> VARIANT =
            class_2945.method_12791(CritterEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> ACTION =
            class_2945.method_12791(CritterEntity.class, class_2943.field_13327);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);
    private final CritterBrain brain = new CritterBrain();
    private UUID deck;
    /**
     * Starts as ZARATAN until setShape is called.
     */
    private DeckShape shape = DeckShape.ZARATAN;
    private boolean showcase;
    private double draft;

    public CritterEntity(class_1299<?> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.field_5985 = true;
        this.method_5875(true);
        this.method_5684(true);
    }

    public void init(CritterKind kind, int variant, UUID deck) {
        // The kind is synced as an ordinal, and kind() maps it back with byOrdinal, so server and
        // client must share the same CritterKind order.
        this.field_6011.method_12778(KIND, kind.ordinal());
        // floorMod wraps any int into 0 to variants()-1, so negative values also land in range:
        // variant -1 with 3 variants is stored as 2.
        this.field_6011.method_12778(VARIANT, Math.floorMod(variant, kind.variants()));
        this.deck = deck;
    }

    public void setShape(DeckShape shape) { this.shape = shape; }
    public DeckShape shape() { return shape; }
    public void setDraft(double draft) { this.draft = draft; }
    public double draft() { return draft; }

    /**
     * A showcase critter keeps the given action as a fixed pose, because the server tick returns
     * before the brain can change it.
     */
    public void makeShowcase(int action) {
        this.showcase = true;
        setAction(action);
    }

    public UUID deck() { return deck; }
    public CritterKind kind() { return CritterKind.byOrdinal(field_6011.method_12789(KIND)); }
    public int variant() { return field_6011.method_12789(VARIANT); }
    public int action() { return field_6011.method_12789(ACTION); }

    public void setAction(int action) {
        // Writes to the tracker only when the value differs from the one already stored.
        if (field_6011.method_12789(ACTION) != action) field_6011.method_12778(ACTION, action);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // All three values start at 0, so a critter that init never reached reads as kind ordinal
        // 0, variant 0 and action 0.
        builder.method_56912(KIND, 0);
        builder.method_56912(VARIANT, 0);
        builder.method_56912(ACTION, 0);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // The brain runs only on the server, and the cast below depends on this check.
        if (method_37908().field_9236) return;
        // This check comes before the deck check, so a showcase critter with no deck is kept
        // rather than removed.
        if (showcase) return; // baked pose, no autonomy
        // A non-showcase critter with no deck removes itself on its first server tick.
        if (deck == null) {
            method_31472();
            return;
        }
        brain.tick((class_3218) method_37908(), this);
    }

    /**
     * An action of 1 picks the moving loop and any other value picks the resting one, while
     * BUTTERFLY ignores the action. For example, FROG with action 1 gives "animation.critter_" +
     * id + ".hop".
     */
    public static String animationFor(CritterKind kind, int action) {
        String name = switch (kind) {
            case BIRD, GULL -> action == 1 ? "fly" : "perch";
            case SQUIRREL -> action == 1 ? "run" : "idle";
            case BUTTERFLY -> "flutter";
            case FROG -> action == 1 ? "hop" : "idle";
            case FISH -> action == 1 ? "jump" : "swim";
        };
        return "animation.critter_" + kind.id() + "." + name;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The transition lasts 4 ticks, and the handler reads the synced kind and action on every
        // evaluation, so a server-side setAction switches the loop on the client.
        controllers.add(new AnimationController<>(this, "main", 4, state -> {
            CritterEntity e = state.getAnimatable();
            return state.setAndContinue(RawAnimation.begin().thenLoop(animationFor(e.kind(), e.action())));
        }));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animations; }

    @Override public boolean method_31746() { return false; }
    @Override protected void method_5749(class_2487 tag) { }
    @Override protected void method_5652(class_2487 tag) { }
    @Override public boolean method_5863() { return false; }
    @Override public boolean method_30948() { return false; }
    @Override public boolean method_5810() { return false; }
    @Override public boolean method_5732() { return false; }
    @Override public class_3619 method_5657() { return class_3619.field_15975; }
}
