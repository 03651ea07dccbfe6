/*
 * Checks how pings are drawn in the HudTest scene, where the camera sits at (0.5, 64.5, 0.5)
 * looking toward +Z on a 427x240 screen. The cases are: labels over loaded players matched by name
 * or UUID; a diamond at the coordinates of a player who is not loaded; an edge tag when the ping
 * is behind the camera; lost pings in orange; the field of view widening with speed; and expiry.
 */
package aldelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class PingOverlayTest extends HudTest {

    static void add(Ping ping) {
        PingRegistry.getInstance().getPings().add(ping);
    }

    /**
     * Keeps the fills whose RGB matches, ignoring alpha, and returns the widest one; the tests
     * read the marker's centre and y from it. Throws if no fill matches.
     */
    static class_332.Call diamond(List<class_332.Call> calls, int rgb) {
        return calls.stream().filter(c -> c.kind().equals("fill") && (c.color() & 0xFFFFFF) == rgb)
                .max((a, b) -> Float.compare(a.x2() - a.x(), b.x2() - b.x())).orElseThrow();
    }

    @Test
    void loadedPlayerByNameOrUuidGetsLabelAboveHead() {
        // walking across, halfway from x 10.5 to -9.5
        class_1657 steve = Main.addPlayer(client, "Steve", -9.5, 64, 10.5);
        // At tick progress 0.5 the lerped x is 10.5 + (-9.5 - 10.5) * 0.5 = 0.5, the camera's own
        // x, so Steve is drawn straight ahead.
        steve.prevPos = new class_243(10.5, 64, 10.5);
        // A lowercase name and far-off coordinates: the test expects the label on loaded Steve
        // anyway, so the name match ignores case and the player's own position wins.
        add(new Ping("steve", null, 90, 64, 90, false, null, 60_000));
        add(new Ping("By uuid", steve.method_5667(), 90, 64, 90, false, null, 60_000));
        // The UUID belongs to no loaded player, and the test expects nothing for it at all, not
        // even a marker at its coordinates.
        add(new Ping("Nobody", UUID.randomUUID(), 0.5, 64, 10.5, false, null, 60_000));

        List<class_332.Call> calls = frame();

        for (String name : new String[] {"steve", "By uuid"}) {
            class_332.Call label = text(calls, name);
            assertEquals(0xFFFF5555, label.color());
            assertEquals(CENTER_X, (label.x() + label.x2()) / 2, 1);
            // More than 20 pixels above the screen centre means the label sits over the head, not
            // at the feet.
            assertTrue(label.y() < CENTER_Y - 20, label.toString());
        }
        assertTrue(calls.stream().noneMatch(c -> c.text().contains("Nobody")));
    }

    @Test
    void unloadedPlayerGetsDiamondAtCoordinatesOrEdgeTagWhenBehind() {
        // Ten blocks straight ahead of the camera, and no player by that name is loaded.
        add(new Ping("Kai", null, 0.5, 63.6, 10.5, false, null, 60_000));
        List<class_332.Call> calls = frame();
        class_332.Call row = diamond(calls, 0xCC1133);
        assertEquals(CENTER_X, (row.x() + row.x2()) / 2, 1);
        assertEquals(CENTER_Y, row.y(), 1);
        class_332.Call name = text(calls, "Kai");
        assertEquals(0xFFFFFFFF, name.color());
        // The name's bottom edge lies above the diamond's widest row.
        assertTrue(name.y2() < row.y());

        // z -10.5 is behind a camera at z 0.5 that looks toward +Z.
        PingRegistry.getInstance().getPings().set(0, new Ping("Kai", null, 0.5, 63.6, -10.5, false, null, 60_000));
        calls = frame();
        // The first call becomes a 14-pixel square centred at (CENTER_X, 16), dark with alpha
        // 0x4C.
        assertEquals(new class_332.Call("fill", CENTER_X - 7, 16 - 7, CENTER_X + 7, 16 + 7, 0x4C0D0D0D, ""), calls.get(0));
        assertEquals(0xFFCC1133, text(calls, "Kai").color());
        // A 9-pixel-high label at y 12 spans the square's centre line at 16.
        assertEquals(12, text(calls, "Kai").y());
    }

    @Test
    void lostPingGetsOrangeMarkerWithItsNote() {
        add(new Ping("Mira", null, 0.5, 63.6, 10.5, true, "disconnected", 60_000));

        List<class_332.Call> calls = frame();

        // A lost ping turns the diamond orange, the name a lighter orange and the note grey.
        assertEquals(0xFFFF8800, diamond(calls, 0xFF8800).color());
        assertEquals(0xFFFF8844, text(calls, "Mira").color());
        assertEquals(0xFF888888, text(calls, "disconnected").color());
    }

    @Test
    void speedWidensFieldOfView() throws InterruptedException {
        add(new Ping("Kai", null, -5.5, 63.6, 10.5, false, null, 60_000));
        class_332.Call walking = diamond(frame(), 0xCC1133);

        // Speed goes from the stub's default of 0.1 to 0.4. The marker at x -5.5 starts right of
        // centre, and the assertion needs its offset to shrink by more than 10 pixels, as a wider
        // field of view pulls off-centre points inward.
        client.field_1724.movementSpeed = 0.4;
        Thread.sleep(110);
        class_332.Call running = diamond(frame(), 0xCC1133);

        assertTrue(running.x() - CENTER_X < walking.x() - CENTER_X - 10, walking + " / " + running);
    }

    @Test
    void expiredPingIsNotDrawn() throws InterruptedException {
        // A 1 ms lifetime has fully run out after the 5 ms sleep. The scene holds no waypoints and
        // no target, so an empty frame shows that nothing at all was drawn for the ping.
        add(new Ping("Kai", null, 0.5, 63.6, 10.5, false, null, 1));
        Thread.sleep(5);

        assertTrue(frame().isEmpty());
    }
}
