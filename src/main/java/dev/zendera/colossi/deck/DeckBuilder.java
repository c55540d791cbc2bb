package dev.zendera.colossi.deck;

import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.species.ColossusSpecies;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.EmbeddedPlotLevelAccessor;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Materialises a deck design as a real sub-level piece of world.
 *
 * The blocks are first placed into the sub-level's plot so we can ask the server where they
 * actually ended up, then the whole sub-level is *teleported* so that this piece of local space lands
 * where we need it.
 */
public final class DeckBuilder {

    /** How far above the carrier the deck anchor sits. */
    public static final double LIFT = 24.0;

    /** A built, placed deck. {@code offset} is the deck's position relative to the carrier, in the carrier's unrotated frame. */
    public record Built(ServerSubLevel subLevel, class_243 offset, int blocks, long nanos) {}

    private DeckBuilder() {}

    // ---- templates -------------------------------------------------------

    /** Loads a structure template into plot-local blocks. */
    public static Optional<Map<class_2338, class_2680>> loadTemplate(class_3218 host, class_2960 id) {
        // Empty when the structure manager has no template under this id.
        return host.method_8503().method_27727().method_15094(id)
                .map(template -> DeckTemplateIO.fromNbt(template.method_15175(new class_2487())));
    }

    /** Builds the species' plain deck template for a carrier. */
    public static @Nullable Built build(class_3218 host, ColossusSpecies species, class_243 carrier, float yaw) {
        DeckTemplates.Entry template = DeckTemplates.get(host, species);
        return build(host, template, species.deckTemplate(), carrier, yaw, new class_243(0, LIFT, 0));
    }

    /**
     * Builds the decorated deck for a specific colossus: the template with its hull cells added,
     * and the island chests filled with loot seeded from the colossus id.
     */
    public static @Nullable Built build(class_3218 host, ColossusSpecies species, class_2960 speciesId,
                                        UUID colossus, class_243 carrier, float yaw) {
        DeckTemplates.Decorated deck = DeckTemplates.decorated(host, species, colossus);
        DeckTemplates.Entry entry = HullCells.with(
                deck.entry(), HullCells.of(host, species, speciesId), species);

        Built built = build(host, entry, species.deckTemplate(), carrier, yaw, new class_243(0, LIFT, 0));

        // Pour the island's loot into the chests we found in it (deterministic from the colossus).
        if (built != null && !deck.chests().isEmpty()) {
            // XOR of the two UUID halves gives a seed fixed per colossus, so rebuilding the same
            // colossus refills its chests with the same loot.
            long seed = colossus.getMostSignificantBits() ^ colossus.getLeastSignificantBits();
            int filled = IslandLoot.fill(built.subLevel(), deck.chests(), seed);
            // A shortfall is only logged; the deck is still returned with some chests left
            // unfilled.
            if (filled != deck.chests().size())
                Colossi.LOG.warn("Only {} of {} island chests got a loot table",
                        filled, deck.chests().size());
        }
        return built;
    }

