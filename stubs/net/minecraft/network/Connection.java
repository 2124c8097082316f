// Stand-in for Minecraft's network connection.
package net.minecraft.network;

public class Connection {
}
