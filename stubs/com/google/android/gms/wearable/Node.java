// Stand-in for com.google.android.gms.wearable.Node (play-services-wearable, not served by any registry).
package com.google.android.gms.wearable;

/**
 * In play-services-wearable Node is an interface that also has isNearby; here it is a plain value
 * class.
 */
public class Node {

    private final String id;
    private final String displayName;

    public Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "Node{id=" + id + ", displayName=" + displayName + "}";
    }
}
