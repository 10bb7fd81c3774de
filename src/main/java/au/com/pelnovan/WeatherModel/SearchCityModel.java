/*
 * Holds one city search result as five String fields, each with a getter and a setter. Latitude
 * and longitude stay text, so any code that needs coordinates must parse them itself.
 */
package au.com.pelnovan.WeatherModel;

/**
 * A city found by the city search, with its position. All values stay text.
 */
public class SearchCityModel {
    /**
     * Package-private like the other fields, so classes in this package can also reach it
     * directly.
     */
    String cityId;
    String name;
    String country;
    String latitude;
    String longitude;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
