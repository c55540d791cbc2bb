// Stand-in for GeckoLib's GeoBone: a bone of a geo model with its cubes, child bones, pivot and its
// animated rotation (radians), position offset (model units, 1/16 block) and scale, which go back to
// the loaded pose by resetToInitialPose before each frame's animation.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/**
 * Holds a bone's fixed shape and its changeable pose, which resetToInitialPose restores for the
 * bone and every bone below it.
 */
public class GeoBone {
    private final String name;
    private final boolean hidden;
    private final Vector3f pivot;
    private final Vector3f initialRotation;
    private final List<GeoCube> cubes = new ArrayList<>();
    private final List<GeoBone> children = new ArrayList<>();
    private float rotX, rotY, rotZ, posX, posY, posZ, scaleX = 1, scaleY = 1, scaleZ = 1;

    public GeoBone(String name, boolean hidden, Vector3f pivot, Vector3f rotation) {
        this.name = name;
        this.hidden = hidden;
        this.pivot = pivot;
        this.initialRotation = rotation;
        resetToInitialPose();
    }

    public void resetToInitialPose() {
        rotX = initialRotation.x;
        rotY = initialRotation.y;
        rotZ = initialRotation.z;
        posX = posY = posZ = 0;
        scaleX = scaleY = scaleZ = 1;
        for (GeoBone child : children) child.resetToInitialPose();
    }

    public String getName() { return name; }

    public boolean isHidden() { return hidden; }

    public Vector3f getPivot() { return pivot; }

    public List<GeoCube> getCubes() { return cubes; }

    public List<GeoBone> getChildBones() { return children; }

    public float getRotX() { return rotX; }

    public float getRotY() { return rotY; }

    public float getRotZ() { return rotZ; }

    public float getPosX() { return posX; }

    public float getPosY() { return posY; }

    public float getPosZ() { return posZ; }

    public float getScaleX() { return scaleX; }

    public float getScaleY() { return scaleY; }

    public float getScaleZ() { return scaleZ; }

    /**
     * These setters only store the value, whereas GeckoLib's GeoBone setters also mark the
     * rotation, position or scale as changed.
     */
    public void setRotX(float v) { rotX = v; }

    public void setRotY(float v) { rotY = v; }

    public void setRotZ(float v) { rotZ = v; }

    public void setPosY(float v) { posY = v; }

    public void setPosZ(float v) { posZ = v; }

    public void setScaleX(float v) { scaleX = v; }

    public void setScaleY(float v) { scaleY = v; }

    public void setScaleZ(float v) { scaleZ = v; }
}
