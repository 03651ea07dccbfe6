/*
 * Registers two client hooks: WaypointRenderer::renderHud on every HUD frame, and
 * PingOverlay.startFlash at the end of every client tick, with the tick's client argument ignored.
 */
package aldelin;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class AldelinClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        HudRenderCallback.EVENT.register(WaypointRenderer::renderHud);
        ClientTickEvents.END_CLIENT_TICK.register(client -> PingOverlay.startFlash());
    }
}
