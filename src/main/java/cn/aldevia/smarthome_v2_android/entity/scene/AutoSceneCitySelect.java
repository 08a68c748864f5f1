/*
 * Holds a picked place as the codes of its country, province and city plus a single display name.
 * The four-argument constructor fills all fields at once, and the empty one leaves them null for
 * the setters.
 */
package cn.aldevia.smarthome_v2_android.entity.scene;

import java.io.Serializable;

/**
 * Place picked in the city dialog: codes of its country, province and city, and the joined name.
 */
public class AutoSceneCitySelect implements Serializable {

    private static final long serialVersionUID = 1L;

    private String countryCode;
    private String provinceCode;
    private String cityCode;
    /**
     * Stored as passed. Nothing here builds it from the codes, so it can disagree with them if one
     * is changed alone.
     */
    private String name;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AutoSceneCitySelect() {
    }
    public AutoSceneCitySelect(String countryCode, String provinceCode, String cityCode, String name) {
        this.countryCode = countryCode;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.name = name;
    }
}
