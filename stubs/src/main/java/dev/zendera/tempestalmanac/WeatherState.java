// Stand-in for Tempest Almanac's WeatherState: the intensity (0..1) of each phenomenon on a server. No
// weather simulation: intensities are set (set) and read back; the client side sees the latest state.
package dev.zendera.tempestalmanac;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

public final class WeatherState {
    private static final Map<MinecraftServer, WeatherState> STATES = new WeakHashMap<>();
    private static volatile WeatherState latest;

    private final Map<Phenomenon, Double> intensities = new EnumMap<>(Phenomenon.class);

    public static WeatherState get(MinecraftServer server) {
        WeatherState state = STATES.computeIfAbsent(server, s -> new WeatherState());
        latest = state;
        return state;
    }

    public static WeatherState latest() {
        return latest;
    }

    public void set(Phenomenon phenomenon, double intensity) {
        intensities.put(phenomenon, Math.max(0, Math.min(1, intensity)));
    }

    public double intensity(Phenomenon phenomenon, long gameTime) {
        return intensities.getOrDefault(phenomenon, 0.0);
    }
}
