// Stand-in for Minecraft's Camera (class_4184): position, yaw and pitch in degrees.
package net.minecraft;

public class class_4184 {

    public class_243 pos = new class_243(0, 0, 0);
    public float yaw;
    public float pitch;

    public class_243 method_71156() {
        return pos;
    }

    public float method_19330() {
        return yaw;
    }

    public float method_19329() {
        return pitch;
    }
}
