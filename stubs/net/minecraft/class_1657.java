// Stand-in for Minecraft's PlayerEntity (class_1657): what the mod reads of a player.
package net.minecraft;

import java.util.UUID;

public class class_1657 {

    private final UUID uuid;
    private final class_2561 name;
    public class_243 prevPos;
    public class_243 pos;
    public double movementSpeed = 0.1;
    public boolean sprinting;

    public class_1657(String name, UUID uuid, class_243 pos) {
        this.name = class_2561.method_43470(name);
        this.uuid = uuid;
        this.prevPos = pos;
        this.pos = pos;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return name;
    }

    // position lerped from the previous tick's to the current one
    public class_243 method_30950(float delta) {
        return new class_243(prevPos.field_1352 + (pos.field_1352 - prevPos.field_1352) * delta,
                prevPos.field_1351 + (pos.field_1351 - prevPos.field_1351) * delta,
                prevPos.field_1350 + (pos.field_1350 - prevPos.field_1350) * delta);
    }

    /**
     * This stub always gives 1.8, the standing height. In Minecraft the height follows the pose
     * and is lower when sneaking.
     */
    public float method_17682() {
        return 1.8f;
    }

    public double method_45325(Object attribute) {
        return attribute == class_5134.field_23719 ? movementSpeed : 0.0;
    }

    public boolean method_5624() {
        return sprinting;
    }
}
