/*
 * Holds one province: its code, name, coordinates as doubles and a count, field for field like
 * Country. toString returns provinceName as is, which is null when the name was never set.
 */
package cn.aldevia.smarthome_v2_android.entity.geography;

import java.io.Serializable;

public class Province implements Serializable {

    private static final long serialVersionUID = 1L;

    private int count;
    private String provinceCode;
    private String provinceName;
    private double provinceLatitude;
    /**
     * Coordinates default to 0.0 when unset, so a missing position reads as a real zero.
     */
    private double provinceLongitude;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    public double getProvinceLatitude() {
        return provinceLatitude;
    }

    public void setProvinceLatitude(double provinceLatitude) {
        this.provinceLatitude = provinceLatitude;
    }

    public double getProvinceLongitude() {
        return provinceLongitude;
    }

    public void setProvinceLongitude(double provinceLongitude) {
        this.provinceLongitude = provinceLongitude;
    }

    @Override
    public String toString() {
        // No null guard here, unlike City, so an unset name gives null and not an empty string.
        return provinceName;
    }
}
