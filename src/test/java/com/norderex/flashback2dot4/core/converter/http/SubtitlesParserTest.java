/*
 * Checks that SubtitlesParser maps each cue's start, in milliseconds, to its text and the final
 * cue's end to an empty string, in a map meant to be read with floorEntry.
 */
package com.norderex.flashback2dot4.core.converter.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.NavigableMap;

public class SubtitlesParserTest {

    @Test
    public void aCueStartingWhereAnotherEndsWinsAndTheLastEndClearsTheText() throws Exception {
        NavigableMap<Integer, String> cues = (NavigableMap<Integer, String>) new SubtitlesParser(false)
                .decode(("<transcript docid=\"v\"><text start=\"0.5\" dur=\"1.5\">One</text>"
                        + "<text start=\"2\" dur=\"1\">Two</text></transcript>").getBytes(StandardCharsets.UTF_8));
        // One spans 500 to 2000 ms and Two spans 2000 to 3000 ms. So 499 comes before any key,
        // 2000 is Two's own start, and 3000 holds "".
        assertNull(cues.floorEntry(499));
        assertEquals("One", cues.floorEntry(1999).getValue());
        assertEquals("Two", cues.floorEntry(2000).getValue());
        assertEquals("", cues.floorEntry(3000).getValue());
    }
}
