/*
 * Plays a remote video by downloading it into a local temp file and letting the MediaPlayer engine
 * play that file while the download goes on. Progress and errors from the Transfer are turned into
 * PlayerHandler messages, so the bookkeeping, preparation, error handling and the one-second
 * buffer check run on the main looper. Data is first downloaded until a byte threshold is passed.
 * OffsetLoader then parses the time-to-byte offset map, and once data for bufferFullMillis is on
 * disk the engine is prepared. During playback the player stalls when downloaded data runs less
 * than bufferLowMillis ahead, resumes once bufferFullMillis is covered, and after a seek restarts
 * the download at the next gap.
 */
package com.norderex.flashback2dot4.core.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.transfer.Transfer;
import com.norderex.flashback2dot4.core.transfer.TransferException;
import com.norderex.flashback2dot4.core.transfer.TransferListener;
import com.norderex.flashback2dot4.core.utils.GapTracker;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class BufferingMediaPlayer extends MediaPlayer
    implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, TransferListener
{

    /**
     * Includes the class load time, so TempFileFilter can tell buffer files of this load from
     * files left by another load.
     */
    static final String TEMP_FILE_PREFIX;
    public static final Set SUPPORTED_MIME_TYPES;
    final int bufferFullMillis;
    final int bufferLowMillis;
    /**
     * Byte count the download must pass before the offset map is read. It starts at 256 KiB
     * (0x40000), grows by that much after each failed parse, and is set from the map to the offset
     * for bufferFullMillis.
     */
    final AtomicLong bufferThreshold;
    long totalSize;
    private int duration;
    /**
     * Target position in ms of a seek that has not yet been applied to the engine, or -1 when
     * there is none.
     */
    int pendingSeek;
    /**
     * Byte position the current download has reached; set to the start offset whenever a download
     * starts.
     */
    long downloadedPosition;
    Context context;
    String bufferFilePath;
    Transfer downloader;
    final ConnectivityReceiver bufferWatcher;
    Handler handler;
    /**
     * SortedMap from whole seconds to byte offsets. It is null until OffsetLoader, on its own
     * thread, parses one, and it is read by offsetForPosition.
     */
    final AtomicReference offsetMap;
    final GapTracker gapTracker;
    final AtomicBoolean offsetsLoading;
    OnBufferingUpdateListener bufferingUpdateListener;
    private Uri sourceUri;
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private final Runnable delayedSeekTask = new DelayedSeek(this);
    /**
     * buffering is true from prepareAsync until the engine is prepared. stalled is true while
     * playback waits for data after a low buffer or a seek. paused records the caller's wish and
     * is applied once neither of the other two holds.
     */
    boolean buffering;
    boolean paused;
    boolean stalled;

