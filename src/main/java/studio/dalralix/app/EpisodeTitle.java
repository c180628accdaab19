/*
 * Splits a release-style name into show title, season and episode by trying three patterns in
 * order and keeping the first whose title part is not blank.
 */
package studio.dalralix.app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EpisodeTitle {
    /**
     * Matches the forms S01E02, 1x02 and "1. Sezon 2. Bölüm"; "Show S01E02" gives title "Show",
     * season 1, episode 2.
     */
    private static final Pattern[] PATTERNS = {
            Pattern.compile("^(.*?)\\s*[-._ ]*S(\\d{1,3})\\s*[-._ ]*E(\\d{1,4})(?:\\b|[_ .-]).*$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE),
            Pattern.compile("^(.*?)\\s*[-._ ]*(\\d{1,3})[xX](\\d{1,4})(?:\\b|[_ .-]).*$"),
            Pattern.compile("^(.*?)\\s*[-._ ]*(\\d{1,3})\\.?\\s*Sezon\\s*[-._ ]*(\\d{1,4})\\.?\\s*B[öo]l[üu]m.*$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
    };

    public final String title;
    public final int season;
    public final int episode;

    private EpisodeTitle(String title, int season, int episode) {
        this.title = title;
        this.season = season;
        this.episode = episode;
    }

    public static EpisodeTitle parse(String rawTitle) {
        String name = rawTitle == null ? "" : rawTitle.trim();
        for (Pattern pattern : PATTERNS) {
            Matcher match = pattern.matcher(name);
            // A bare "S01E02" has an empty title, so it is skipped and a later pattern or the
            // fallback is used.
            if (match.matches() && !match.group(1).trim().isEmpty()) {
                return new EpisodeTitle(
                        match.group(1).trim(),
                        Integer.parseInt(match.group(2)),
                        Integer.parseInt(match.group(3)));
            }
        }
        // With no usable match, the trimmed name is kept with -1 for both numbers; null becomes an
        // empty title.
        return new EpisodeTitle(name, -1, -1);
    }
}
