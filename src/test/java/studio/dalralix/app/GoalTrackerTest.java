/*
 * Checks that GoalTracker.observe reports a goal only for a score rise between in-order samples
 * with status "in", and that first, stale or post-reset samples only set a baseline.
 */
package studio.dalralix.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GoalTrackerTest {
    private final GoalTracker tracker = new GoalTracker();

    @Test public void firstStaleOrResetGameStartsBaselineWithoutGoal() {
        assertFalse(tracker.observe("game", 1, 0, "in", 10));
        // A gap of 301 after the previous sample is stale and starts a new baseline; a gap of 9 is
        // not.
        assertFalse(tracker.observe("game", 2, 0, "in", 311));
        assertTrue(tracker.observe("game", 3, 0, "in", 320));
        tracker.reset();
        assertFalse(tracker.observe("game", 4, 0, "in", 330));
    }

    @Test public void higherScoreIsGoalOnlyWhileInPlayAndNeverAfterALoweredScore() {
        tracker.observe("game", 0, 0, "in", 10);
        assertFalse(tracker.observe("game", 0, 0, "in", 20));
        assertFalse(tracker.observe("game", 1, 0, "ht", 30));
        assertTrue(tracker.observe("game", 1, 1, "in", 40));
        assertFalse(tracker.observe("game", 0, 0, "in", 50));
        // Rises after the drop to 0-0 at 50 report nothing.
        assertFalse(tracker.observe("game", 1, 1, "in", 60));
    }

    @Test public void outOfOrderRepeatedOrNegativeSamplesReportNothing() {
        tracker.observe("game", 0, 0, "in", 10);
        assertFalse(tracker.observe("game", 1, 0, "in", 10));
        assertFalse(tracker.observe("game", 1, 0, "in", 5));
        assertFalse(tracker.observe("game", -1, 0, "in", 20));
        // The rejected samples left the 0-0 baseline in place, so 1-0 at 30 is a goal.
        assertTrue(tracker.observe("game", 1, 0, "in", 30));
    }
}
