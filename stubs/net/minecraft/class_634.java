// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the player list.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_634 {

    private final List<class_640> playerList = new ArrayList<>();

    public List<class_640> method_2880() {
        return playerList;
    }
}
