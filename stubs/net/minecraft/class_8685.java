// Stand-in for Minecraft's SkinTextures (class_8685): the skin texture's identifier.
package net.minecraft;

public class class_8685 {

    private final class_2960 texture;

    public class_8685(class_2960 texture) {
        this.texture = texture;
    }
}
