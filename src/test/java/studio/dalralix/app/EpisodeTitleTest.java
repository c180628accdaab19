/*
 * Checks that EpisodeTitle.parse splits text into title, season and episode for three forms, and
 * otherwise keeps the whole trimmed text with -1 for both numbers, or an empty title for null.
 */
package studio.dalralix.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EpisodeTitleTest {
    private static void assertParsed(String raw, String title, int season, int episode) {
        EpisodeTitle parsed = EpisodeTitle.parse(raw);
        assertEquals(title, parsed.title);
        assertEquals(season, parsed.season);
        assertEquals(episode, parsed.episode);
    }

    @Test public void parsesEachSeasonEpisodeForm() {
        assertParsed("Show S02E05 1080p", "Show", 2, 5);
        assertParsed("Show 1x03", "Show", 1, 3);
        assertParsed("Show 2. Sezon 7. Bölüm", "Show", 2, 7);
    }

    @Test public void emptyNameOrNoMatchKeepsWholeTrimmedText() {
        // An empty name before the marker counts as no match.
        assertParsed("  S01E02 ", "S01E02", -1, -1);
        assertParsed(" A Film (2020) ", "A Film (2020)", -1, -1);
        assertParsed(null, "", -1, -1);
    }
}
