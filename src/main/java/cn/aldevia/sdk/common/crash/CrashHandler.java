package cn.aldevia.sdk.common.crash;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 未捕获异常处理：把时间、运行环境和异常堆栈写入崩溃文件，然后交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    @Nullable
    private final CrashInfoProviderable mProvider;
    @Nullable
    private final Thread.UncaughtExceptionHandler mPreviousHandler;

    public CrashHandler(@Nullable CrashInfoProviderable provider) {
        mProvider = provider;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        mPreviousHandler = previous instanceof CrashHandler ? ((CrashHandler) previous).mPreviousHandler : previous;
    }

    @Override
    public void uncaughtException(@NotNull Thread thread, @NotNull Throwable throwable) {
        XLog.e(TAG, throwable, "uncaught exception in thread ", thread.getName());
        dumpCrash(thread, throwable);
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * @return 写入的文件，没有写成时为 null
     */
    @Nullable
    public File dumpCrash(@NotNull Thread thread, @NotNull Throwable throwable) {
        if (mProvider == null || StringUtil.isEmpty(mProvider.provideCrashFileStoragePath())) {
            return null;
        }
        long now = System.currentTimeMillis();
        File dir = new File(mProvider.provideCrashFileStoragePath());
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String fileName = mProvider.provideCrashFileName(String.valueOf(now));
        File file = new File(dir, StringUtil.isEmpty(fileName) ? now + "_crash" : fileName);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            PrintWriter printWriter = new PrintWriter(writer);
            printWriter.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(now)));
            printWriter.println("thread: " + thread.getName());
            printWriter.println(StringUtil.getStringEmptyDefault(mProvider.provideEnvironment()));
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                    // ignored
                }
            }
        }
    }
}
