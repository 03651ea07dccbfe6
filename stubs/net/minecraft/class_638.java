// Stand-in for Minecraft's ClientWorld (class_638): its players and its dimension key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 {

    private final List<class_1657> players = new ArrayList<>();
    private final class_5321 dimension;

    public class_638(class_2960 dimension) {
        this.dimension = new class_5321(dimension);
    }

    public List<class_1657> method_18456() {
        return players;
    }

    public class_5321 method_27983() {
        return dimension;
    }
}
