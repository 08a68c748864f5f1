/*
 * Constant holder for the mine module; the private constructor prevents instances.
 */
package cn.aldevia.mine;

/**
 * 我的模块常量
 */
public class MineConstants {

    /**
     * FileProvider 的 authority（应用包名 + ".file_provider"），拍照裁剪头像、拍摄证件时使用
     */
    public static final String FILE_PROVIDER = "cn.aldevia.shell.file_provider";

    private MineConstants() {
    }
}
