/*
 * Holds pending teleport requests in memory, one per target player, keyed by the target's UUID.
 * createRequest overwrites any earlier request to the same target. getRequest drops a request
 * lazily once it is older than the configured timeout, and getRequestFrom builds on it to match a
 * specific requester.
 */
package com.elrono.simplestuff.manager;

import com.elrono.simplestuff.SimpleStuffPlugin;
import com.elrono.simplestuff.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TpaManager {

    private final ConfigManager configManager;
    /**
     * Keyed by target, so a target holds at most one request at a time.
     */
    private final Map<UUID, TeleportRequest> requests = new HashMap<>();

    public TpaManager(SimpleStuffPlugin plugin, ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void reload() {
        requests.clear();
    }

    public void createRequest(Player requester, Player target, boolean here) {
        requests.put(target.getUniqueId(), new TeleportRequest(
                requester.getUniqueId(),
                here,
                System.currentTimeMillis()
        ));
    }

    public TeleportRequest getRequest(Player target) {
        TeleportRequest req = requests.get(target.getUniqueId());
        if (req == null) {
            return null;
        }
        // The timeout is in seconds: 60 gives 60000 ms, so a request made 61 s ago is removed here
        // and null is returned.
        long timeoutMs = configManager.getTpaTimeout() * 1000L;
        if (System.currentTimeMillis() - req.getTimestamp() > timeoutMs) {
            requests.remove(target.getUniqueId());
            return null;
        }
        return req;
    }

    public TeleportRequest getRequestFrom(Player target, Player requester) {
        TeleportRequest req = getRequest(target);
        // Goes through getRequest, so an expired request is purged before the requester check.
        if (req != null && req.getRequester().equals(requester.getUniqueId())) {
            return req;
        }
        return null;
    }

    public void removeRequest(Player target) {
        requests.remove(target.getUniqueId());
    }

    /**
     * Immutable record of who asked, the here flag passed to createRequest, and the creation time
     * in milliseconds that getRequest uses for expiry.
     */
    public static class TeleportRequest {
        private final UUID requester;
        private final boolean here;
        private final long timestamp;

        public TeleportRequest(UUID requester, boolean here, long timestamp) {
            this.requester = requester;
            this.here = here;
            this.timestamp = timestamp;
        }

        public UUID getRequester() {
            return requester;
        }

        public boolean isHere() {
            return here;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
