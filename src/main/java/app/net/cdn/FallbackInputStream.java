/*
 * Streams a download first from a peer DownloadBuffer and switches to a fallback source when that
 * stalls or fails. While neither a CDN reader nor a backup buffer exists, reads go through the
 * wrapped buffer stream, and the total time since the first read is kept in elapsed. When elapsed
 * reaches timeoutLimit, or a read throws, the peer stream is closed and every later read goes to
 * readFallback. readFallback prefers a backup buffer from the ResponseSource and otherwise uses a
 * CdnReader that resumes at offset. Traffic is recorded per source.
 */
package app.net.cdn;

import android.os.SystemClock;
import android.util.Log;

import app.stream.p2p.runtime.AppRuntime;
import app.event.TrafficEvent;
import app.http.CdnReader;
import app.rtc.Session;
import app.net.error.NetException;
import app.net.error.TimeoutException;
import app.stats.TrafficMonitor;
import app.stream.p2p.util.Logger;

import java.io.FilterInputStream;
import java.io.IOException;

public class FallbackInputStream extends FilterInputStream {
    public final DownloadBuffer source;
    public final int timeoutLimit;
    public final String cdnKey;
    public final ResponseSource backupProvider;
    public final Session params;
    public final boolean cdnEnabled;
    public final TrafficMonitor traffic;

    /**
     * Position in the download already delivered to the caller; a CDN reader created later starts
     * here.
     */
    public int offset = 0;
    public CdnReader cdnStream;
    public DownloadBuffer backupStream;
    public String errorReason;
    public NetException cdnError;
    public int elapsed = 0;
    public long startTime = -1;
    public boolean finished = false;

    public FallbackInputStream(DownloadBuffer buffer, Session params,
                               String cdnKey, int countdown,
                               boolean cdnEnabled, ResponseSource backupProvider) throws IOException {
        super(buffer.openStream(AppRuntime.getInstance().getConfig().getReadTimeout()));
        this.source = buffer;
        this.params = params;
        this.cdnKey = cdnKey;
        this.cdnEnabled = cdnEnabled;
        this.traffic = TrafficMonitor.of(params.getTrafficKey());
        // Read budget for the peer phase; for example, a read timeout of 5000 and a countdown of
        // 1200 leave 3800 ms.
        this.timeoutLimit = AppRuntime.getInstance().getConfig().getReadTimeout() - countdown;
        this.backupProvider = backupProvider;
    }

    public boolean matchesAttempt(int attempt) {
        return source.attempt == attempt;
    }

    public final void closeBackup() {
        if (backupStream != null) {
            try {
                backupStream.close();
                backupStream = null;
            } catch (IOException ignore) {
            }
        }
    }

    public final void closeCdnStream() {
        if (null != cdnStream) {
            try {
                cdnStream.close();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Closing the wrapped stream also closes the source buffer, which deletes its file.
        super.close();
        closeCdnStream();
        closeBackup();
    }

    public final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public boolean isRetryable() {
        return !finished && source.attempt != 0;
    }

    /**
     * Backup is tried only while no CDN reader exists; once the CDN is used, every later read
     * stays on it.
     */
    public final int readFallback(byte[] buffer, int byteOffset, int byteCount, String reason, boolean decideBackup) throws IOException {
        if (null == cdnStream) {
            // A backup is fetched only on the error path (decideBackup true); the elapsed-timeout
            // path goes straight to the CDN.
            if (decideBackup && backupProvider.hasResponse() && null == backupStream) {
                backupStream = backupProvider.fetchCache();
                Logger.info("DCInputStream", "start reviver backup file");
            }
            if (null != backupStream) {
                try {
                    int read = backupStream.readBuffered(buffer, byteOffset, byteCount, AppRuntime.getInstance().getConfig().getReadTimeout());
                    // The backup's own progress becomes the offset, so a CDN reader opened after a
                    // backup failure resumes from that point.
                    setOffset(backupStream.getBytesRead());
                    if (read > 0) {
                        traffic.add(TrafficEvent.peer(false, read));
                    }
                    return read;
                } catch (Throwable e) {
                    // A failing backup is dropped and the read falls through to the CDN below
                    // instead of throwing.
                    closeBackup();
                    Logger.error("DCInputStream", "backup read error:\n"
                            + Log.getStackTraceString(e));
                }
            }
        }
        if (!cdnEnabled) {
            // The same exception instance is rethrown on every later call.
            if (null == cdnError) {
                cdnError = new NetException("can't read cdn");
            }
            throw cdnError;
        }
        try {
            if (null == cdnStream) {
                // Created lazily at the current offset; the last argument is true only for CDN
                // mode 1.
                cdnStream = new CdnReader(cdnKey,
                        source.getSize(), null, offset,
                        params.getCdnMode() == 1);
            }
            int count = cdnStream.read(buffer, byteOffset, byteCount, reason);
            if (count > 0) {
                traffic.add(TrafficEvent.cdn(count));
                setOffset(offset + count);
            }
            return count;
        } catch (Throwable e) {
            closeCdnStream();
            // Every failure reaches the caller as a NetException, with other throwables wrapped.
            if (e instanceof NetException) {
                throw (NetException) e;
            }
            throw new NetException(e);
        }
    }

    public final void recordTimeout(int type) {
        params.setTimedOut(true);
        // Type 1 is the elapsed-budget timeout and logs the time used; other types log only the
        // type.
        if (type == 1) {
            Logger.info("DCInputStream", "timeout used:" + elapsed);
        } else {
            Logger.info("DCInputStream", "timeout(" + type + ")");
        }
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int read() throws IOException {
        byte[] buffer = new byte[1];
        // Masks the byte to 0..255 so that a 0xFF byte is not mistaken for end of stream (-1).
        return read(buffer, 0, 1) != -1 ? buffer[0] & 0xff : -1;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        if (null == cdnStream && null == backupStream) {
            //仅一阶段时才记录时间
            try {
                if (-1 == startTime) {
                    startTime = elapsedRealtime();
                }
                // elapsed is updated after each read, so the budget is checked before the next
                // read and counts from the first one.
                if (elapsed >= timeoutLimit) {//超时阈值
                    recordTimeout(1);
                    super.close();
                    errorReason = "timeout";
                    return readFallback(buffer, byteOffset, byteCount, errorReason, false);
                }
                int count = super.read(buffer, byteOffset, byteCount);
                if (count > 0) {
                    traffic.add(TrafficEvent.peer(false, count));
                }
                setOffset(source.getBytesRead());
                // Time since the first read, not the duration of this call.
                elapsed = (int) (elapsedRealtime() - startTime);
                return count;
            } catch (Throwable e) {
                // A TimeoutException counts as "timeout"; any other failure is logged and counts
                // as "packetLoss".
                if (e instanceof TimeoutException) {
                    recordTimeout(2);
                    errorReason = "timeout";
                } else {
                    Logger.info("DCInputStream", Log.getStackTraceString(e));
                    errorReason = "packetLoss";
                }
                // Records how far the peer got before the failure, so a fallback continues without
                // repeating bytes.
                setOffset(source.getBytesRead());
                super.close();
                return readFallback(buffer, byteOffset, byteCount, errorReason, true);
            }
        } else {
            return readFallback(buffer, byteOffset, byteCount, errorReason, false);
        }
    }
}
