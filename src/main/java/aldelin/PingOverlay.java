/*
 * Draws a HUD overlay each frame that marks the locations of pings held by PingRegistry,
 * projecting world positions to screen pixels through a perspective-times-view matrix built from
 * the camera. render picks one of two paths per ping: drawPingLabels anchors a name and distance
 * above a matching player entity, and drawPingMarker draws a diamond, or an edge-clamped name tag
 * via drawNameTag, at the ping's stored coordinates. computeScale keeps static smoothing state
 * across frames, so it should run once per frame. drawCenteredText is the shared label primitive
 * for both paths.
 */
package aldelin;

import com.aldelin.obf.StringCipher;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_5134;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class PingOverlay {

    /**
     * Zero means no flash has been started, and flashProgress then reports a finished flash of
     * 1.0.
     */
    private static volatile long flashStartNanos = 0L;

    public static void startFlash() {
        flashStartNanos = System.nanoTime();
    }

    private static float flashProgress() {
        if (flashStartNanos == 0L) return 1.0f;
        // Elapsed nanoseconds over 50 ms, clamped to 0..1; for example, 25 ms after startFlash
        // this gives 0.5.
        return Math.max(0f, Math.min(1f, (float) ((System.nanoTime() - flashStartNanos) / 50_000_000.0)));
    }

    // orange used for lost pings
    private static final int ALERT_COLOR = 0xFF8800;

    // state for the smoothed FOV scale
    private static float smoothedScale = 1.0f;
    /**
     * Zero marks the first computeScale call, which snaps smoothedScale to the target instead of
     * easing toward it.
     */
    private static long lastUpdateMillis = 0;

    // called each HUD frame
    public static void render(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (client.field_1690.field_1842) return;

        List<Ping> pings = PingRegistry.getInstance().getPings();
        if (pings.isEmpty()) return;

        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();

        class_4184 camera = client.field_1773.method_19418();
        double camX = camera.method_71156().field_1352;
        double camY = camera.method_71156().field_1351;
        double camZ = camera.method_71156().field_1350;

        float yawRad   = (float) Math.toRadians(camera.method_19330());
        float pitchRad = (float) Math.toRadians(camera.method_19329());
        // The option value is multiplied by the smoothed speed scale, so the overlay's projection
        // tracks the same FOV widening the view applies when moving fast.
        float fovRad   = (float) Math.toRadians(client.field_1690.method_41808().method_41753() * computeScale(client));

        Matrix4f projMatrix = new Matrix4f().perspective(fovRad, (float) screenW / screenH, 0.05f, 1000f);
        // Positions are passed in camera-relative form, so the view matrix only needs rotation:
        // pitch about X, then yaw plus half a turn about Y.
        Matrix4f viewMatrix = new Matrix4f().rotationX(pitchRad).rotateY((float) Math.PI + yawRad);
        Matrix4f vp = new Matrix4f(projMatrix).mul(viewMatrix);

        class_327 textRenderer = client.field_1772;
        PingConfig config = PingConfig.getInstance();

        for (Ping ping : pings) {
            ping.update();

            float fade = ping.getFade();
            // Full opacity until fade passes 0.8, then a linear drop to 0 at 1.0; fade 0.9 gives
            // 255 * (1 - 0.5) = 127.
            int alpha = fade > 0.8f ? Math.max(0, (int)(255 * (1.0f - (fade - 0.8f) / 0.2f))) : 255;
            if (alpha <= 5) continue;

            if (ping.isPlayerByUuid()) {
                class_1657 targetEntity = null;
                for (class_1657 p : client.field_1687.method_18456()) {
                    if (p.method_5667().equals(ping.playerUuid)) { targetEntity = p; break; }
                }
                // UUID pings whose player is not in the list are skipped entirely, with no
                // fallback marker.
                if (targetEntity == null) continue;

                drawPingLabels(context, vp, camX, camY, camZ, screenW, screenH,
                        textRenderer, config, ping, targetEntity,
                        targetEntity.method_30950(tickDelta), alpha);
                continue;
            }

            if (ping.isLost()) {
                drawPingMarker(context, vp, camX, camY, camZ, screenW, screenH,
                        textRenderer, config, ping, alpha);
                continue;
            }

            class_1657 found = null;
            for (class_1657 p : client.field_1687.method_18456()) {
                // The entity in client.field_1724 is excluded from name matching, so a ping
                // carrying that entity's name falls through to the coordinate marker.
                if (p == client.field_1724) continue;
                if (p.method_5477().getString().equalsIgnoreCase(ping.playerName)) { found = p; break; }
            }

            if (found != null) {
                drawPingLabels(context, vp, camX, camY, camZ, screenW, screenH,
                        textRenderer, config, ping, found,
                        found.method_30950(tickDelta), alpha);
            } else {
                drawPingMarker(context, vp, camX, camY, camZ, screenW, screenH,
                        textRenderer, config, ping, alpha);
            }
        }
    }

    // FOV multiplier from movement speed relative to 0.1, smoothed over time
    private static float computeScale(class_310 client) {
        if (client.field_1724 == null) return smoothedScale;
        float target = 1.0f;
        try {
            double movementSpeed = client.field_1724.method_45325(class_5134.field_23719);
            // Quarter-power of speed relative to 0.1; a speed of 0.13 gives 1.3^0.25 ≈ 1.068, or
            // about 1.132 when method_5624 is true, before the clamp to 0.8..1.5. Any exception
            // leaves the target at 1.0.
            target = (float) Math.pow((float) movementSpeed / 0.1F, 0.25);
            if (client.field_1724.method_5624()) target *= 1.06f;
            target = Math.max(0.8f, Math.min(1.5f, target));
        } catch (Exception ignored) {}
        long now = System.currentTimeMillis();
        if (lastUpdateMillis == 0) {
            smoothedScale = target;
        } else {
            // exponential smoothing, frame time capped at 100 ms
            double tau = 200.0;
            double dtMs = Math.min(now - lastUpdateMillis, 100.0);
            // The fraction of the gap closed per frame, so 99% of it closes every 200 ms; a 16 ms
            // frame gives about 0.31, and the 100 ms cap limits it to 0.9.
            double alpha = 1.0 - Math.pow(0.01, dtMs / tau);
            smoothedScale += (float)(alpha * (target - smoothedScale));
        }
        lastUpdateMillis = now;
        return smoothedScale;
    }

    // player-loaded case. Labels anchored above the player's head.
    private static void drawPingLabels(class_332 context, Matrix4f vp,
                                       double camX, double camY, double camZ,
                                       int screenW, int screenH,
                                       class_327 textRenderer, PingConfig config,
                                       Ping ping, class_1657 player, class_243 basePos, int alpha) {
        double relX = basePos.field_1352 - camX;
        // Anchor sits 0.35 above the top of the entity, using method_17682 as its height.
        double relY = basePos.field_1351 + player.method_17682() + 0.35 - camY;
        double relZ = basePos.field_1350 - camZ;

        Vector4f clip = vp.transform(new Vector4f((float) relX, (float) relY, (float) relZ, 1.0f));

        // w <= 0.01 means behind camera or too close; skip
        if (clip.w <= 0.01f) return;

        float ndcX = clip.x / clip.w;
        // Screen Y grows downward, so NDC Y is negated before the pixel mapping.
        float ndcY = -clip.y / clip.w;

        // allow a small margin past the screen edges
        if (ndcX < -1.2f || ndcX > 1.2f || ndcY < -1.2f || ndcY > 1.2f) return;

        // Maps NDC -1..1 to 0..screenW; NDC 0 lands at the screen's center column.
        int sx = Math.round((ndcX + 1f) / 2f * screenW);
        int sy = Math.round((ndcY + 1f) / 2f * screenH);

        float scale = config.getScale();

        String name = ping.playerName;
        // Horizontal distance only; height difference is ignored.
        double distance = Math.sqrt(relX * relX + relZ * relZ);

        // Two text lines above the anchor plus 4 px, kept at least 2 px from the top; with scale 1
        // and sy 100 this gives 78.
        int labelY = Math.max(2, sy - (int)(9 * scale) * 2 - 4);

        String distText = distance < 1000
                ? String.format(StringCipher.decode("", 57), distance)
                : String.format(StringCipher.decode("", 36), distance / 1000.0);

        // shrink labels for players farther than 40 blocks
        float distFade = (float) (40.0 / Math.max(40.0, distance));
        float distScale = scale * Math.max(0.7f, Math.min(1.0f, distFade));
        int distLineH = (int)(9 * distScale);

        drawCenteredText(context, textRenderer, name, sx, labelY, distScale, (alpha << 24) | 0xFF5555, alpha);
        drawCenteredText(context, textRenderer, distText, sx, labelY + distLineH + 2, distScale * 0.9f, (alpha << 24) | 0xCCCCCC, alpha);
    }

    // player-not-loaded case. Marker + clamped-to-edge if off-screen.
    private static void drawPingMarker(class_332 context, Matrix4f vp,
                                       double camX, double camY, double camZ,
                                       int windowW, int windowH,
                                       class_327 textRenderer, PingConfig config,
                                       Ping ping, int alpha) {
        float relX = (float)(ping.posX - camX);
        // Marker anchored 0.9 above the stored Y.
        float relY = (float)(ping.posY + 0.9 - camY);
        float relZ = (float)(ping.posZ - camZ);

        Vector4f clip = vp.transform(new Vector4f(relX, relY, relZ, 1.0f));

        int edgePad = 16;
        int sx, sy;
        boolean offScreen = false;

        if (clip.w <= 0.0f) {
            // behind camera: project to the correct side edge using the X coordinate
            float xNdc = (clip.w < 0.0f) ? -(clip.x / clip.w) : 0.0f;
            sx = (xNdc >= 0.0f) ? (windowW - edgePad) : edgePad;
            // Targets roughly straight behind are placed at top center instead of at a side edge.
            if (Math.abs(xNdc) < 0.3f) sx = windowW / 2;
            sy = edgePad;
            offScreen = true;
        } else {
            float ndcX = clip.x / clip.w;
            float ndcY = -clip.y / clip.w;

            // Markers use the strict -1..1 bounds, unlike the 1.2 margin used for player labels,
            // so they switch to the edge tag as soon as they leave the screen.
            boolean inFront = ndcX >= -1.0f && ndcX <= 1.0f && ndcY >= -1.0f && ndcY <= 1.0f;

            sx = Math.round((ndcX + 1f) / 2f * windowW);
            sy = Math.round((ndcY + 1f) / 2f * windowH);

            if (!inFront) {
                // Clamping keeps a 16 px pad so the 14 px name-tag box stays fully visible.
                sx = Math.max(edgePad, Math.min(windowW - edgePad, sx));
                sy = Math.max(edgePad, Math.min(windowH - edgePad, sy));
                offScreen = true;
            }
        }

        float scale = config.getScale();
        int textH = (int)(11 * scale);

        boolean isLost = ping.isLost();
        String reason = ping.getNote();

        // player doesn't need to be loaded to know how far away their coords are
        double dist = Math.sqrt((double) relX * relX + (double) relZ * relZ);
        String distText = dist < 1000
                ? String.format(StringCipher.decode("", 51), dist)
                : String.format(StringCipher.decode("", 100), dist / 1000.0);

        // off-screen uses a small boxed name tag; on-screen uses a diamond
        if (offScreen) {
            drawNameTag(context, textRenderer, ping.playerName, sx, sy, alpha, scale, isLost);
            return;
        }

        // lost markers stay solid, others pulse
        long now = System.currentTimeMillis();
        // Pulse swings between 0.64 and 1.0 with a 900 ms period and scales only the marker's
        // alpha.
        double pulse = isLost ? 1.0 : 0.82 + 0.18 * Math.sin(now / 450.0 * Math.PI);
        int color = ((int)(alpha * pulse) << 24) | (isLost ? ALERT_COLOR : 0xCC1133);

        // diamond marker, at least 6px wide
        int size = Math.max(6, Math.round(9f * scale));
        int half = size / 2;
        for (int i = 0; i < size; i++) {
            // For size 9, half is 4 and offsets run 0,1,2,3,4,3,2,1,0; zero-width rows are
            // skipped, giving a diamond 8 px across at its middle row.
            int offset = half - Math.abs(i - half);
            if (offset > 0)
                context.method_25294(sx - offset, sy - half + i, sx + offset, sy - half + i + 1, color);
        }

        // labels sit above the diamond; clamp label Y so they stay on screen
        int labelGap = 4;
        int labelLines = isLost ? 3 : 2;
        int labelY = sy - half - textH * labelLines - labelGap;
        // The lower bound always reserves three lines of height, even when only two are drawn.
        labelY = Math.max(labelGap, Math.min(windowH - textH * 3 - labelGap * 2, labelY));

        drawCenteredText(context, textRenderer, ping.playerName, sx, labelY,
                scale, (alpha << 24) | (isLost ? 0xFF8844 : 0xFFFFFF), alpha);

        if (isLost) {
            // Lost pings show a fixed status line, plus the note as a third line when getNote is
            // non-null.
            drawCenteredText(context, textRenderer, StringCipher.decode("", 7), sx, labelY + textH + 2,
                    scale * 0.9f, (alpha << 24) | 0xFFAA00, alpha);
            if (reason != null) {
                drawCenteredText(context, textRenderer, reason, sx, labelY + textH * 2 + 4,
                        scale * 0.85f, (alpha << 24) | 0x888888, alpha);
            }
        } else {
            drawCenteredText(context, textRenderer, distText, sx, labelY + textH + 2,
                    scale * 0.9f, (alpha << 24) | 0xDD8888, alpha);
        }
    }

    // small box with name for off-screen pings
    private static void drawNameTag(class_332 context, class_327 textRenderer,
                                    String name, int sx, int sy, int alpha, float scale, boolean isLost) {
        int boxSize = 7;
        // Border and text share the alert or red color, matching the on-screen diamond.
        int borderColor = (alpha << 24) | (isLost ? ALERT_COLOR : 0xCC1133);

        // dark fill for contrast against any background
        context.method_25294(sx - boxSize, sy - boxSize, sx + boxSize, sy + boxSize, (int)(alpha * 0.3f) << 24 | 0x0D0D0D);

        // 1px border
        context.method_25294(sx - boxSize, sy - boxSize, sx + boxSize, sy - boxSize + 1, borderColor);  // top
        context.method_25294(sx - boxSize, sy + boxSize - 1, sx + boxSize, sy + boxSize, borderColor);  // bottom
        context.method_25294(sx - boxSize, sy - boxSize, sx - boxSize + 1, sy + boxSize, borderColor);  // left
        context.method_25294(sx + boxSize - 1, sy - boxSize, sx + boxSize, sy + boxSize, borderColor);  // right

        // name to the right near the left edge, otherwise to the left
        int nameW = (int)(textRenderer.method_1727(name) * scale * 0.8f);
        // Tags within 50 px of the left edge put the name on the right so it is not cut off;
        // elsewhere its scaled width places it to the left of the box.
        int textX = sx < 50 ? sx + boxSize + 3 : sx - boxSize - 3 - nameW;

        // Push and pop confine the translate and scale to this one text draw.
        context.method_51448().pushMatrix();
        context.method_51448().translate(textX, sy - 4);
        context.method_51448().scale(scale * 0.8f, scale * 0.8f);
        context.method_27535(textRenderer, class_2561.method_43470(name), 0, 0, borderColor);
        context.method_51448().popMatrix();
    }

    // shared between both branches
    private static void drawCenteredText(class_332 context, class_327 textRenderer,
                                         String text, int centerX, int y, float scale, int color, int alpha) {
        int textW = (int)(textRenderer.method_1727(text) * scale);
        int textH = (int)(9 * scale);
        int startX = centerX - textW / 2;
        // Translucent black backing padded 2 px sideways and 1 px vertically, its alpha capped at
        // 100 so it stays lighter than the text.
        context.method_25294(startX - 2, y - 1, startX + textW + 2, y + textH + 1, (Math.min(alpha, 100) << 24));
        context.method_51448().pushMatrix();
        // Text is drawn at the origin after translating and scaling, so it scales about its left
        // edge; the width was pre-scaled above to keep it centered.
        context.method_51448().translate(startX, y);
        context.method_51448().scale(scale, scale);
        context.method_27535(textRenderer, class_2561.method_43470(text), 0, 0, color);
        context.method_51448().popMatrix();
    }
}
