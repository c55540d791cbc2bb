// Stand-in for GeckoLib's GeoModel: names an animatable's geo model, texture and animation file, loads
// and caches the models (Bedrock geometry json from the client's resources: bones, box or per-face UV
// cubes, converted to blocks with x mirrored as GeckoLib does; a file without geometry gives a model
// with no bones) and the animation lengths, and runs the animatable's controllers each frame.
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<class_2960, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<class_2960, Map<String, Double>> ANIMATIONS = new HashMap<>();
    // corner picks (x, y, z: 0 = min, 1 = max) of the four vertices of the north, south, west, east, up, down faces
    private static final String[] FACES = {"110010000100", "011111101001", "010011001000", "111110100101",
            "010110111011", "001101100000"};
    private static final String[] FACE_NAMES = {"north", "south", "west", "east", "up", "down"};
    private static final float[][] NORMALS = {{0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}, {0, 1, 0}, {0, -1, 0}};

    private BakedGeoModel currentModel;

    public abstract class_2960 getModelResource(T animatable);

    public abstract class_2960 getTextureResource(T animatable);

    public abstract class_2960 getAnimationResource(T animatable);

    public BakedGeoModel getBakedModel(class_2960 location) {
        // Models load on first request from the client resources and stay in a static cache shared
        // by every GeoModel, and a resource reload never refreshes them. GeckoLib instead bakes
        // models into its cache when resources reload and fails on a location it does not hold.
        currentModel = MODELS.computeIfAbsent(location, id -> bake(read(id)));
        return currentModel;
    }

    /** A bone of the model last baked or fetched by this model. */
    public Optional<GeoBone> getBone(String name) {
        return currentModel == null ? Optional.empty() : currentModel.getBone(name);
    }

    /** Puts the bones back in their loaded pose, runs every controller, then the custom animations. */
    @SuppressWarnings("unchecked")
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState, float partialTick) {
        if (currentModel != null) for (GeoBone bone : currentModel.topLevelBones()) bone.resetToInitialPose();
        // Only each animation's length is read from the animation file and keyframes are never
        // applied, so no bone moves unless setCustomAnimations moves it, unlike GeckoLib, which
        // poses bones from the keyframes.
        Map<String, Double> lengths = ANIMATIONS.computeIfAbsent(getAnimationResource(animatable), id -> {
            Map<String, Double> out = new HashMap<>();
            JsonObject anims = read(id).getAsJsonObject("animations");
            if (anims != null) for (Map.Entry<String, JsonElement> e : anims.entrySet()) {
                JsonElement len = e.getValue().getAsJsonObject().get("animation_length");
                out.put(e.getKey(), len == null ? 0.0 : len.getAsDouble());
            }
            return out;
        });
        // Only an entity gets a running tick (its tick count plus the partial tick); any other
        // animatable stays at tick zero, where GeckoLib takes the tick from the animatable's
        // getTick.
        double tick = animatable instanceof class_1297 e ? e.field_6012 + partialTick : 0;
        AnimatableManager<T> manager = (AnimatableManager<T>) animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values())
            controller.process(animationState, tick, lengths);
        setCustomAnimations(animatable, instanceId, animationState);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    private static JsonObject read(class_2960 id) {
        Optional<class_3298> resource = class_310.method_1551().method_1478().method_14486(id);
        if (resource.isEmpty()) throw new IllegalStateException("Unable to find GeckoLib file " + id);
        try (Reader r = resource.get().method_43039()) {
            JsonElement json = JsonParser.parseReader(r); // a blank file reads as an empty model
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read GeckoLib file " + id, e);
        }
    }

    private static float[] vec(JsonObject o, String key) {
        float[] v = new float[3];
        JsonArray a = o.getAsJsonArray(key);
        for (int i = 0; a != null && i < 3; i++) v[i] = a.get(i).getAsFloat();
        return v;
    }

    /** Pivot in blocks and rotation in radians, converted from Bedrock units (x mirrored). */
    private static Vector3f pivot(JsonObject o) {
        float[] p = vec(o, "pivot");
        return new Vector3f(-p[0], p[1], p[2]).div(16);
    }

    private static Vector3f rotation(JsonObject o) {
        float[] r = vec(o, "rotation");
        return new Vector3f(-r[0], -r[1], r[2]).mul((float) Math.PI / 180);
    }

    static BakedGeoModel bake(JsonObject json) {
        JsonArray geometry = json.getAsJsonArray("minecraft:geometry");
        if (geometry == null || geometry.isEmpty()) return new BakedGeoModel(List.of());
        JsonObject geo = geometry.get(0).getAsJsonObject();
        JsonObject desc = geo.has("description") ? geo.getAsJsonObject("description") : new JsonObject();
        float tw = desc.has("texture_width") ? desc.get("texture_width").getAsFloat() : 16;
        float th = desc.has("texture_height") ? desc.get("texture_height").getAsFloat() : 16;
        Map<String, GeoBone> bones = new LinkedHashMap<>();
        Map<GeoBone, String> parents = new HashMap<>();
        JsonArray list = geo.has("bones") ? geo.getAsJsonArray("bones") : new JsonArray();
        for (JsonElement el : list) {
            JsonObject b = el.getAsJsonObject();
            GeoBone bone = new GeoBone(b.get("name").getAsString(),
                    b.has("neverRender") && b.get("neverRender").getAsBoolean(), pivot(b), rotation(b));
            if (b.has("cubes")) for (JsonElement c : b.getAsJsonArray("cubes")) bone.getCubes().add(cube(c.getAsJsonObject(), tw, th));
            bones.put(bone.getName(), bone);
            if (b.has("parent")) parents.put(bone, b.get("parent").getAsString());
        }
        List<GeoBone> top = new ArrayList<>();
        for (GeoBone bone : bones.values()) {
            GeoBone parent = bones.get(parents.get(bone));
            if (parent != null) parent.getChildBones().add(bone);
            else top.add(bone);
        }
        for (GeoBone bone : top) bone.resetToInitialPose();
        return new BakedGeoModel(top);
    }

    private static GeoCube cube(JsonObject c, float tw, float th) {
        float[] o = vec(c, "origin"), s = vec(c, "size");
        float inf = c.has("inflate") ? c.get("inflate").getAsFloat() : 0;
        float[][] box = {{-(o[0] + s[0]) - inf, o[1] - inf, o[2] - inf}, {-o[0] + inf, o[1] + s[1] + inf, o[2] + s[2] + inf}};
        float sx = s[0], sy = s[1], sz = s[2];
        JsonElement uv = c.get("uv");
        float u = 0, v = 0;
        if (uv != null && uv.isJsonArray()) {
            u = uv.getAsJsonArray().get(0).getAsFloat();
            v = uv.getAsJsonArray().get(1).getAsFloat();
        }
        // box UV rectangles (u, v, w, h) of the faces, in FACES order
        float[][] boxUv = {{u + sz, v + sz, sx, sy}, {u + 2 * sz + sx, v + sz, sx, sy}, {u, v + sz, sz, sy},
                {u + sz + sx, v + sz, sz, sy}, {u + sz, v, sx, sz}, {u + sz + sx, v, sx, sz}};
        GeoQuad[] quads = new GeoQuad[6];
        for (int f = 0; f < 6; f++) {
            float[] rect = boxUv[f];
            if (uv != null && uv.isJsonObject()) {
                JsonObject face = uv.getAsJsonObject().getAsJsonObject(FACE_NAMES[f]);
                if (face == null) continue;
                float[] at = vec(face, "uv"), size = vec(face, "uv_size");
                rect = new float[] {at[0], at[1], size[0], size[1]};
            }
            Vector3f[] p = new Vector3f[4];
            for (int i = 0; i < 4; i++) {
                String pick = FACES[f];
                p[i] = new Vector3f(box[pick.charAt(i * 3) - '0'][0], box[pick.charAt(i * 3 + 1) - '0'][1],
                        box[pick.charAt(i * 3 + 2) - '0'][2]).div(16);
            }
            if (p[1].sub(p[0], new Vector3f()).cross(p[3].sub(p[0], new Vector3f())).lengthSquared() == 0) continue;
            float u0 = rect[0] / tw, v0 = rect[1] / th, u1 = (rect[0] + rect[2]) / tw, v1 = (rect[1] + rect[3]) / th;
            quads[f] = new GeoQuad(new GeoVertex[] {new GeoVertex(p[0], u0, v0), new GeoVertex(p[1], u1, v0),
                    new GeoVertex(p[2], u1, v1), new GeoVertex(p[3], u0, v1)}, new Vector3f(NORMALS[f]));
        }
        return new GeoCube(quads, pivot(c), rotation(c));
    }
}
