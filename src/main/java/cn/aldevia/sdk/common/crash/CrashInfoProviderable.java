/*
 * Supplies the environment text, the directory for crash files and a file name for each crash.
 */
package cn.aldevia.sdk.common.crash;

/**
 * 崩溃信息提供者：运行环境描述、崩溃文件目录和文件名
 */
public interface CrashInfoProviderable {

    String provideEnvironment();

    String provideCrashFileStoragePath();

    /**
     * @param baseName 崩溃时间戳（毫秒）的文本
     */
    String provideCrashFileName(String baseName);
}
