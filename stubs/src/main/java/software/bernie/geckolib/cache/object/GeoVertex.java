// Stand-in for GeckoLib's GeoVertex: a model vertex (position in blocks, texture u/v in 0..1).
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

public record GeoVertex(Vector3f position, float texU, float texV) {
}
