/*
 * Checks waypoint drawing in the HudTest scene: a head box and name centred on the waypoint,
 * followed by a health line and a note. It also covers the health band bounds, a grey square for
 * players missing from the player list, pinning to the top edge when behind, the hidden-HUD flag,
 * expiry, and the target crosshair.
 */
package aldelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_8685;

import com.mojang.authlib.GameProfile;

import org.junit.jupiter.api.Test;

class WaypointRendererTest extends HudTest {

    /**
     * Puts the waypoint at y 64 in the overworld with a 60 s lifetime and returns it, so a test
     * can set its note afterwards.
     */
    static Waypoint add(String name, int x, int z, float health) {
        Waypoint w = new Waypoint(name, new class_2338(x, 64, z), "minecraft:overworld", health, 60_000);
        WaypointManager.getInstance().getWaypoints().add(w);
        return w;
    }

    @Test
    void waypointInFrontIsABoxAtItsPlaceWithHeadNameHealthLineAndNote() {
        // A player-list entry with a skin makes the head come from that skin texture, not from a
        // grey square.
        client.method_1562().method_2880().add(new class_640(new GameProfile("Alex"),
                new class_8685(new class_2960("minecraft", "skins/alex"))));
        add("Alex", 0, 10, 18).note = "base";

        List<class_332.Call> calls = frame();

        class_332.Call head = calls.get(0);
        // Draws from the skin's face at (8, 8) and then from its hat layer at (40, 8), so the hat
        // sits over the face.
        assertEquals("minecraft:skins/alex uv 8.0,8.0", head.text());
        assertEquals("minecraft:skins/alex uv 40.0,8.0", calls.get(1).text());
        class_332.Call name = text(calls, "Alex");
        // The head's left edge and the name's right edge together span one row centred on the
        // screen.
        assertEquals(CENTER_X, (head.x() + name.x2()) / 2, 1);
        assertEquals(CENTER_Y, (head.y() + head.y2()) / 2, 1);
        // The call right after the name is the health line; health 18 falls in the high band.
        assertEquals(0xFF000000 | ModConfig.getInstance().getHighColor(), after(calls, name).color());
        assertEquals(0xFF000000 | ModConfig.getInstance().getNoteColor(), text(calls, "base").color());
    }

    @Test
    void healthBandsAtTheirBoundsGreySquareForUnlistedPlayerAndOwnNoteColor() {
        // At the bounds, 15 still counts as high, 14 already as mid, and 7 as low.
        add("Bea", 0, 10, 15);
        add("Cid", 0, 10, 14);
        Waypoint dan = add("Dan", 0, 10, 7);
        dan.note = "low";
        dan.noteColor = 0x123456;

        List<class_332.Call> calls = frame();

        ModConfig config = ModConfig.getInstance();
        assertEquals(0xFF000000 | config.getHighColor(), after(calls, text(calls, "Bea")).color());
        assertEquals(0xFF000000 | config.getMidColor(), after(calls, text(calls, "Cid")).color());
        assertEquals(0xFF000000 | config.getLowColor(), after(calls, text(calls, "Dan")).color());
        assertEquals(0xFF123456, text(calls, "low").color());
        // Bea has no player-list entry, so her head is a grey 24-pixel square. It is centred on
        // CENTER_Y 120 but left of CENTER_X 213, because her name follows it on the same centred
        // row.
        assertEquals(new class_332.Call("fill", 191, 108, 215, 132, 0xFF888888, ""), calls.get(0));
    }

    @Test
    void waypointBehindCameraSitsAtTopEdgeAndHiddenHudDrawsNothing() {
        add("Kai", 0, -10, 20);

        List<class_332.Call> calls = frame();
        class_332.Call name = text(calls, "Kai");
        // z -10 is behind the camera, so the label is pinned to the top of the screen at y 8.
        assertEquals(8, name.y());
        assertEquals(CENTER_X, (calls.get(0).x() + name.x2()) / 2, 1);

        // The HUD-hidden option, when set, is expected to suppress every draw call.
        client.field_1690.field_1842 = true;
        assertTrue(frame().isEmpty());
    }

    @Test
    void expiredWaypointIsNotDrawn() throws InterruptedException {
        WaypointManager.getInstance().getWaypoints().add(
                new Waypoint("Kai", new class_2338(0, 64, 10), "minecraft:overworld", 20, 1));
        Thread.sleep(5);

        assertTrue(frame().isEmpty());
    }

    @Test
    void targetCrosshairFollowsOnScreenTargetAndCentresWhenBehind() {
        // (-3, 64, 10) lies ahead of the camera and, facing +Z, to its right. That is why the dot
        // is expected more than 20 pixels right of centre.
        WaypointManager.getInstance().setTargetPos(new class_2338(-3, 64, 10));
        List<class_332.Call> calls = frame();
        assertEquals(0xDC00CCFF, calls.get(0).color());
        class_332.Call dot = calls.get(2);
        assertTrue(dot.x() > CENTER_X + 20, dot.toString());
        assertEquals(CENTER_Y - 2, dot.y());

        WaypointManager.getInstance().setTargetPos(new class_2338(0, 64, -10));
        // Behind the camera, the target falls back to a white 4x4 dot centred on the screen.
        assertEquals(new class_332.Call("fill", CENTER_X - 2, CENTER_Y - 2, CENTER_X + 2, CENTER_Y + 2, 0xDCFFFFFF, ""),
                frame().get(2));
    }
}
