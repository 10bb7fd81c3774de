/*
 * Data holder that pairs a city's name, id, country code and flag with its weather data. The data
 * is kept both as raw text and as a parsed JSONObject, and each is set on its own, so nothing
 * keeps the two in step.
 */
package au.com.pelnovan.WeatherModel;

import org.json.JSONObject;

public class WeatherJsonModel {
    String cityName;
    String citycountryFlag;
    String cityId;

    public String getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Despite its name, this is the JSON as a string; weatherJson holds the parsed object.
     */
    String jsonObject;

    JSONObject weatherJson;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public JSONObject getWeatherJson() {
        return weatherJson;
    }

    public void setWeatherJson(JSONObject weatherJson) {
        this.weatherJson = weatherJson;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    String countryCode;

    public String getCitycountryFlag() {
        return citycountryFlag;
    }

    public void setCitycountryFlag(String citycountryFlag) {
        this.citycountryFlag = citycountryFlag;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
