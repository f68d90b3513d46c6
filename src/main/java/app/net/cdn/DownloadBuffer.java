/*
 * A file-backed download buffer in which a writer fills a cache file named by serial through
 * getOutput, and readers pull from it through getInput or openStream. readBuffered blocks on lock
 * when no bytes are available yet, and wakes when notified or when the wait ends. The shared state
 * decides each read's outcome: bytesRead against size for completion, errorCode (-1 means none),
 * closed, and waiting. getInput always flushes the output first, so a reader sees every byte
 * written so far.
 */
package app.net.cdn;

import app.stream.p2p.runtime.AppRuntime;
import app.net.error.ClosedException;
import app.net.error.NetException;
import app.net.error.TimeoutException;
import app.util.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载缓存
 */
public final class DownloadBuffer {
    /**
     * Monitor for readBuffered's wait; must be non-null before any read, and a writer signals new
     * data by clearing waiting and notifying it.
     */
    public Object lock;
    public static File cacheDir;
    public int attempt;
    /**
     * Total expected length; a read returns -1 once bytesRead reaches it.
     */
    public int size;
    public int serial;

    public volatile int readCount;

    public volatile boolean closed;
    public volatile int bytesRead;
    public Throwable error;
    public volatile InputStream input;
    public volatile OutputStream output;
    /**
     * Bytes to discard before the next real read; they are not counted in bytesRead.
     */
    public int skipCount;
    /**
     * Set before each wait; if it is still true after waking, the wait is treated as a timeout.
     */
    public volatile boolean waiting;
    /**
     * -1 means no error; any other value makes an empty read throw the exception built by
     * createError.
     */
    public volatile int errorCode;
    /**
     * Selects the ".bk" file name, so a backup copy never shares a file with the primary buffer of
     * the same serial.
     */
    public boolean backup;
    public Closeable closeable;

    /**
     * Removes the whole cache directory, not a single file; the static path stays cached, so a
     * later getCacheDir(true) recreates it.
     */
    public static void deleteCacheFile() {
        File cacheDir = getCacheDir(false);
        if (cacheDir.exists()) {
            FileUtils.delete(cacheDir);
        }
    }

    public static File getCacheDir(boolean create) {
        // Resolved once per process from the config name plus "_bf"; later config changes do not
        // move it.
        if (null == cacheDir) {
            AppRuntime runtime = AppRuntime.getInstance();
            String name = runtime.getConfig().getName() + "_bf";
            cacheDir = new File(FileUtils.getCacheDir(runtime.getContext()), name);
        }
        if (create && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Idempotent through closed; the closeable is closed first, then the streams, then the file is
     * deleted. An exception from any close propagates and skips the later steps, but closed is
     * already true.
     */
    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        if (closeable != null) {
            closeable.close();
        }
        if (input != null) {
            input.close();
            input = null;
        }
        if (output != null) {
            output.close();
            output = null;
        }
        getFile().delete();
    }

    public int getSerial() {
        return serial;
    }

    public InputStream openStream(final float timeout) throws IOException {
        // A fresh FileInputStream starts at the file's beginning, so any earlier reader is dropped
        // first.
        if (input != null) {
            try {
                input.close();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            input = null;
        }

        return new FilterInputStream(getInput()) {
            @Override
            public int available() throws IOException {
                // Reports the total size, not the bytes remaining.
                return sizeOf(DownloadBuffer.this);
            }

            @Override
            public void close() throws IOException {
                super.close();
                // Closing the wrapper closes the whole buffer, which deletes its file.
                DownloadBuffer.this.close();
            }

            @Override
            public synchronized void mark(int readLimit) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean markSupported() {
                return false;
            }

            @Override
            public int read() throws IOException {
                byte[] buff = new byte[1];
                return read(buff, 0, 1) != -1 ? buff[0] & 0xff : -1;
            }

            @Override
            public synchronized void reset() throws IOException {
                throw new UnsupportedOperationException();
            }

            @Override
            public long skip(long byteCount) throws IOException {
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] buffer) throws IOException {
                return read(buffer, 0, buffer.length);
            }

            @Override
            public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
                return readBuffered(buffer, byteOffset, byteCount, timeout);
            }
        };
    }