    /**
     * Builds a deck from a template, placed so the top of the plot's centre block ends up
     * {@code anchorTopAbove} away from {@code carrier}, and yawed by {@code yaw} around Y.
     *
     * The sub-level is rotated as a whole.
     */
    public static @Nullable Built build(class_3218 host,
                                        DeckTemplates.Entry template,
                                        class_2960 id,
                                        class_243 carrier,
                                        float yaw,
                                        class_243 anchorTopAbove) {
        long t0 = System.nanoTime();

        Map<class_2338, class_2680> blocks = template.blocks();
        if (blocks.isEmpty()) {
            Colossi.LOG.error("Template {} not found or empty", id);
            return null;
        }
        if (template.unreachable() > 0) // blocks nothing connects to the rest are left out
            Colossi.LOG.warn("Template {}: {} blocks do not touch the rest and are left out", id, template.unreachable());

        ServerSubLevelContainer container = SubLevelContainer.getContainer(host);
        if (container == null) return null;

        // The deck is yawed by -yaw; the carrier offset below rotates by +yaw to undo it. For
        // example, yaw 90 gives rotateY(-π/2).
        Quaterniond orientation = new Quaterniond().rotateY(-Math.toRadians(yaw));

        // Where the anchor has to end up, in world space.
        Vector3d rotatedAnchor = new Vector3d(anchorTopAbove.field_1352, anchorTopAbove.field_1351, anchorTopAbove.field_1350)
                .rotate(orientation);
        // A Y rotation leaves the y component alone, so the default (0, LIFT, 0) anchor always
        // lands 24 straight above the carrier whatever the yaw.
        class_243 targetWorld = carrier.method_1031(rotatedAnchor.x, rotatedAnchor.y, rotatedAnchor.z);

        // Allocate a fresh sub-level at the target. The pose is corrected below once we know where
        // the anchor ended up.
        Pose3d pose = new Pose3d();
        pose.position().set(targetWorld.field_1352, targetWorld.field_1351, targetWorld.field_1350);
        pose.orientation().set(orientation);
        ServerSubLevel sub = (ServerSubLevel) container.allocateNewSubLevel(pose);

        ServerLevelPlot plot = sub.getPlot();
        // The centre chunk is created before any block is set, and the anchor is taken from the
        // plot centre below.
        plot.newEmptyChunk(plot.getCenterChunk());
        EmbeddedPlotLevelAccessor accessor = plot.getEmbeddedLevelAccessor();
        // Only positions in buildOrder are placed, so the unreachable blocks warned about above
        // never reach the world. Every position in buildOrder must have a state in blocks.
        for (class_2338 pos : template.buildOrder())
            accessor.method_8652(pos, blocks.get(pos), 18); // notify clients, skip neighbour shape updates

        // Runs after the blocks are in and before the logical pose is read for the anchor.
        sub.updateLastPose();

        // Where the anchor actually ended up, and how far that is from the target.
        class_2338 plotAnchor = plot.getCenterBlock();
        // The anchor is the top face centre of the plot's centre block. Block (10, 64, 10) gives
        // (10.5, 65.0, 10.5).
        class_243 actual = sub.logicalPose().transformPosition(new class_243(
                plotAnchor.method_10263() + 0.5, plotAnchor.method_10264() + 1.0, plotAnchor.method_10260() + 0.5));
        // Orientation is unchanged, so shifting the position by (target − actual) moves the anchor
        // exactly onto the target.
        Vector3d newPosition = new Vector3d(sub.logicalPose().position())
                .add(targetWorld.field_1352 - actual.field_1352, targetWorld.field_1351 - actual.field_1351,
                        targetWorld.field_1350 - actual.field_1350);

        RigidBodyHandle handle = RigidBodyHandle.of(sub);
        // The rigid body is moved first. The logical pose is then set to match, or it would stay
        // at the uncorrected position.
        handle.teleport(newPosition, orientation);

        // Keep the logical pose on the teleported position as well.
        sub.logicalPose().position().set(newPosition);
        sub.updateLastPose();

        // Express the offset from the carrier in the carrier's unrotated frame.
        Vector3d toCarrier = new Vector3d(newPosition.x - carrier.field_1352,
                newPosition.y - carrier.field_1351,
                newPosition.z - carrier.field_1350);
        Vector3d offset = toCarrier.rotate(new Quaterniond().rotateY(Math.toRadians(yaw)));

        // The block count is the number placed (buildOrder), not the template size.
        return new Built(sub, new class_243(offset.x, offset.y, offset.z),
                template.buildOrder().size(), System.nanoTime() - t0);
    }

    // ---- lifecycle -------------------------------------------------------

    public static @Nullable ServerSubLevel find(class_3218 host, UUID id) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(host);
        if (container == null) return null;
        SubLevel sub = container.getSubLevel(id);
        // A removed sub-level is reported as absent, so callers never get one back.
        return sub instanceof ServerSubLevel server && !server.isRemoved() ? server : null;
    }

    /**
     * Unpins and removes the deck's sub-level, if it still exists.
     */
    public static void destroy(class_3218 host, UUID id) {
        ServerSubLevel sub = find(host, id);
        if (sub == null) return;
        // Pins are released only when the sub-level still exists. getContainer cannot be null
        // here, because find already returned a sub-level.
        DeckPins.unpin(id);
        SubLevelContainer.getContainer(host)
                .removeSubLevel(sub, SubLevelRemovalReason.REMOVED);
    }
}
