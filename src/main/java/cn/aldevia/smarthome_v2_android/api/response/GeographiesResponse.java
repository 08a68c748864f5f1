/*
 * Plain holders for geography lookups, one nested type per depth: countries alone, provinces with
 * their country, cities with their country and province, and a single place spelled out down to
 * the city. The outer class holds nothing and only groups them; each nested type is static, so it
 * can be built and serialized without an outer instance.
 */
package cn.aldevia.smarthome_v2_android.api.response;

import cn.aldevia.smarthome_v2_android.entity.geography.City;
import cn.aldevia.smarthome_v2_android.entity.geography.Country;
import cn.aldevia.smarthome_v2_android.entity.geography.Province;

import java.io.Serializable;
import java.util.List;

/**
 * Geography answers as the scene screens use them: the countries, the provinces of a country,
 * the cities of a province, and places resolved from city codes.
 */
public class GeographiesResponse {

    /**
     * Serializable covers the list only if the List class and every Country in it are serializable
     * too; otherwise writing the object throws NotSerializableException.
     */
    public static class CountryResponse implements Serializable {

        /**
         * Stays null until setList runs, so a reader may see null rather than an empty list.
         */
        private List<Country> list;

        /**
         * Hands back the stored list itself, so edits through it show up in this response.
         */
        public List<Country> getList() {
            return list;
        }

        public void setList(List<Country> list) {
            this.list = list;
        }

    }
    /**
     * No serialVersionUID is declared here or in the other nested types, so the JVM derives one
     * from the class shape, and adding or renaming a field makes earlier serialized copies
     * unreadable.
     */
    public static class ProvinceResponse implements Serializable {

        private List<Province> list;
        /**
         * The country fields sit beside the list and are set independently; nothing here ties them
         * to the provinces in it.
         */
        private String countryCode;
        private String countryName;
        /**
         * Primitive doubles start at 0.0, so a coordinate never set reads the same as one at zero
         * latitude or longitude.
         */
        private double countryLatitude;
        private double countryLongitude;

        public List<Province> getList() {
            return list;
        }

        public void setList(List<Province> list) {
            this.list = list;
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

        /**
         * Stores the value as given, with no range check, so a latitude outside -90 to 90 is kept.
         */
        public void setCountryLatitude(double countryLatitude) {
            this.countryLatitude = countryLatitude;
        }

        public double getCountryLongitude() {
            return countryLongitude;
        }

        public void setCountryLongitude(double countryLongitude) {
            this.countryLongitude = countryLongitude;
        }

    }
    /**
     * Carries the same country fields as ProvinceResponse plus province fields; the two types
     * share no base class, so a change to one has to be copied to the other by hand.
     */
    public static class CityResponse implements Serializable {

        private List<City> list;
        private String countryCode;
        private String countryName;
        private double countryLatitude;
        private double countryLongitude;
        /**
         * Province fields start as null or 0.0, like the country ones, until their setters run.
         */
        private String provinceCode;
        private String provinceName;
        private double provinceLatitude;
        private double provinceLongitude;

        /**
         * Same as CountryResponse.getList: the stored list itself, possibly null.
         */
        public List<City> getList() {
            return list;
        }

        public void setList(List<City> list) {
            this.list = list;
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

    }
    /**
     * Has no list: it describes one place at three levels, twelve fields in all, four per level
     * (code, name, latitude, longitude).
     */
    public static class CountryProvinceCityResponse implements Serializable {

        private String countryCode;
        private String countryName;
        private double countryLatitude;
        private double countryLongitude;
        private String provinceCode;
        private String provinceName;
        private double provinceLatitude;
        private double provinceLongitude;
        /**
         * City fields follow the same pattern; a name may be set while its coordinates stay at
         * 0.0, since each setter is independent.
         */
        private String cityCode;
        private String cityName;
        private double cityLatitude;
        private double cityLongitude;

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

        public String getCityCode() {
            return cityCode;
        }

        /**
         * Plain assignment, so a null code is stored as null.
         */
        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public double getCityLatitude() {
            return cityLatitude;
        }

        public void setCityLatitude(double cityLatitude) {
            this.cityLatitude = cityLatitude;
        }

        public double getCityLongitude() {
            return cityLongitude;
        }

        /**
         * None of the setters validate or normalize, so the getters return exactly what went in.
         */
        public void setCityLongitude(double cityLongitude) {
            this.cityLongitude = cityLongitude;
        }

    }
}
