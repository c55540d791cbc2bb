// Stand-in for Serene Seasons' Season: the four seasons.
package sereneseasons.api.season;

public enum Season {
    SPRING,
    SUMMER,
    AUTUMN,
    WINTER
}
