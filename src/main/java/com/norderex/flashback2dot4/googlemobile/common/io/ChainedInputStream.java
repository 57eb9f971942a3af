/*
 * Presents several input streams as one, reading each to its end in array order before moving on
 * to the next. The index points at the current stream; advance closes it, nulls its slot and steps
 * forward, and once the last stream is passed the array reference becomes null, which every method
 * treats as end of input. All public methods synchronize on the instance, so index and array
 * change together across threads.
 */
package com.norderex.flashback2dot4.googlemobile.common.io;

import java.io.IOException;
import java.io.InputStream;

public final class ChainedInputStream extends InputStream {
    InputStream[] streams;
    int index;

    public ChainedInputStream(InputStream in1, InputStream in2) {
        this.streams = null;
        this.index = 0;
        this.streams = new InputStream[]{in1, in2};
    }

    public ChainedInputStream(InputStream in1, InputStream in2, InputStream in3) {
        this.streams = null;
        this.index = 0;
        this.streams = new InputStream[]{in1, in2, in3};
    }

    /**
     * The given array is used directly and its slots are set to null as streams finish; a null
     * array reads as already ended.
     */
    public ChainedInputStream(InputStream[] streams) {
        this.streams = null;
        this.index = 0;
        this.streams = streams;
    }

    /**
     * Returns null both when the chain is exhausted and when the current slot itself holds null.
     */
    private InputStream currentStream() {
        return (this.streams == null || this.index >= this.streams.length) ? null : this.streams[this.index];
    }

    /**
     * A failed close is ignored so that one broken stream does not stop the chain from moving on.
     */
    private void advance() {
        if (this.streams != null && this.index < this.streams.length) {
            try {
                this.streams[this.index].close();
            } catch (IOException e) {
            }
            this.streams[this.index] = null;
            this.index++;
            if (this.index >= this.streams.length) {
                this.streams = null;
            }
        }
    }

    /**
     * Reports only what the current stream has ready, not the sum over the remaining streams, and
     * 0 once the chain is exhausted.
     */
    public final synchronized int available() throws IOException {
        int i = 0;
        synchronized (this) {
            InputStream in = currentStream();
            if (in != null) {
                i = in.available();
            }
        }
        return i;
    }

    /**
     * Closes every stream from the current index onward, skipping null slots, and throws a single
     * IOException after all were tried if any close failed; the chain then reads as ended.
     */
    public final synchronized void close() throws IOException {
        if (this.streams != null) {
            boolean gotError = false;
            while (this.index < this.streams.length) {
                try {
                    if (this.streams[this.index] != null) {
                        this.streams[this.index].close();
                    }
                } catch (IOException e) {
                    gotError = true;
                }
                this.index++;
            }
            this.streams = null;
            if (gotError) {
                throw new IOException();
            }
        }
    }

    /**
     * A -1 from one stream moves on to the next instead of ending the read, so -1 is returned only
     * after the last stream ends.
     */
    public final synchronized int read() throws IOException {
        int i;
        while (true) {
            InputStream in = currentStream();
            if (in == null) {
                i = -1;
                break;
            }
            int ret = in.read();
            if (ret != -1) {
                i = ret;
                break;
            }
            advance();
        }
        return i;
    }

    /**
     * The null-buffer check comes first, and len 0 returns 0 before the bounds and end-of-chain
     * checks, even on an exhausted chain.
     */
    public final synchronized int read(byte[] buffer, int offset, int len) throws IOException {
        int totLen;
        totLen = 0;
        if (buffer == null) {
            throw new NullPointerException();
        } else if (len == 0) {
            totLen = 0;
        } else if (offset < 0 || len < 0 || offset + len > buffer.length) {
            throw new ArrayIndexOutOfBoundsException();
        } else if (this.streams == null || this.index >= this.streams.length) {
            totLen = -1;
        } else if (len == 0) {
            totLen = 0;
        } else {
            int total = 0;
            // One call can span streams: with len 10 and 4 bytes left in the first stream, the
            // loop reads those 4, advances, then reads up to 6 from the next.
            while (len > 0) {
                InputStream in = currentStream();
                if (in == null) {
                    break;
                }
                int value = in.read(buffer, offset, len);
                if (value != -1) {
                    offset += value;
                    len -= value;
                    total += value;
                } else {
                    advance();
                }
            }
            // A call that copied nothing, because every remaining stream was at its end, reports
            // -1.
            totLen = total == 0 ? -1 : total;
        }
        return totLen;
    }

    /**
     * When a stream's skip makes no progress, one byte is read to tell a stalled stream from an
     * ended one; a byte read counts as skipped, while -1 advances to the next stream.
     */
    public final synchronized long skip(long n) throws IOException {
        long totSkipped = 0;
        // Returns 0 for n of zero or less and for an exhausted chain.
        if (!(this.streams == null || this.index >= this.streams.length || n <= 0)) {
            while (n > 0) {
                InputStream in = currentStream();
                if (in == null) {
                    break;
                }
                long skipped = in.skip(n);
                if (skipped == 0) {
                    if (in.read() == -1) {
                        advance();
                    } else {
                        n--;
                        totSkipped++;
                    }
                } else {
                    n -= skipped;
                    totSkipped += skipped;
                }
            }
        }
        return totSkipped;
    }
}
