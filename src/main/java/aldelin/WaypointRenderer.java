/*
 * Draws on-screen markers for stored waypoints and for an optional target position. It projects
 * each point from camera-relative world space into screen pixels, then draws a box with a head
 * icon and text lines. renderHud and render both go through renderWaypoints. That method keeps
 * only waypoints whose normalized dimension matches the current one, draws the target crosshair
 * first and then each waypoint label. Skin identifiers are found by player name through reflection
 * and kept in a one-entry static cache. Colours and icon scale are read from ModConfig on every
 * draw, so config changes show up on the next frame.
 */
package aldelin;

import com.aldelin.obf.StringPool;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_10799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_640;
import net.minecraft.class_8685;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaypointRenderer {

    private static final Logger LOGGER = LoggerFactory.getLogger(StringPool.get("", 104));

    /**
     * One-entry cache shared by every lookup: a lookup for a different name replaces both fields.
     * Only successful lookups are stored, so a name with no skin is searched again on each frame.
     */
    private static class_2960 cachedSkin = null;
    private static String cachedPlayerName = null;

    /**
     * Uses a fixed tick delta of 1.0 and draws only waypoints, without the ping overlay that
     * renderHud adds.
     */
    public static void render(class_332 context) {
        renderWaypoints(context, 1.0f);
    }

    public static void renderWaypoints(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        // Returns early when either client field is null, because the dimension lookup below
        // dereferences field_1687.
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (client.field_1690.field_1842) return;

        // Both the current dimension and each waypoint's dimension go through normalizeDimension
        // and are compared ignoring case, so different spellings of one dimension match. Waypoints
        // with a null dimension are dropped.
        String currentDimension = normalizeDimension(
                client.field_1687.method_27983().method_29177().toString());

        List<Waypoint> currentDimWaypoints = WaypointManager.getInstance().getWaypoints().stream()
                .filter(w -> w.dimension != null && normalizeDimension(w.dimension).equalsIgnoreCase(currentDimension))
                .collect(Collectors.toList());

        class_2338 targetPos = WaypointManager.getInstance().getTargetPos();

        // Returns before any matrix work when there is neither a waypoint here nor a target.
        if (currentDimWaypoints.isEmpty() && targetPos == null) return;

        class_327 font = client.field_1772;
        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();

        class_4184 camera = client.field_1773.method_19418();
        double camX = camera.method_71156().field_1352;
        double camY = camera.method_71156().field_1351;
        double camZ = camera.method_71156().field_1350;
        // JOML rotation and perspective calls take radians, while the camera angles and the FOV
        // option are in degrees.
        float yaw = (float) Math.toRadians(camera.method_19330());
        float pitch = (float) Math.toRadians(camera.method_19329());
        float fov = (float) Math.toRadians(client.field_1690.method_41808().method_41753());

        // The aspect ratio comes from the scaled window size; for example, 854x480 gives about
        // 1.78. The near plane is 0.05 and the far plane is 1000.
        Matrix4f proj = new Matrix4f().perspective(fov, (float) screenW / screenH, 0.05f, 1000.0f);
        // The view is rotation only, with no translation, because positions are passed in already
        // relative to the camera (dx, dy, dz). The yaw gets an extra half turn about Y.
        Matrix4f view = new Matrix4f().rotationX(pitch).rotateY((float) Math.PI + yaw);
        // proj times view, so the transform applies the camera rotation first and the perspective
        // second.
        Matrix4f projView = new Matrix4f(proj).mul(view);

        // Render target marker FIRST (behind waypoints)
        if (WaypointManager.getInstance().getTargetPos() != null) {
            // Drawn before the waypoints, so waypoint boxes painted later cover the crosshair
            // where they overlap.
            renderTargetMarker(context, client, projView, camX, camY, camZ, screenW, screenH, font);
        }

        // Render all regular waypoints
        for (Waypoint w : currentDimWaypoints) {
            // Adding 0.5 aims at the centre of the block rather than its corner.
            float dx = (float) (w.pos.method_10263() + 0.5 - camX);
            float dy = (float) (w.pos.method_10264() + 0.5 - camY);
            float dz = (float) (w.pos.method_10260() + 0.5 - camZ);

            Vector4f clip = projView.transform(new Vector4f(dx, dy, dz, 1.0f));

            int sx, sy;

            // A w of zero or less means the point is on or behind the camera plane. Negating x/w
            // puts it back on its true side: x=2, w=-4 gives x/w=-0.5, so screenX=0.5 and the
            // marker goes to the right edge. When w is exactly 0, screenX is 0 and the marker is
            // centred.
            if (clip.w <= 0) {
                // Waypoint is behind camera - project to screen edge
                float screenX = clip.w < 0 ? -(clip.x / clip.w) : 0.0f;
                int margin = 20; // Distance from edge
                // Points within 0.3 of centre in this measure are treated as straight behind. All
                // behind-camera markers sit 20 px from the top.
                if (Math.abs(screenX) < 0.3f) {
                    // Waypoint is straight behind - centre it horizontally
                    sx = screenW / 2;
                } else {
                    // Clamp to either left or right edge based on X position
                    sx = screenX >= 0 ? screenW - margin : margin;
                }
                // Keep it at the top edge
                sy = margin;
            } else {
                // Project to screen
                float nx = clip.x / clip.w;
                // Y is negated because clip space grows upward while screen pixels grow downward.
                float ny = -clip.y / clip.w;

                // Convert to screen coordinates
                sx = Math.round((nx + 1.0f) / 2.0f * screenW);
                // Maps -1..1 onto 0..size. For example, nx=0.5 on an 800-wide screen gives 600.
                sy = Math.round((ny + 1.0f) / 2.0f * screenH);

                // Clamp to screen bounds with margin
                int margin = 20;
                // Keeps in-front points that project off screen pinned 20 px inside the nearest
                // edge instead of disappearing.
                sx = Math.max(margin, Math.min(screenW - margin, sx));
                sy = Math.max(margin, Math.min(screenH - margin, sy));
            }

            // Calculate fade out based on cooldown
            float cooldown = w.getAgeFraction();
            int alpha = 255;
            // Fades only during the last fifth of the age fraction. A fraction of 0.9 gives
            // fadeProgress 0.5 and alpha 127; a fraction of 1.0 gives alpha 0.
            if (cooldown > 0.8f) {
                // Fade out over the last 20% of cooldown
                float fadeProgress = (cooldown - 0.8f) / 0.2f;
                alpha = Math.max(0, (int)(255 * (1.0f - fadeProgress)));
            }
            // Skips drawing once alpha is 5 or less, which happens for age fractions above roughly
            // 0.995.
            if (alpha <= 5) continue;

            // Horizontal distance only; the height difference dy does not count toward the label.
            double dist = Math.sqrt(dx * dx + dz * dz);
            String distLabel;
            // At 1000 or more the value is divided by 1000 and shown with a different format.
            if (dist < 1000.0) {
                distLabel = String.format(StringPool.get("", 116), dist);
            } else {
                distLabel = String.format(StringPool.get("", 6), dist / 1000.0);
            }

            ModConfig config = ModConfig.getInstance();

            int healthColor;

            // Health above 14 uses the high colour, above 7 up to 14 the mid colour, and 7 or
            // below the low colour. For example, 10 gives mid. Alpha goes in the top byte, above
            // the config RGB.
            if (w.health > 14.0f) {
                healthColor = alpha << 24 | config.getHighColor();
            } else if (w.health > 7.0f) {
                healthColor = alpha << 24 | config.getMidColor();
            } else {
                healthColor = alpha << 24 | config.getLowColor();
            }

            int textColor = alpha << 24 | config.getTextColor();

            String name = w.playerName;
            String distHealthText = distLabel + String.format(StringPool.get("", 18), w.health);

            // Apply icon scale
            float markerScale = ModConfig.getInstance().getIconScale();

            // A scale of 1.5 gives a 36 px icon.
            int iconSize = Math.round(24 * markerScale);
            int iconTextGap = 3;

            // Widths are measured at the font's normal size and multiplied by the scale, because
            // text is drawn under a scale transform.
            int scaledNameW = Math.round(font.method_1727(name) * markerScale);
            int scaledDistHealthW = Math.round(font.method_1727(distHealthText) * markerScale);
            int textW = Math.max(scaledNameW, scaledDistHealthW);

            int labelW = iconSize + iconTextGap + textW;
            int scaledFontH = Math.round(10 * markerScale);
            int lineSpacing = 1;
            // A note adds a third text line
            int lineCount = w.note != null ? 3 : 2;
            // At scale 1, two lines need 2*10+1=21 px, so the 24 px icon sets the height. With a
            // note, three lines need 32 px.
            int labelH = Math.max(iconSize, lineCount * scaledFontH + Math.round((lineCount - 1) * lineSpacing * markerScale));

            int boxX = sx - labelW / 2;
            int boxY = sy - labelH / 2;
            // Centres the box on the marker point, then keeps it 2 px inside the screen sides and
            // 4 px inside the top and bottom. A box wider than the screen ends up at x=2.
            boxX = Math.max(2, Math.min(screenW - labelW - 2, boxX));
            boxY = Math.max(4, Math.min(screenH - labelH - 4, boxY));

            int innerX = boxX + iconSize + iconTextGap;
            int iconX = boxX;
            // Centres the icon vertically when the text is taller than it.
            int iconY = boxY + (labelH - iconSize) / 2;

            // Render player head or a grey placeholder
            class_2960 skin = lookupPlayerSkin(client, w.playerName);
            if (skin != null) {
                // Draws two 8x8 regions of a 64x64 texture, taken at (8,8) and (40,8), into the
                // same square stretched to iconSize. The second is drawn over the first.
                context.method_25302(class_10799.field_56883, skin, iconX, iconY, 8.0f, 8.0f, iconSize, iconSize, 8, 8, 64, 64);
                context.method_25302(class_10799.field_56883, skin, iconX, iconY, 40.0f, 8.0f, iconSize, iconSize, 8, 8, 64, 64);
            } else {
                // The grey placeholder fades with the same alpha as the text.
                int iconColor = alpha << 24 | 0x888888;
                context.method_25294(iconX, iconY, iconX + iconSize, iconY + iconSize, iconColor);
            }

            int line1Y = boxY;
            // Each following line is one scaled font height plus the scaled spacing lower; at
            // scale 1 this is boxY+11.
            int line2Y = boxY + scaledFontH + Math.round(lineSpacing * markerScale);

            // Text is drawn at (0,0) under a translate and scale, so it lands at innerX and grows
            // with the icon scale. The pop undoes the transform so later draws are unaffected.
            context.method_51448().pushMatrix();
            context.method_51448().translate(innerX, line1Y);
            context.method_51448().scale(markerScale, markerScale);
            context.method_27535(font, class_2561.method_43470(name), 0, 0, textColor);
            context.method_51448().popMatrix();

            context.method_51448().pushMatrix();
            context.method_51448().translate(innerX, line2Y);
            context.method_51448().scale(markerScale, markerScale);
            context.method_27535(font, class_2561.method_43470(distHealthText), 0, 0, healthColor);
            context.method_51448().popMatrix();

            if (w.note != null) {
                int line3Y = line2Y + scaledFontH + Math.round(lineSpacing * markerScale);
                // Use waypoint's custom color if available, otherwise use default
                int noteColor = alpha << 24 | (w.noteColor != 0 ? w.noteColor : config.getNoteColor());

                context.method_51448().pushMatrix();
                context.method_51448().translate(innerX, line3Y);
                context.method_51448().scale(markerScale, markerScale);
                context.method_27535(font, class_2561.method_43470(w.note), 0, 0, noteColor);
                context.method_51448().popMatrix();
            }
        }
    }

    private static void renderTargetMarker(class_332 context, class_310 client, Matrix4f projView,
                                          double camX, double camY, double camZ,
                                          int screenW, int screenH, class_327 font) {
        // Reads the target again and returns if it is null, so the method is safe to call without
        // the caller's check.
        class_2338 targetPos = WaypointManager.getInstance().getTargetPos();
        if (targetPos == null) return;

        float dx = (float) (targetPos.method_10263() + 0.5 - camX);
        float dy = (float) (targetPos.method_10264() + 0.5 - camY);
        float dz = (float) (targetPos.method_10260() + 0.5 - camZ);

        Vector4f clip = projView.transform(new Vector4f(dx, dy, dz, 1.0f));

        // Default to the screen centre when the target is behind or off-screen
        int sx = screenW / 2;
        int sy = screenH / 2;

        // The marker follows the target only while it is in front of the camera and inside the
        // -1..1 range on both axes. For example, nx=1.2 leaves it at the screen centre.
        if (clip.w > 0) {
            // Target is in front of the camera
            float nx = clip.x / clip.w;
            float ny = -clip.y / clip.w;

            // Only follow the target while it is on screen
            if (nx >= -1.0f && nx <= 1.0f && ny >= -1.0f && ny <= 1.0f) {
                sx = Math.round((nx + 1.0f) / 2.0f * screenW);
                sy = Math.round((ny + 1.0f) / 2.0f * screenH);
            }
        }

        // Simple crosshair marker at target position
        int alpha = 220;
        int markerColor = alpha << 24 | 0x00CCFF; // Cyan
        // Twenty times the scale, rounded, then halved with integer division. Scale 1 gives 10;
        // scale 1.25 gives 25/2=12. Each bar is 4 px thick and 2*halfSize long.
        int halfSize = Math.round(20 * ModConfig.getInstance().getIconScale()) / 2;

        // Horizontal line
        context.method_25294(sx - halfSize, sy - 2,
                             sx + halfSize, sy + 2, markerColor);

        // Vertical line
        context.method_25294(sx - 2, sy - halfSize,
                             sx + 2, sy + halfSize, markerColor);

        // Draw center dot
        context.method_25294(sx - 2, sy - 2, sx + 2, sy + 2,
                             alpha << 24 | 0xFFFFFF);

        // Coordinate text
        String targetText = String.format(StringPool.get("", 4), 
            targetPos.method_10263(), targetPos.method_10264(), targetPos.method_10260());

        int textColor = alpha << 24 | 0xFFFFFF;
        // Centres the text horizontally on the marker, 12 px above the top of the vertical bar.
        context.method_27535(font, class_2561.method_43470(targetText),
                             sx - font.method_1727(targetText) / 2,
                             sy - halfSize - 12, textColor);
    }

    private static class_2960 lookupPlayerSkin(class_310 client, String playerName) {
        // Cache hit
        if (playerName.equals(cachedPlayerName) && cachedSkin != null) {
            return cachedSkin;
        }

        // Function to cache and return result
        java.util.function.Function<class_2960, class_2960> cacheAndReturn = (skin) -> {
            cachedSkin = skin;
            cachedPlayerName = playerName;
            return skin;
        };

        // Try PlayerListEntry values and use reflection to get skin
        if (client.method_1562() != null) {
            // Checks only when the method_1562 result is non-null, and matches names exactly and
            // case-sensitively. The first matching entry that yields an identifier ends the search
            // and fills the cache.
            for (class_640 entry : client.method_1562().method_2880()) {
                try {
                    if (playerName.equals(entry.method_2966().name())) {
                        // Try to use method_52810 (getSkin)
                        try {
                            // First attempt: search the object returned by method_52810 for an
                            // identifier.
                            class_8685 skinTextures = entry.method_52810();
                            if (skinTextures != null) {
                                // Try to find the Identifier field via reflection
                                class_2960 id = findSkinIdentifier(skinTextures);
                                if (id != null) {
                                    return cacheAndReturn.apply(id);
                                }
                            }
                        } catch (Exception e2) {
                            // Skip
                        }

                        // Also try to call the entry object itself if it might have the method
                        try {
                            // Second attempt: call a public no-argument method looked up by a
                            // pooled name. Use its result directly if it is an identifier,
                            // otherwise search inside it. Any exception moves on to the next
                            // entry.
                            java.lang.reflect.Method m = entry.getClass().getMethod(StringPool.get("", 40));
                            Object result = m.invoke(entry);
                            if (result instanceof class_2960) {
                                return cacheAndReturn.apply((class_2960) result);
                            }
                            // If it's an object, try to extract Identifier from it
                            if (result != null) {
                                class_2960 id = findSkinIdentifier(result);
                                if (id != null) {
                                    return cacheAndReturn.apply(id);
                                }
                            }
                        } catch (Exception e3) {
                            // Skip
                        }
                    }
                } catch (Exception e) {
                    // Skip this entry if reflection fails
                }
            }
        }

        // A miss is not cached, so the player list is scanned again on the next frame.
        return null;
    }

    /**
     * Returns the object itself if it is an identifier. Otherwise it checks the class's own
     * declared fields, then calls each of its declared zero-argument methods, returning the first
     * identifier found. Superclass members are not checked. The JDK does not fix the order of
     * declared members, so when several qualify, which one wins is not fixed.
     */
    private static class_2960 findSkinIdentifier(Object obj) {
        // Try to cast to Identifier directly
        if (obj instanceof class_2960) {
            return (class_2960) obj;
        }

        // Check all fields of the object
        for (java.lang.reflect.Field field : obj.getClass().getDeclaredFields()) {
            try {
                // setAccessible can throw for classes in closed modules. That exception is caught
                // and the field is skipped.
                field.setAccessible(true);
                Object fieldValue = field.get(obj);

                if (fieldValue instanceof class_2960) {
                    return (class_2960) fieldValue;
                }
            } catch (Exception e) {
                // Skip field if it fails
            }
        }

        // Check all methods of the object
        for (java.lang.reflect.Method method : obj.getClass().getDeclaredMethods()) {
            try {
                // Skip methods with parameters
                if (method.getParameterCount() != 0) {
                    continue;
                }

                method.setAccessible(true);
                // Invoking the methods runs their code, so any side effects they have happen
                // during the search.
                Object result = method.invoke(obj);

                if (result instanceof class_2960) {
                    return (class_2960) result;
                }
            } catch (Exception e) {
                // Skip method if it fails
            }
        }

        return null;  // Couldn't find it
    }

    public static void renderHud(class_332 context, class_9779 deltaTracker) {
        renderWaypoints(context, 1.0f);
        // Draws waypoints first and the ping overlay after, so the overlay appears on top. The
        // false argument is passed through to method_60637.
        PingOverlay.render(context, deltaTracker.method_60637(false));
    }

    // Maps a dimension id to the name used when comparing waypoint dimensions
    private static String normalizeDimension(String dim) {
        // Removes every match of a pooled regex and lowercases the result, then tests substrings
        // in order. The first match wins, so earlier rules shadow later ones that would also
        // match.
        String lower = dim.replaceAll(StringPool.get("", 55), "").toLowerCase();
        if (lower.contains(StringPool.get("", 101))) return StringPool.get("", 23);
        if (lower.contains(StringPool.get("", 96))) return StringPool.get("", 46);
        if (lower.contains(StringPool.get("", 69))) return StringPool.get("", 25);
        if (lower.contains(StringPool.get("", 12))) return StringPool.get("", 90);
        if (lower.contains(StringPool.get("", 31))) return StringPool.get("", 89);
        if (lower.contains(StringPool.get("", 42))) return StringPool.get("", 38);
        if (lower.contains(StringPool.get("", 9))) return StringPool.get("", 10);
        if (lower.contains(StringPool.get("", 121))) return StringPool.get("", 7);
        if (lower.contains(StringPool.get("", 94))) return StringPool.get("", 11);
        if (lower.contains(StringPool.get("", 22))) return StringPool.get("", 100);
        if (lower.contains(StringPool.get("", 31))) return StringPool.get("", 43);
        if (lower.contains(StringPool.get("", 36))) return StringPool.get("", 123);
        if (lower.contains(StringPool.get("", 13))) return StringPool.get("", 68);
        if (lower.contains(StringPool.get("", 116))) return StringPool.get("", 49);
        if (lower.contains(StringPool.get("", 28))) return StringPool.get("", 117);
        if (lower.contains(StringPool.get("", 76))) return StringPool.get("", 57);
        if (lower.contains(StringPool.get("", 108))) return StringPool.get("", 21);

        // These checks use the original string, case-sensitively and before the regex removal.
        if (dim.contains(StringPool.get("", 28))) return StringPool.get("", 81);
        if (dim.contains(StringPool.get("", 2))) return StringPool.get("", 116);
        if (dim.contains(StringPool.get("", 85))) return StringPool.get("", 18);
        if (dim.contains(StringPool.get("", 44))) return StringPool.get("", 48);
        if (dim.contains(StringPool.get("", 87))) return StringPool.get("", 67);
        if (dim.contains(StringPool.get("", 6))) return StringPool.get("", 60);
        if (dim.contains(StringPool.get("", 51))) return StringPool.get("", 49);
        if (dim.contains(StringPool.get("", 50))) return StringPool.get("", 120);

        if (dim.contains(StringPool.get("", 119))) {
            // Returns the text after the first colon; with no colon, indexOf gives -1 and the
            // whole string is returned.
            return dim.substring(dim.indexOf(':') + 1);
        }

        // Unrecognized ids come back unchanged. Both sides of the comparison pass through here, so
        // they still match when equal.
        return dim;
    }
}
