/*
 * Shared singleton list of pings. Callers add and clear through the live list returned.
 * Copy-on-write lets one thread iterate while another changes it, with no
 * ConcurrentModificationException.
 */
package aldelin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PingRegistry {

    private static final PingRegistry INSTANCE = new PingRegistry();

    private final List<Ping> pings = new CopyOnWriteArrayList<>();

    public static PingRegistry getInstance() {
        return INSTANCE;
    }

    public List<Ping> getPings() {
        return pings;
    }
}
