/*
 * Each log call takes two independent paths. The console path is gated by debugLevel and goes to
 * the Loggable or stdout. The file path is gated by enableLogFile and bufferLevel and puts a
 * timestamped line into a shared buffer. Config is held by reference, so setter calls made after
 * construction change later log calls. start and stop only govern the automatic flush when the
 * buffer fills; flush itself runs whenever it is called, and stop flushes before clearing the
 * flag.
 */
package cn.aldevia.sdk.common;

import cn.aldevia.sdk.common.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 日志实现：不低于 debugLevel 的日志交给 {@link Loggable}（未设置时输出到标准输出），
 * 开启日志文件时不低于 bufferLevel 的日志先缓存，再由 {@link #flush()} 或缓存满时追加写入
 * logoutPath 下的 "前缀_日期.log"。
 */
public class BaseLog {

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    /**
     * Once the buffer holds this many lines, a started logger flushes from inside log(). While
     * stopped, lines keep accumulating until flush() or stop() is called.
     */
    private static final int MAX_BUFFERED_LINES = 64;

    private final Config mConfig;
    private final List<String> mBuffer = new ArrayList<>();
    private boolean mStarted;

    public BaseLog(@NotNull Config config) {
        mConfig = config;
    }

    @NotNull
    public Config getConfig() {
        return mConfig;
    }

    public synchronized void start() {
        mStarted = true;
    }

    public synchronized void stop() {
        flush();
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void log(int level, String tag, String msg, @Nullable Throwable throwable) {
        // Console and file levels are checked separately. With the defaults DEBUG and WARN, an
        // INFO line reaches the console but not the file, and a VERBOSE line reaches neither.
        if (level >= mConfig.mDebugLevel) {
            Loggable loggable = mConfig.mLoggable;
            if (loggable != null) {
                loggable.log(level, tag, msg, throwable);
            } else {
                System.out.println(levelName(level) + "/" + tag + ": " + msg);
                if (throwable != null) {
                    throwable.printStackTrace(System.out);
                }
            }
        }
        if (mConfig.mEnableLogFile && level >= mConfig.mBufferLevel) {
            // SimpleDateFormat is not thread-safe, so creating one per line keeps concurrent log()
            // calls from sharing an instance.
            String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + levelName(level) + "/" + tag + ": " + msg;
            if (throwable != null) {
                StringWriter sw = new StringWriter();
                throwable.printStackTrace(new PrintWriter(sw));
                // The stack trace follows a newline, so one buffered entry can span several lines
                // in the file.
                line = line + "\n" + sw;
            }
            boolean full;
            synchronized (mBuffer) {
                mBuffer.add(line);
                // With 63 lines buffered, the 64th add makes full true, and a started logger then
                // flushes all 64.
                full = mBuffer.size() >= MAX_BUFFERED_LINES;
            }
            if (full && mStarted) {
                flush();
            }
        }
    }

    /**
     * 把缓存的日志写入文件；目录不可写时丢弃
     */
    public void flush() {
        List<String> lines;
        synchronized (mBuffer) {
            if (mBuffer.isEmpty()) {
                return;
            }
            // Lines are copied out and the buffer is cleared under the lock, so the file I/O that
            // follows runs without holding it and other threads can keep logging.
            lines = new ArrayList<>(mBuffer);
            mBuffer.clear();
        }
        String path = mConfig.mLogoutPath;
        // The buffer was already cleared, so without a path, or when the directory cannot be
        // created, the copied lines are dropped.
        if (StringUtil.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The date in the name starts a new file each day; with the default prefix the name has
        // the form xlink_yyyyMMdd.log.
        String name = StringUtil.getStringEmptyDefault(mConfig.mLogPreFix) + "_"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log";
        Writer writer = null;
        try {
            // Passing true opens the file in append mode, so repeated flushes on one day add to
            // the same file; the text is encoded as UTF-8.
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name), true), Charset.forName("UTF-8"));
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException ignored) {
            // 无法写日志文件时不影响运行
        } finally {
            if (writer != null) {
                try {
                    // Closing also pushes the writer's buffered text to the file; a failure on
                    // close is ignored like a write failure.
                    writer.close();
                } catch (IOException ignored) {
                    // ignored
                }
            }
        }
    }

    @NotNull
    static String levelName(int level) {
        switch (level) {
            case VERBOSE:
                return "V";
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            case ERROR:
                return "E";
            default:
                // Levels outside 2..6 print their number, e.g. 7 gives "7".
                return String.valueOf(level);
        }
    }

    /**
     * 日志配置
     */
    public static class Config {
        /**
         * Defaults: console output from DEBUG up and file buffering from WARN up, but file logging
         * stays off until setEnableLogFile(true). The prefix is xlink, and with no Loggable the
         * console lines go to System.out.
         */
        int mBufferLevel = WARN;
        int mDebugLevel = DEBUG;
        boolean mEnableLogFile = false;
        String mLogoutPath;
        String mLogPreFix = "xlink";
        Loggable mLoggable;

        public Config setBufferLevel(int level) {
            mBufferLevel = level;
            return this;
        }

        public Config setDebugLevel(int level) {
            mDebugLevel = level;
            return this;
        }

        public Config setEnableLogFile(boolean enable) {
            mEnableLogFile = enable;
            return this;
        }

        public Config setLogoutPath(String path) {
            mLogoutPath = path;
            return this;
        }

        public Config setLogPreFix(String preFix) {
            mLogPreFix = preFix;
            return this;
        }

        public Config setLoggable(Loggable loggable) {
            mLoggable = loggable;
            return this;
        }

        public int getBufferLevel() {
            return mBufferLevel;
        }

        public int getDebugLevel() {
            return mDebugLevel;
        }

        public boolean isEnableLogFile() {
            return mEnableLogFile;
        }

        public String getLogoutPath() {
            return mLogoutPath;
        }

        public String getLogPreFix() {
            return mLogPreFix;
        }

        public Loggable getLoggable() {
            return mLoggable;
        }

        @NotNull
        public JSONObject toJsonObj() {
            // Only the presence of a Loggable is reported, and the path and prefix pass through
            // StringUtil.wrapEmptyString.
            return new JsonBuilder()
                    .put("buffer_level", mBufferLevel)
                    .put("debug_level", mDebugLevel)
                    .put("enable_log_file", mEnableLogFile)
                    .put("log_path", StringUtil.wrapEmptyString(mLogoutPath))
                    .put("log_prefix", StringUtil.wrapEmptyString(mLogPreFix))
                    .put("loggable", mLoggable != null)
                    .toJsonObj();
        }

        @Override
        public String toString() {
            return toJsonObj().toString();
        }
    }
}
