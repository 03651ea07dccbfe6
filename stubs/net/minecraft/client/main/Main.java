// Stand-in for Minecraft's client start, with Fabric Loader's part: loads the client entrypoints named in
// fabric.mod.json, sets up a small scene, runs one client tick and one HUD frame halfway through it and prints
// the draw calls.
package net.minecraft.client.main;

import aldelin.Ping;
import aldelin.PingRegistry;
import aldelin.Waypoint;
import aldelin.WaypointManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1041;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_8685;
import net.minecraft.class_9779;

public class Main {

    public static void main(String[] args) throws Exception {
        loadClientMods();
        class_310 client = startClient();

        class_1657 alex = addPlayer(client, "Alex", -3.5, 64, 12.5);
        addPlayer(client, "Steve", 4.5, 64, 14.5);
        client.method_1562().method_2880().add(new class_640(new GameProfile("Alex"),
                new class_8685(new class_2960("minecraft", "skins/alex"))));

        Waypoint base = new Waypoint("Alex", new class_2338(-4, 64, 12), "minecraft:overworld", 18, 60_000);
        base.note = "base";
        WaypointManager.getInstance().getWaypoints().addAll(List.of(base,
                new Waypoint("Steve", new class_2338(4, 64, 14), "minecraft:overworld", 9, 60_000),
                new Waypoint("Kai", new class_2338(0, 64, -20), "minecraft:overworld", 4, 60_000)));
        WaypointManager.getInstance().setTargetPos(new class_2338(2, 64, 30));

        PingRegistry.getInstance().getPings().addAll(List.of(
                new Ping("Steve", null, 0, 0, 0, false, null, 30_000),
                new Ping("Alex", alex.method_5667(), 0, 0, 0, false, null, 30_000),
                new Ping("Kai", null, 0.5, 63.6, 25.5, false, null, 30_000),
                new Ping("Kai", null, 0.5, 63.6, -25.5, false, null, 30_000),
                new Ping("Mira", null, -8.5, 63.6, 20.5, true, "disconnected", 30_000)));

        for (class_332.Call call : runFrame(client, 0.5f)) {
            System.out.println(call);
        }
    }

    public static void loadClientMods() throws Exception {
        // Reads each client entrypoint only as a plain class name and calls it at once. Fabric
        // Loader also accepts entries written as objects naming a language adapter, or as member
        // references; getAsString here would not load those.
        try (Reader in = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entry : JsonParser.parseReader(in).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance())
                        .onInitializeClient();
            }
        }
    }

    // a 427x240 screen, the local player in the overworld, the camera at its eyes looking south (+Z)
    public static class_310 startClient() {
        class_310 client = new class_310(new class_1041(427, 240));
        client.field_1687 = new class_638(new class_2960("minecraft", "overworld"));
        client.field_1724 = addPlayer(client, "Player", 0.5, 62.88, 0.5);
        client.field_1773.method_19418().pos = new class_243(0.5, 64.5, 0.5);
        client.networkHandler = new class_634();
        return client;
    }

    public static class_1657 addPlayer(class_310 client, String name, double x, double y, double z) {
        class_1657 player = new class_1657(name, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), new class_243(x, y, z));
        client.field_1687.method_18456().add(player);
        return player;
    }

    /**
     * Fires the end-of-tick listeners, then the HUD listeners once into a new DrawContext, and
     * returns its recorded calls. The game instead runs ticks and frames on separate schedules.
     */
    public static List<class_332.Call> runFrame(class_310 client, float tickProgress) {
        ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(client));
        class_332 context = new class_332();
        HudRenderCallback.EVENT.listeners.forEach(listener -> listener.onHudRender(context, new class_9779(tickProgress)));
        return context.calls;
    }
}
