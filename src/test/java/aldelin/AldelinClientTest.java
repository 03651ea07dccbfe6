package aldelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class AldelinClientTest extends HudTest {

    @Test
    void loadedModDrawsWaypointAndPingEachFrameAndLerpsFromTheTick() {
        class_1657 steve = Main.addPlayer(client, "Steve", -9.5, 64, 10.5);
        steve.prevPos = new class_243(0.5, 64, 10.5);
        WaypointManager.getInstance().getWaypoints().add(
                new Waypoint("Kai", new class_2338(0, 64, 10), "minecraft:overworld", 20, 60_000));
        PingRegistry.getInstance().getPings().add(new Ping("Steve", null, 0, 0, 0, false, null, 60_000));

        frame();
        List<class_332.Call> calls = frame();

        assertEquals(0xFFFFFFFF, text(calls, "Kai").color());
        // the tick has just started, so the player stands near its previous place, not at -9.5
        class_332.Call label = text(calls, "Steve");
        assertEquals(0xFFFF5555, label.color());
        assertTrue(Math.abs((label.x() + label.x2()) / 2 - CENTER_X) < 40, label.toString());
    }
}
