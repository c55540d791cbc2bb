// Stand-in for GeckoLib's GeoCube: the six faces of a model cube (null where a face has no area) and
// the cube's own rotation (radians) about its pivot (blocks).
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

public record GeoCube(GeoQuad[] quads, Vector3f pivot, Vector3f rotation) {
}
