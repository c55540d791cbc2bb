package dev.zendera.colossi.client;

import java.util.IdentityHashMap;
import java.util.Map;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

/** Bounding spheres of model cubes for culling, worked out once per cube from its vertices. */
public final class CubeBounds {
    /** Render thread only; cleared when resources reload. */
    private static final Map<GeoCube, float[]> CACHE = new IdentityHashMap<>();

    private CubeBounds() {
    }

    /** {centre x, y, z, radius}, in the cube's model space. */
    public static float[] of(GeoCube cube) {
        return CACHE.computeIfAbsent(cube, CubeBounds::measure);
    }

    public static void clear() {
        CACHE.clear();
    }

    private static float[] measure(GeoCube cube) {
        Vector3f min = new Vector3f(Float.MAX_VALUE), max = new Vector3f(-Float.MAX_VALUE);
        for (GeoQuad quad : cube.quads()) {
            for (GeoVertex v : quad.vertices()) {
                min.min(v.position());
                max.max(v.position());
            }
        }
        // A cube without faces is a point at the origin.
        if (min.x > max.x) return new float[4];
        Vector3f centre = min.add(max, new Vector3f()).mul(0.5f);
        return new float[] {centre.x, centre.y, centre.z, max.distance(centre)};
    }
}
