// Stand-in for Tempest Almanac's WeatherClient: the intensities the client knows, synced from the
// server's WeatherState (the same process here).
package dev.zendera.tempestalmanac.client;

import dev.zendera.tempestalmanac.Phenomenon;
import dev.zendera.tempestalmanac.WeatherState;

public final class WeatherClient {
    private WeatherClient() {
    }

    public static double intensity(Phenomenon phenomenon) {
        WeatherState state = WeatherState.latest();
        return state == null ? 0 : state.intensity(phenomenon, 0);
    }
}