    static 
    {
        TEMP_FILE_PREFIX = (new StringBuilder("awf-")).append(System.currentTimeMillis()).append("-").toString();
        Set set = new HashSet();
        set.add("video/mp4");
        set.add("video/3gpp");
        SUPPORTED_MIME_TYPES = Collections.unmodifiableSet(set);
        Thread thread = new TempFileCleaner();
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    public BufferingMediaPlayer(int bufferLowMillis, int bufferFullMillis)
    {
        Preconditions.checkArgument(bufferLowMillis > 0, "bufferLowMillis must be > 0");
        Preconditions.checkArgument(bufferFullMillis > 0, "bufferFullMillis must be > 0");
        this.bufferLowMillis = bufferLowMillis;
        this.bufferFullMillis = bufferFullMillis;
        // The engine reports to this object. The public setters below only store the caller's
        // listeners, which are called after this class has handled each event.
        super.setOnInfoListener(this);
        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
        bufferThreshold = new AtomicLong(0x40000L);
        offsetsLoading = new AtomicBoolean(false);
        offsetMap = new AtomicReference();
        gapTracker = new GapTracker();
        bufferWatcher = new ConnectivityReceiver(this);
        L.enable(".*Awful.*");
    }

    @Override
    public final void setDataSource(Context context, Uri uri)
    {
        // resetState clears context and sourceUri, so it must run before the new values are
        // stored. The engine gets its own source later, in prepareAsync.
        resetState();
        deleteTempFile();
        this.context = context;
        sourceUri = uri;
        // Uses the main looper, so every message PlayerHandler handles runs there.
        handler = new PlayerHandler(this, context.getMainLooper());
    }

    @Override
    public final void reset()
    {
        // State is cleared, the download cancelled and queued messages removed before the engine
        // is reset. The file is removed afterwards.
        resetState();
        super.reset();
        deleteTempFile();
    }

    @Override
    public final void release()
    {
        resetState();
        super.release();
        deleteTempFile();
    }

    private void resetState()
    {
        bufferWatcher.unregister();
        sourceUri = null;
        duration = -1;
        totalSize = -1L;
        cancelDownload();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        buffering = false;
        stalled = false;
        pendingSeek = -1;
        gapTracker.clear();
        downloadedPosition = 0L;
        offsetsLoading.set(false);
        offsetMap.set(null);
        bufferThreshold.set(0x40000L);
        context = null;
    }

    private void deleteTempFile()
    {
        if (!TextUtils.isEmpty(bufferFilePath))
        {
            L.debug();
            String deletePath = bufferFilePath;
            // Cleared before the thread starts, so a second call finds no path and does not delete
            // the file twice.
            bufferFilePath = null;
            Thread deleteTask = new TempFileDeleter(this, deletePath);
            deleteTask.setPriority(Thread.MIN_PRIORITY);
            deleteTask.start();
        }
    }

    private void setStalled(boolean stalled)
    {
        this.stalled = stalled;
        // Reports the stall to the caller as MEDIA_INFO_BUFFERING_START or
        // MEDIA_INFO_BUFFERING_END, with extra 0.
        if (infoListener != null)
            infoListener.onInfo(this, stalled ? MEDIA_INFO_BUFFERING_START : MEDIA_INFO_BUFFERING_END, 0);
    }

    @Override
    public final void setOnPreparedListener(OnPreparedListener listener)
    {
        preparedListener = listener;
    }

    @Override
    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
    {
        bufferingUpdateListener = listener;
        super.setOnBufferingUpdateListener(listener);
    }

    @Override
    public final void setOnInfoListener(OnInfoListener listener)
    {
        infoListener = listener;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener listener)
    {
        completionListener = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener)
    {
        errorListener = listener;
    }

    /**
     * @throws UnsupportedOperationException
     */
    @Override
    public final void prepare()
    {
        // Only asynchronous preparation, through prepareAsync, is available.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void prepareAsync()
    {
        Preconditions.checkNotNull(sourceUri);
        try
        {
            // A null directory means the default temp directory, which is the one TempFileCleaner
            // scans.
            File cacheFile = File.createTempFile(TEMP_FILE_PREFIX, ".tmp", null);
            cacheFile.deleteOnExit();
            bufferFilePath = cacheFile.getAbsolutePath();
            L.debug("created file buffer " + bufferFilePath);
            super.setDataSource(bufferFilePath);
        }
        catch (IOException e)
        {
            // Failures are sent as message 2 so the error path runs on the looper. An IOException
            // reports -4002 and anything else reports -4001.
            Message.obtain(handler, 2, 1, -4002).sendToTarget();
            return;
        }
        catch (Exception e)
        {
            Message.obtain(handler, 2, 1, -4001).sendToTarget();
            return;
        }
        buffering = true;
        bufferWatcher.register();
    }

    final void cancelDownload()
    {
        if (downloader != null)
        {
            downloader.cancel();
            downloader = null;
        }
    }

    void startDownload(long offset)
    {
        cancelDownload();
        downloadedPosition = offset;
        // With a known size, no download starts at or past the last byte. For example, size 1000
        // and offset 999 start nothing.
        if (totalSize == -1L || offset < totalSize - 1L)
        {
            downloader = new Transfer(sourceUri.toString(), bufferFilePath, offset, 0L, this, 131072, true, true);
            (new Thread(downloader)).start();
        }
    }

    @Override
    public final void pause()
    {
        paused = true;
        // While buffering or stalled the engine is left alone; prepareBuffered and the resume in
        // onDownloadProgress apply the paused flag later.
        if (!buffering && !stalled)
            pausePlayback();
    }

    @Override
    public final void start()
    {
        paused = false;
        if (!buffering && !stalled)
            startPlayback();
    }

    @Override
    public final boolean isPlaying()
    {
        // Reports the caller's requested state, so it stays true while the player is buffering or
        // stalled.
        return !paused;
    }

    @Override
    public final int getCurrentPosition()
    {
        int position = 0;
        // A pending seek is reported as the position, so the reported position does not fall back
        // to the old one while data loads.
        if (pendingSeek >= 0)
            position = pendingSeek;
        else
            try
            {
                // Engine calls fail before preparation, and 0 is returned in that case.
                position = super.getCurrentPosition();
            }
            catch (IllegalStateException e) { }
        return position;
    }

    @Override
    public final void seekTo(int position)
    {
        if (position != pendingSeek)
        {
            pendingSeek = position;
            L.info("seek position " + position);
            // Before preparation the seek stays pending, and prepareBuffered applies it.
            if (!buffering && duration > 0)
            {
                pausePlayback();
                seekBuffered();
            }
        }
    }

    private void seekBuffered()
    {
        // Maps the target to a byte offset and restarts the download at the first gap from there.
        // Playback stays stalled until onDownloadProgress finds enough data.
        long seekOffset = offsetForPosition(pendingSeek);
        L.debug("seek offset " + seekOffset);
        long nextGap = gapTracker.nextGap(seekOffset);
        L.debug("next gap at " + nextGap);
        setStalled(true);
        downloadedPosition = nextGap - 1L;
        cancelDownload();
        // Posts progress for the byte before the gap, so the stalled check runs against data
        // already on disk and may resume without waiting for the new download.
        onProgress(bufferFilePath, downloadedPosition);
        startDownload(nextGap);
    }

    public final void prepareBuffered()
    {
        // Progress handled before a queued message 1 may queue another; the player is prepared once.
        if (!buffering)
            return;
        try
        {
            super.prepare();
        }
        catch (Exception e)
        {
            onError(this, 1, -4001);
            return;
        }
        try
        {
            duration = getDuration();
        }
        catch (IllegalStateException e)
        {
            // An engine whose duration cannot be read is released and reported as -4001.
            release();
            onError(this, 1, -4001);
            return;
        }
        offsetsLoading.set(false);
        buffering = false;
        if (preparedListener != null)
            preparedListener.onPrepared(this);
        // A seek requested during buffering is applied now, through the same stalled path as any
        // later seek.
        if (pendingSeek >= 0)
            seekBuffered();
        else
        if (paused)
            pausePlayback();
        else
            startPlayback();
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        boolean result = false;
        // This info code is not passed on. Instead, a DelayedSeek runs 250 ms later and nudges
        // playback 50 ms forward. Removing the pending task first leaves only one queued, however
        // often the event fires.
        if (what == 1 && extra == 16)
        {
            handler.removeCallbacks(delayedSeekTask);
            handler.postDelayed(delayedSeekTask, 250L);
        } else
        if (infoListener != null)
            result = infoListener.onInfo(mp, what, extra);
        return result;
    }

    @Override
    public final void onCompletion(MediaPlayer mp)
    {
        if (completionListener != null)
            completionListener.onCompletion(mp);
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra)
    {
        // State and the temp file are dropped before the caller hears of the error. Returns false
        // when no error listener is set.
        resetState();
        deleteTempFile();
        boolean result = false;
        if (errorListener != null)
            result = errorListener.onError(mp, what, extra);
        return result;
    }

    final void startPlayback()
    {
        super.start();
        scheduleStatusUpdate();
    }

    final void pausePlayback()
    {
        // Stops the one-second status loop, so no low-buffer check runs while paused.
        handler.removeMessages(4);
        super.pause();
    }

    final void scheduleStatusUpdate()
    {
        handler.sendMessageDelayed(Message.obtain(handler, 4), 1000L);
    }

    final void onDownloadProgress(long progress)
    {
        // addRange merges the new data. A result beyond progress means the download ran into data
        // fetched earlier, so the download jumps to the byte after that range.
        long newProgress = gapTracker.addRange(downloadedPosition, progress);
        downloadedPosition = newProgress;
        if (newProgress > progress)
        {
            L.debug("filled gap, downloading from " + (newProgress + 1L));
            startDownload(newProgress + 1L);
        }
        // Percent of the file; for example, totalSize 1001 and newProgress 500 give 50. An unknown
        // size reports 0.
        int progressPercent = totalSize == -1L ? 0 : (int)((100L * newProgress) / (totalSize - 1L));
        if (bufferingUpdateListener != null)
            bufferingUpdateListener.onBufferingUpdate(this, progressPercent);
        if (buffering)
        {
            // Before preparation, once the threshold is passed or the file is complete, the offset
            // map is loaded first if it is missing. With a map present, message 1 prepares the
            // engine.
            if (!offsetsLoading.get() && (newProgress > bufferThreshold.get() || totalSize != -1L && newProgress >= totalSize - 1L))
                if (offsetMap.get() == null)
                {
                    offsetsLoading.set(true);
                    (new OffsetLoader(this)).start();
                } else
                {
                    L.info("start buffer full " + newProgress);
                    handler.sendEmptyMessage(1);
                }
        } else
        if (stalled)
        {
            // When stalled, playback resumes once data covers bufferFullMillis past the current
            // position or the file is complete, and any pending seek is applied first.
            if (newProgress > offsetForPosition(getCurrentPosition() + bufferFullMillis) || totalSize != -1L && newProgress >= totalSize - 1L)
            {
                L.info("full buffer at " + newProgress);
                setStalled(false);
                if (pendingSeek >= 0)
                {
                    super.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                if (!paused)
                    startPlayback();
            }
        } else
        if (bufferWatcher.isMetered() && newProgress > offsetForPosition(getCurrentPosition() + 90000))
        {
            // On a metered connection the download stops once it is more than 90 s of playback
            // ahead; checkLowBuffer restarts it later.
            L.info();
            cancelDownload();
        }
    }

    final void checkLowBuffer()
    {
        int currentPosition = getCurrentPosition();
        int bufferLow = currentPosition;
        // With no download running, the download restarts once less than 30 s of data lies ahead
        // of the position.
        if (downloader == null)
        {
            bufferLow = currentPosition + 30000;
            long lowOffset = offsetForPosition(bufferLow);
            if (downloadedPosition < lowOffset)
            {
                L.info();
                startDownload(downloadedPosition);
            }
        } else
        {
            // With a download running, having less than bufferLowMillis ahead stalls playback. If
            // the engine was playing and there is no connection, error -4000 is raised instead of
            // pausing.
            long lowOffset = offsetForPosition(bufferLow + bufferLowMillis);
            if (downloadedPosition < lowOffset && (totalSize == -1L || downloadedPosition < totalSize - 1L))
            {
                L.info("low buffer at " + downloadedPosition);
                setStalled(true);
                if (super.isPlaying())
                    if (bufferWatcher.isConnected())
                        pausePlayback();
                    else
                        Message.obtain(handler, 2, 1, -4000).sendToTarget();
            }
        }
    }

    /**
     * Uses the last map entry strictly before the whole second. For example, 4500 ms gives second
     * 4 and the entry for second 3. With no map, or no earlier entry, the offset is 0.
     */
    long offsetForPosition(int pos)
    {
        long offset;
        offset = 0L;
        SortedMap offsets = (SortedMap)offsetMap.get();
        if (offsets != null)
        {
            SortedMap submap = offsets.headMap(pos / 1000);
            if (!submap.isEmpty())
                offset = ((Integer)offsets.get((Integer)submap.lastKey())).intValue();
        }
        return offset;
    }

    @Override
    public final void onSizeKnown(String path, long size)
    {
        totalSize = size;
        L.debug("size is " + size);
        // Files over 0x6000000 bytes (96 MiB) are rejected with -4003.
        if (size > 0x6000000L)
        {
            Message.obtain(handler, 2, 1, -4003).sendToTarget();
        }
    }

    @Override
    public final void onStarted(String sourcePath)
    {}

    @Override
    public final void onProgress(String sourcePath, long position)
    {
        // Hands the position to the main looper, where onDownloadProgress does the bookkeeping.
        handler.sendMessage(Message.obtain(handler, 3, Long.valueOf(position)));
    }

    @Override
    public final void onComplete(String sourcePath, Bundle resultData)
    {
        // Completion counts as progress to totalSize, which meets every "totalSize - 1" check. A
        // size the server did not report is the finished file's length.
        if (totalSize == -1L)
            totalSize = (new File(sourcePath)).length();
        handler.sendMessage(Message.obtain(handler, 3, Long.valueOf(totalSize)));
    }

    @Override
    public final void onDownloadError(String sourcePath, TransferException exception)
    {
        L.warn("download error", exception);
        // Cleared on the main thread, and only while the failed transfer is still the current one.
        handler.post(() -> {
            if (downloader != null && downloader.status == Transfer.Status.FAILED)
                downloader = null;
        });
        boolean connected;
        if (bufferWatcher != null && bufferWatcher.isConnected())
            connected = true;
        else
            connected = false;
        // A fatal error, or any error while still connected, ends playback. An IOException with
        // under 128 KiB (0x20000) free in the files directory reports -4002 instead of -4000.
        if (exception.fatal || connected)
        {
            if (exception.getCause() instanceof IOException)
            {
                StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
                if ((long)stat.getAvailableBlocks() * (long)stat.getBlockSize() < 0x20000L)
                {
                    Message.obtain(handler, 2, 1, -4002).sendToTarget();
                    return;
                }
            }
            // A non-fatal error while disconnected is reported only while still buffering. During
            // playback, checkLowBuffer restarts the cleared download instead.
            Message.obtain(handler, 2, 1, -4000).sendToTarget();
        } else
        if (buffering)
            Message.obtain(handler, 2, 1, -4000).sendToTarget();
    }
}
