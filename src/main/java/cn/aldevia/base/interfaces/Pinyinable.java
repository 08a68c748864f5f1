package cn.aldevia.base.interfaces;

import androidx.annotation.NonNull;

/**
 * Pairs a Chinese string with its pinyin form; neither may be null.
 */
public interface Pinyinable {

    /**
     * get the original Chinese character
     *
     * @return original chinese string
     */
    @NonNull
    String getOriginal();

    /**
     * get the pinyin string
     *
     * @return pinyin string
     */
    @NonNull
    String getPinyin();

}
