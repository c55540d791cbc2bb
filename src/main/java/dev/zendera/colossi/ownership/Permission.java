/*
 * Rights an owner can grant to other players, one at a time.
 */
package dev.zendera.colossi.ownership;

public enum Permission {
    STEER,
    BUILD,
    LIFT
}
