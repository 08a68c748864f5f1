/*
 * Project entry for an indexed, searchable list. The constructor computes the name's pinyin once
 * with PinyinUtil. getPinyin and getOriginal return "" instead of null, so indexing and search
 * always get a string. The IndexableEntity setters can later overwrite the name and the pinyin
 * independently of each other.
 */
package cn.aldevia.mine.house.model;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.Pinyinable;
import cn.aldevia.base.utils.PinyinUtil;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * Project entry for the indexed list. Indexing and searching use the pinyin of the name.
 */
public class Project implements IndexableEntity, Pinyinable, Serializable {

    private String id;
    private String name;
    private String namePinyin;
    private String address;

    public Project(String id, String name) {
        this(id, name, null);
    }

    public Project(String id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
        // Computed once; later changes to name do not refresh it.
        this.namePinyin = PinyinUtil.getPingYin(name);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @NonNull
    @Override
    public String getPinyin() {
        // Falls back to "" when the name had no pinyin or the constructor got a null name.
        return namePinyin == null ? "" : namePinyin;
    }

    @NonNull
    @Override
    public String getOriginal() {
        return name == null ? "" : name;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Replaces only the name; namePinyin keeps its old value unless setFieldPinyinIndexBy is
        // also called.
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.namePinyin = pinyin;
    }
}
