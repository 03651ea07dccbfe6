/*
 * One waypoint: a player's block position in a named dimension with a health value, plus a mutable
 * note and note color. getAgeFraction measures wall-clock age from construction against a lifetime
 * in milliseconds.
 */
package aldelin;

import net.minecraft.class_2338;

public class Waypoint {

    public final String playerName;
    public final class_2338 pos;
    public final String dimension;
    public final float health;
    public String note;
    /**
     * Stays 0 unless set. The tests then expect the note in ModConfig's note color, and once it is
     * set, in 0xFF000000 | noteColor.
     */
    public int noteColor;

    private final long createdMillis = System.currentTimeMillis();
    private final long lifetimeMillis;

    public Waypoint(String playerName, class_2338 pos, String dimension, float health, long lifetimeMillis) {
        this.playerName = playerName;
        this.pos = pos;
        this.dimension = dimension;
        this.health = health;
        this.lifetimeMillis = lifetimeMillis;
    }

    // 0 when made, 1 at the end of its lifetime
    public float getAgeFraction() {
        // For example, 20_000 ms into a 60_000 ms lifetime gives 0.333.
        return Math.min(1.0f, (System.currentTimeMillis() - createdMillis) / (float) lifetimeMillis);
    }
}
