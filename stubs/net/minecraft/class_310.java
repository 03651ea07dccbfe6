// Stand-in for Minecraft's MinecraftClient (class_310): holds the parts of the client that the mod reads.
package net.minecraft;

public class class_310 {

    private static class_310 instance;

    public class_1657 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_757 field_1773 = new class_757();
    public final class_327 field_1772 = new class_327();
    public final class_1041 window;
    public class_634 networkHandler;

    public class_310(class_1041 window) {
        this.window = window;
        // The latest client replaces the one method_1551 returns; the game builds only one.
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_634 method_1562() {
        return networkHandler;
    }
}
