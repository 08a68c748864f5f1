/*
 * City record for an indexable, pinyin-sorted list: it keeps city and province codes and names,
 * plus a pinyin form of the city name that the four-argument constructor and setCityName recompute
 * through PinyinUtil. The index list reads that pinyin through getFieldIndexBy and can overwrite
 * it through setFieldPinyinIndexBy.
 */
package cn.aldevia.mine.house.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.aldevia.base.interfaces.Pinyinable;
import cn.aldevia.base.utils.PinyinUtil;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

public class City implements IndexableEntity, Pinyinable, Serializable {
    /**
     * Prefix that getCompletedCityCode puts in front of the province and city codes.
     */
    public static final String COUNTRY_CODE = "F001";

    private String cityCode;
    private String cityName;
    private String cityNamePinyin;
    private String provinceCode;
    private String provinceName;

    /**
     * Leaves every field null, including the pinyin, until setters run; setCityName fills name and
     * pinyin together.
     */
    public City() {
    }

    public City(String cityCode, String cityName, String provinceCode, String provinceName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.provinceCode = provinceCode;
        this.provinceName = provinceName;
        this.cityNamePinyin = PinyinUtil.getPingYin(this.cityName);
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        this.cityNamePinyin = PinyinUtil.getPingYin(this.cityName);
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * Joins COUNTRY_CODE, province code and city code, e.g. province "P1" and city "C2" give
     * "F001P1C2"; if either code is null or empty it returns an empty string instead.
     */
    public String getCompletedCityCode() {
        if (!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode)) {
            return COUNTRY_CODE.concat(provinceCode).concat(cityCode);
        }
        return "";
    }

    @NonNull
    @Override
    public String getPinyin() {
        return cityNamePinyin;
    }

    @NonNull
    @Override
    public String getOriginal() {
        return cityName;
    }

    @Override
    public String getFieldIndexBy() {
        return cityNamePinyin;
    }

    /**
     * Replaces cityName but leaves the stored pinyin as it was, unlike setCityName, which
     * recomputes it.
     */
    @Override
    public void setFieldIndexBy(String indexField) {
        this.cityName = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.cityNamePinyin = pinyin;
    }
}
