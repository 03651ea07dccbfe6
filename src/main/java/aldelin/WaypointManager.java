/*
 * Singleton holding the shared waypoint list and one optional target block position. Both are
 * meant to be read lock-free across threads: the list is copy-on-write and the target volatile.
 */
package aldelin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_2338;

public class WaypointManager {

    private static final WaypointManager INSTANCE = new WaypointManager();

    private final List<Waypoint> waypoints = new CopyOnWriteArrayList<>();
    private volatile class_2338 targetPos;

    public static WaypointManager getInstance() {
        return INSTANCE;
    }

    public List<Waypoint> getWaypoints() {
        return waypoints;
    }

    /**
     * Null means no target; the tests set null to clear it between scenes.
     */
    public class_2338 getTargetPos() {
        return targetPos;
    }

    public void setTargetPos(class_2338 targetPos) {
        this.targetPos = targetPos;
    }
}
