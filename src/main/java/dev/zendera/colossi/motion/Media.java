package dev.zendera.colossi.motion;

import dev.zendera.colossi.species.ColossusSpecies;
import dev.zendera.colossi.species.MediumSpec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The medium of a species. Media hold no state, so one per medium spec is cached. */
public final class Media {
    private static final Map<MediumSpec, Medium> CACHE = new ConcurrentHashMap<>();

    private Media() {}

    public static Medium of(ColossusSpecies species) {
        MediumSpec spec = species.medium();
        if (spec.type() == MediumSpec.Type.LAND) return LandMedium.INSTANCE;
        return CACHE.computeIfAbsent(spec, s -> switch (s.type()) {
            case WATER -> new WaterMedium(s);
            case AIR -> new AirMedium(s);
            default -> new AmphibiousMedium(s);
        });
    }
}
