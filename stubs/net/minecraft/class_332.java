// Stand-in for Minecraft's DrawContext (class_332): draws nothing, records each call in screen pixels
// through the current matrix, so that a run can print them and a test can read them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {

    // kind: fill, text or texture; (x, y)-(x2, y2) the area drawn; text: the string or the texture
    public record Call(String kind, float x, float y, float x2, float y2, int color, String text) {
        @Override
        public String toString() {
            return String.format("%-7s (%.1f, %.1f)-(%.1f, %.1f) #%08X %s", kind, x, y, x2, y2, color, text);
        }
    }

    public final List<Call> calls = new ArrayList<>();
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color, "");
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        String s = text.getString();
        record("text", x, y, x + textRenderer.method_1727(s), y + 9, color, "\"" + s + "\"");
    }

    public void method_25302(String pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Always records opaque white and ignores region and texture sizes, unlike Minecraft,
        // which samples that region.
        record("texture", x, y, x + width, y + height, 0xFFFFFFFF, texture + " uv " + u + "," + v);
    }

    private void record(String kind, float x1, float y1, float x2, float y2, int color, String text) {
        Vector2f a = matrices.transformPosition(x1, y1, new Vector2f());
        Vector2f b = matrices.transformPosition(x2, y2, new Vector2f());
        calls.add(new Call(kind, a.x, a.y, b.x, b.y, color, text));
    }
}
