/*
 * Holds one country: its code, name, coordinates as doubles and a count field. toString returns
 * countryName unchanged, so an unset name yields null, unlike City, which substitutes an empty
 * string.
 */
package cn.aldevia.smarthome_v2_android.entity.geography;

import java.io.Serializable;

public class Country implements Serializable {

    private static final long serialVersionUID = 1L;

    private int count;
    private String countryCode;
    private String countryName;
    private double countryLatitude;
    /**
     * Coordinates default to 0.0 when unset, which cannot be told apart from a real zero.
     */
    private double countryLongitude;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public double getCountryLatitude() {
        return countryLatitude;
    }

    public void setCountryLatitude(double countryLatitude) {
        this.countryLatitude = countryLatitude;
    }

    public double getCountryLongitude() {
        return countryLongitude;
    }

    public void setCountryLongitude(double countryLongitude) {
        this.countryLongitude = countryLongitude;
    }

    @Override
    public String toString() {
        // Returns null when the name is unset. String.valueOf or concatenation would turn that
        // into the text "null", and code calling toString directly receives null itself.
        return countryName;
    }
}
