/*
 * Works out which faces of a GeckoLib model glow, by reading a second texture that lies beside the
 * diffuse one. The result is kept per model and texture pair until clear() empties the cache. When
 * a mask is missing, cannot be read, or the path does not end in .png, the shared NONE value is
 * returned and cached, so that pair is only tried again after a clear. The bone tree is walked
 * depth first, and each quad is tested against the mask texels under its UV bounds.
 */
package dev.zendera.colossi.client;

import dev.zendera.colossi.Colossi;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

/** Per-bone lit quads, read off a texture's glow mask (`{path}_glowmask.png`
 *  beside the diffuse): a quad is lit when any texel in its UV box has
 *  non-zero alpha. No mask or no lit faces, no glow pass. Cached per
 *  model+texture. */
final class GlowBones {

    static final int HEAVY = 150;

    /**
     * cubes maps a bone name to lit flags in that bone's cube order; subtree holds every bone that
     * has a lit cube itself or below it; quads holds the lit faces, compared by reference.
     */
    record Info(Map<String, boolean[]> cubes, Set<String> subtree, Set<GeoQuad> quads) {
        static final Info NONE = new Info(Map.of(), Set.of(), Set.of());
        boolean any() { return !cubes.isEmpty(); }
    }

    private static final Map<String, Info> CACHE = new HashMap<>();

    private GlowBones() {}

    static void clear() { CACHE.clear(); }

    static Info of(class_2960 texture, class_2960 modelId, BakedGeoModel model) {
        // Keying on both ids lets one model with several textures, or one texture on several
        // models, keep separate results.
        String key = modelId + "|" + texture;
        Info known = CACHE.get(key);
        if (known != null) return known;
        Info info = compute(texture, model);
        CACHE.put(key, info);
        return info;
    }

    private static Info compute(class_2960 texture, BakedGeoModel model) {
        String path = texture.method_12832();
        if (!path.endsWith(".png")) return Info.NONE;
        // The last four characters (".png") are cut off before the suffix is added, so a path
        // ending in "x.png" looks up "x_glowmask.png" in the same namespace.
        class_2960 mask = class_2960.method_60655(texture.method_12836(),
            path.substring(0, path.length() - 4) + "_glowmask.png");

        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(mask);
        if (resource.isEmpty()) return Info.NONE;
        // Try-with-resources closes both the image and the stream, even when decoding fails.
        try (InputStream in = resource.get().method_14482(); class_1011 image = class_1011.method_4309(in)) {
            Map<String, boolean[]> cubes = new HashMap<>();
            Set<String> subtree = new HashSet<>();
            // An identity set is used because the renderer looks up the very quad objects of this
            // baked model.
            Set<GeoQuad> quads = Collections.newSetFromMap(new IdentityHashMap<>());
            for (GeoBone bone : model.topLevelBones()) walk(bone, image, cubes, subtree, quads);
            Colossi.LOG.debug("glow bones of {}: {} lit, {} carry them, {} lit faces",
                texture, cubes.size(), subtree.size(), quads.size());
            // cubes and subtree are copied into unmodifiable collections, but quads keeps the
            // identity set, because Set.copyOf would compare by equals.
            return new Info(Map.copyOf(cubes), Set.copyOf(subtree), quads);
        } catch (Exception e) {
            // Any exception here leaves this pair without glow instead of breaking rendering.
            Colossi.LOG.warn("glow mask {} could not be read ({}): no glow pass for it", mask, e.toString());
            return Info.NONE;
        }
    }

    /** Lit flags per cube, plus the bones whose subtree carries any lit cube. */
    private static boolean walk(GeoBone bone, class_1011 image, Map<String, boolean[]> cubes, Set<String> subtree,
                                Set<GeoQuad> quads) {
        boolean lit = false;
        boolean[] litCubes = new boolean[bone.getCubes().size()];
        int i = 0;
        for (GeoCube cube : bone.getCubes()) {
            for (GeoQuad quad : cube.quads()) {
                // Every quad of a cube is still tested and added, even after the cube is already
                // marked lit.
                if (quad != null && litQuad(quad, image)) {
                    litCubes[i] = true;
                    lit = true;
                    quads.add(quad);
                }
            }
            i++;
        }
        if (lit) cubes.put(bone.getName(), litCubes);
        boolean any = lit;
        // The compound |= always runs walk on each child, even when any is already true, so every
        // lit cube in the tree gets recorded.
        for (GeoBone child : bone.getChildBones()) any |= walk(child, image, cubes, subtree, quads);
        if (any) subtree.add(bone.getName());
        return any;
    }

    private static boolean litQuad(GeoQuad quad, class_1011 image) {
        float minU = Float.MAX_VALUE, maxU = -Float.MAX_VALUE, minV = Float.MAX_VALUE, maxV = -Float.MAX_VALUE;
        for (GeoVertex v : quad.vertices()) {
            minU = Math.min(minU, v.texU());
            maxU = Math.max(maxU, v.texU());
            minV = Math.min(minV, v.texV());
            maxV = Math.max(maxV, v.texV());
        }
        int w = image.method_4307(), h = image.method_4323();
        // For example, with U from 0.25 to 0.5 on a 64-wide mask, x0 = 16 and x1 = ceil(32) - 1 =
        // 31, so texels 16 to 31 are checked; a flat quad with equal U bounds gives x1 < x0 and
        // reads nothing.
        int x0 = Math.max(0, (int) Math.floor(minU * w)), x1 = Math.min(w - 1, (int) Math.ceil(maxU * w) - 1);
        int y0 = Math.max(0, (int) Math.floor(minV * h)), y1 = Math.min(h - 1, (int) Math.ceil(maxV * h) - 1);
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                // The top byte of the packed pixel is its alpha, so any texel that is not fully
                // transparent marks the quad as lit.
                if (image.method_4315(x, y) >>> 24 != 0) return true;
            }
        }
        return false;
    }
}
