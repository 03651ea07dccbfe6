// Stand-in for Minecraft's EntityAttributes (class_5134): the movement speed attribute.
package net.minecraft;

public class class_5134 {

    public static final Object field_23719 = "minecraft:movement_speed";
}
