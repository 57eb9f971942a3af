/*
 * Calls the given parser's parseObject directly on the stream, since this parser's decode has
 * already adapted the input, and that parser must yield a Video. Stream rank follows the ordinal
 * of Stream.Quality, and ties keep the first stream met. For non-flash qualities MEDIUM, HD and
 * LOW, high is HD and low is LOW; with one stream both are the same.
 */
package com.norderex.flashback2dot4.core.converter.http;

import com.norderex.flashback2dot4.core.converter.ParserException;
import com.norderex.flashback2dot4.core.model.Stream;
import com.norderex.flashback2dot4.core.model.StreamChoice;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.io.IOException;
import java.io.InputStream;

/**
 * A video entry's playable streams as a StreamChoice: the best quality as high, the worst as low.
 * Flash streams are skipped; a video without any other stream fails.
 */
public final class StreamsParser extends BaseParser {

    private final BaseParser videoParser;

    public StreamsParser(BaseParser videoParser) {
        this.videoParser = Preconditions.checkNotNull(videoParser, "the video parser can't be null");
    }

    @Override
    protected Object parseObject(InputStream source) throws ParserException, IOException {
        Video video = (Video) videoParser.parseObject(source);
        Stream high = null;
        Stream low = null;
        for (Stream stream : video.streams) {
            // A stream with no MIME type is kept.
            if (stream.mimeType != null && stream.mimeType.contains("flash")) {
                continue;
            }
            if (high == null || stream.quality.ordinal() > high.quality.ordinal()) {
                high = stream;
            }
            if (low == null || stream.quality.ordinal() < low.quality.ordinal()) {
                low = stream;
            }
        }
        if (high == null) {
            throw new ParserException("no playable stream for video " + video.id);
        }
        return new StreamChoice(high, low);
    }
}
