/*
 * Checks end to end that the mod, loaded through its fabric.mod.json entrypoint, draws both a
 * waypoint label and a ping label in the same frame.
 */
package aldelin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class AldelinClientTest extends HudTest {

    @Test
    void loadedModDrawsWaypointAndPingEachFrame() {
        Main.addPlayer(client, "Steve", 0.5, 64, 10.5);
        WaypointManager.getInstance().getWaypoints().add(
                new Waypoint("Kai", new class_2338(0, 64, 10), "minecraft:overworld", 20, 60_000));
        // The null UUID leaves only the name to match Steve, who is loaded at (0.5, 64, 10.5). His
        // label is then expected in red 0xFFFF5555, while the waypoint label for Kai stays white.
        PingRegistry.getInstance().getPings().add(new Ping("Steve", null, 0, 0, 0, false, null, 60_000));

        List<class_332.Call> calls = frame();

        assertEquals(0xFFFFFFFF, text(calls, "Kai").color());
        assertEquals(0xFFFF5555, text(calls, "Steve").color());
    }
}
