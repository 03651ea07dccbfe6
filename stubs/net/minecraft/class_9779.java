// Stand-in for Minecraft's RenderTickCounter (class_9779): passed to HUD callbacks, read by none here.
package net.minecraft;

public class class_9779 {
}
