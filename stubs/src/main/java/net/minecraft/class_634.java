// Stand-in for Minecraft's ClientPacketListener (intermediary class_634): the client's connection,
// as Fabric's client connection events hand it over.
package net.minecraft;

public class class_634 {
}
