/*
 * Singleton of fixed display settings that no setter changes. The colors are plain 0xRRGGBB with
 * no alpha byte, and the tests expect them drawn as 0xFF000000 | value.
 */
package aldelin;

public class ModConfig {

    private static final ModConfig INSTANCE = new ModConfig();

    public static ModConfig getInstance() {
        return INSTANCE;
    }

    public int getHighColor() {
        return 0x55FF55;
    }

    public int getMidColor() {
        return 0xFFFF55;
    }

    public int getLowColor() {
        return 0xFF5555;
    }

    public int getTextColor() {
        return 0xFFFFFF;
    }

    public int getNoteColor() {
        return 0xAAAAAA;
    }

    public float getIconScale() {
        return 1.0f;
    }
}
