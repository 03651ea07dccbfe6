/*
 * Singleton whose ping scale is fixed at 1.0.
 */
package aldelin;

public class PingConfig {

    private static final PingConfig INSTANCE = new PingConfig();

    public static PingConfig getInstance() {
        return INSTANCE;
    }

    public float getScale() {
        return 1.0f;
    }
}
