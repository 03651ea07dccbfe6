package aldelin;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

// A fresh stand-in client each test, with the mod loaded once from fabric.mod.json as the stand-in game loads it.
abstract class HudTest {

    /**
     * Integer halves of the 427x240 screen that Main.startClient makes: 213 and 120.
     */
    static final int CENTER_X = 427 / 2;
    static final int CENTER_Y = 240 / 2;

    private static boolean loaded;
    class_310 client;

    @BeforeAll
    static void loadMod() throws Exception {
        // JUnit runs @BeforeAll once per test class; loading again would register every listener
        // twice and draw everything twice.
        if (!loaded) {
            Main.loadClientMods();
            loaded = true;
        }
    }

    @BeforeEach
    void newScene() {
        // The singletons outlive each test, so they are emptied first.
        WaypointManager.getInstance().getWaypoints().clear();
        WaypointManager.getInstance().setTargetPos(null);
        PingRegistry.getInstance().getPings().clear();
        client = Main.startClient();
    }

    // each frame halfway through the tick
    List<class_332.Call> frame() {
        return Main.runFrame(client, 0.5f);
    }

    static class_332.Call text(List<class_332.Call> calls, String text) {
        // Text calls store the string in quotes, so only an exact name matches.
        return calls.stream().filter(c -> c.kind().equals("text") && c.text().equals("\"" + text + "\""))
                .findFirst().orElseThrow(() -> new AssertionError("no text " + text + " in " + calls));
    }

    // the call drawn right after the given one
    static class_332.Call after(List<class_332.Call> calls, class_332.Call call) {
        // Uses indexOf, so the first equal call counts; throws if the call is the last one.
        return calls.get(calls.indexOf(call) + 1);
    }
}