    public final InputStream getInput() throws IOException {
        // getOutput creates the file when it is absent, so the FileInputStream below has something
        // to open.
        getOutput().flush();
        if (input == null) {
            synchronized (this) {
                // Double-checked under this; the volatile field makes the published stream visible
                // to other threads.
                if (input == null) {
                    input = new FileInputStream(getFile());
                }
            }
        }
        return input;
    }

    public final OutputStream getOutput() throws IOException {
        if (output == null) {
            synchronized (this) {
                if (output == null) {
                    output = new FileOutputStream(getFile());
                }
            }
        }
        return output;
    }

    public int getBytesRead() {
        return bytesRead;
    }

    public final File getFile() {
        File cacheDir = getCacheDir(true);
        if (backup) {
            // For example, serial 42 gives "42.bf", or "42.bf.bk" when backup is set;
            // getCacheDir(true) makes sure the directory exists.
            return new File(cacheDir, File.separator + serial + ".bf.bk");
        } else {
            return new File(cacheDir, File.separator + serial + ".bf");
        }
    }

    public final IOException createError() {
        final int error = errorCode;
        // Only called when errorCode is not -1; 1 and 2 have fixed messages, and other codes are
        // appended to the text, for example "io error:5".
        if (1 == error) {
            return new NetException("data check fail");
        } else if (2 == error) {
            return new NetException("response error");
        } else {
            return new NetException("io error:" + error);
        }
    }

    public int readBuffered(byte[] buffer, int byteOffset, int byteCount, float timeLimit) throws IOException {
        synchronized (lock) {
            if (isComplete()) {
                return -1;
            }
            if (closed) {
                // A stored error, if any, becomes the cause, so callers can see why the buffer was
                // closed.
                if (null == error) {
                    throw new ClosedException("closed");
                }
                throw new ClosedException("closed", error);
            }
            if (skipCount > 0) {
                int skipLength = skipCount;
                // Uses the caller's buffer as scratch when it is large enough, otherwise a
                // temporary array of skipCount bytes.
                byte[] skipBuff = buffer.length >= skipLength ? buffer : new byte[skipLength];
                readFrom(skipBuff, 0, skipLength);
                skipCount = 0;
            }
            int read = readFrom(buffer, byteOffset, byteCount);
            if (read > 0) {
                bytesRead += read;
                return read;
            }
            if (-1 != errorCode) {
                throw createError();
            }
            try {
                waiting = true;
                // Waits at least 50 ms: a timeLimit of 20 gives 50, and one of 3000 gives 3000.
                int wait = (int) Math.max(timeLimit, 50f);
                lock.wait(wait);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (-1 != errorCode) {
                throw createError();
            }
            // No writer cleared the flag during the wait, so no data arrived.
            if (waiting) {
                throw new TimeoutException("time out");
            }
            read = readFrom(buffer, byteOffset, byteCount);
            // Even after a signal, an empty second read is reported as a timeout rather than
            // returned as zero.
            if (read <= 0) {
                throw new TimeoutException("time out");
            }
            bytesRead += read;
            return read;
        }
    }

    public static int sizeOf(DownloadBuffer buffer) {
        return buffer.size;
    }

    public boolean isComplete() {
        return bytesRead >= size;
    }

    public final int readFrom(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return getInput().read(buffer, byteOffset, byteCount);
    }

    public void setCloseable(Closeable closeable) {
        this.closeable = closeable;
    }

    public int getSize() {
        return size;
    }

    public boolean isFullyRead() {
        // Compares readCount, not bytesRead, against size.
        return readCount >= size;
    }
}
