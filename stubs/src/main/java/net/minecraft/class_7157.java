// Stand-in for Minecraft's CommandBuildContext (intermediary class_7157): the registry access the
// commands are built with, as Fabric's command registration callback hands it over.
package net.minecraft;

public interface class_7157 {
}
