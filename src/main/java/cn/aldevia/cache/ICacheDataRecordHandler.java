package cn.aldevia.cache;

import androidx.annotation.NonNull;

import java.util.Collection;

/**
 * Description： 缓存数据变化记录处理接口<br>
 */
public interface ICacheDataRecordHandler<K> {


    /**
     * 是否存在变化记录
     *
     * @param key 数据的key标识符
     * @return 是否存在变化
     */
    boolean hasValueChanged(K key);

    /**
     * 特定数据的某个指定标识的变化记录
     *
     * @param key   数据的key标识符
     * @param tag   变化的标识
     * @return 特定变动的为{@param tag}的数据是否变化
     */
    boolean hasValueChangedTag(K key, String tag);

    /**
     * 判断特定标识值的数据是否有变化记录
     *
     * @param tagSource 改变的维度
     * @param key       数据的key标识符
     * @return 是否变化
     */
    boolean hasTagSourceValueChanged(String tagSource, K key);

    /**
     * 表示该维度标识的是否存在值改变
     *
     * @param tagSource 改变的维度
     * @return 是否存在变化
     */
    boolean hasTagSource(String tagSource);

    /**
     * 表示该维度标识的是否存在值改变
     *
     * @param tagSources 改变的维度
     * @return 是否存在变化
     */
    boolean hasMultiTagSource(String... tagSources);

    /***
     * 获取所有变化的Key
     *
     * @return 所有变化的Key集合
     */
    @NonNull
    Collection<K> getAllValueChangedKeys();

    /**
     * 获取缓存数据发生改变的原因集合
     *
     * @return 缓存数据发生改变的原因集合
     */
    @NonNull
    Collection<String> getAllTagSources();

    /***
     * 获取指定的{@param tagSource}的缓存数据记录
     *
     * @param tagSource   改变的维度
     * @return key的集合
     */
    @NonNull
    Collection<K> getAllTagSourceChangedKeys(String tagSource);

    /**
     * 根据缓存数据的tag获取指定的tag数据的变化列表
     *
     * @param key key数据
     * @return 指定tag数据变化列表
     */
    @NonNull
    Collection<String> getAllValueChangedTags(K key);

    /**
     * 打印当前所有缓存数据变化情况
     *
     * @return 变化情况的文本
     */
    @NonNull
    String printAllChangedRecordDesc();
}
