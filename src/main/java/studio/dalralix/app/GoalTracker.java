/*
 * Flags score increases from successive snapshots of each game, keeping per-side maxima and
 * counting a goal only while the status is "in".
 */
package studio.dalralix.app;

import java.util.HashMap;

public final class GoalTracker {
    // Per game: {home score, away score, last seen time}
    private final HashMap<String, long[]> games = new HashMap<>();

    public void reset() {
        games.clear();
    }

    public boolean observe(String identity, int home, int away, String status, long at) {
        if (home < 0 || away < 0 || at <= 0) return false;
        long[] previous = games.get(identity);
        // A first sighting or a gap above 300 re-seeds the entry silently; at 1000 then 1400
        // reports nothing.
        if (previous == null || at - previous[2] > 300) {
            if (games.size() > 150) games.clear();
            games.put(identity, new long[]{home, away, at});
            return false;
        }
        // Stale or repeated timestamps change nothing.
        if (at <= previous[2]) return false;
        boolean increased = home > previous[0] || away > previous[1];
        previous[0] = Math.max(previous[0], home);
        previous[1] = Math.max(previous[1], away);
        previous[2] = at;
        return increased && "in".equals(status);
    }
}
