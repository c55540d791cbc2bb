// Stand-in for Tempest Almanac's Phenomenon: the weather phenomena it reports intensities of.
package dev.zendera.tempestalmanac;

public enum Phenomenon {
    BLOOD_MOON,
    MAGIC_STORM,
    HOLY_STORM,
    LEY_SURGE,
    AURORA,
    FOG,
    BLIZZARD,
    GALE
}
