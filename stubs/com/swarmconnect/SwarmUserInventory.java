package com.swarmconnect;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the Swarm SDK's store inventory: the ids of the items that the user owns. */
public class SwarmUserInventory {
    public final Set<Integer> items = new HashSet<Integer>();

    public boolean containsItem(int itemId) {
        return items.contains(itemId);
    }
}
