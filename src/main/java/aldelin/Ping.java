/*
 * Holds one ping: a player given by name and, if not null, by UUID, a world position, a lost flag
 * with an optional note, and a fade. update() recomputes the fade from wall-clock age against the
 * lifetime passed in. getFade returns whatever the last update stored, so it reads 0 until update
 * has run once.
 */
package aldelin;

import java.util.UUID;

public class Ping {

    public final String playerName;
    public final UUID playerUuid;
    public final double posX;
    public final double posY;
    public final double posZ;

    private final boolean lost;
    private final String note;
    private final long createdMillis = System.currentTimeMillis();
    private final long lifetimeMillis;
    private float fade;

    public Ping(String playerName, UUID playerUuid, double posX, double posY, double posZ,
                boolean lost, String note, long lifetimeMillis) {
        this.playerName = playerName;
        this.playerUuid = playerUuid;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.lost = lost;
        this.note = note;
        this.lifetimeMillis = lifetimeMillis;
    }

    public boolean isPlayerByUuid() {
        // A null UUID leaves playerName as the only way to identify the player.
        return playerUuid != null;
    }

    public boolean isLost() {
        return lost;
    }

    public String getNote() {
        return note;
    }

    // brings the fade up to the ping's age: 0 when made, 1 at the end of its lifetime
    public void update() {
        // For example, 15_000 ms into a 60_000 ms lifetime gives 0.25, and any age past the
        // lifetime stays clamped at 1.
        fade = Math.min(1.0f, (System.currentTimeMillis() - createdMillis) / (float) lifetimeMillis);
    }

    public float getFade() {
        return fade;
    }
}
