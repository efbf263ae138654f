package com.swarmconnect;

/**
 * Stand-in for the Swarm SDK's signed-in user. Its store inventory starts empty: the store is a
 * billing service, so only a test's own call puts an item in it.
 */
public class SwarmActiveUser {
    public final SwarmUserInventory inventory = new SwarmUserInventory();

    public interface GotInventoryCB {
        void gotInventory(SwarmUserInventory inventory);
    }

    /** Answers at once, on the caller's thread. */
    public void getInventory(GotInventoryCB callback) {
        callback.gotInventory(inventory);
    }
}
