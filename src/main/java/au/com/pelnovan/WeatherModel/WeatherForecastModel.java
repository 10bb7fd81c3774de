/*
 * Plain data holder for one city's weather: city name, two country codes, temperature, description
 * and image name, all stored as strings. It also keeps the forecast entries twice, once as a flat
 * list and once as a list of inner lists. Setters store the values and references they are given
 * without checking them, so every getter returns null until its setter is called.
 */
package au.com.pelnovan.WeatherModel;

import java.util.List;

/**
 * Weather forecast model
 **/
public class WeatherForecastModel {
    String cityName;
    String countryCode;
    String citycountryCode;
    /**
     * Kept as text, so whoever fills it chooses the unit and the format.
     */
    String temparature;
    String weatherDesc;
    String weatherImg;

    List<NewWeatherModel> weatherList;
    /**
     * How entries are split into the inner lists is decided by whoever fills the model; nothing
     * here ties this to weatherList.
     */
    List<List<NewWeatherModel>> listofweatherList;

    public List<List<NewWeatherModel>> getListofweatherList() {
        return listofweatherList;
    }

    public void setListofweatherList(List<List<NewWeatherModel>> listofweatherList) {
        this.listofweatherList = listofweatherList;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<NewWeatherModel> getWeatherList() {
        return weatherList;
    }

    public void setWeatherList(List<NewWeatherModel> weatherList) {
        this.weatherList = weatherList;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCitycountryCode() {
        return citycountryCode;
    }

    public void setCitycountryCode(String citycountryCode) {
        this.citycountryCode = citycountryCode;
    }

    public String getTemparature() {
        return temparature;
    }

    public void setTemparature(String temparature) {
        this.temparature = temparature;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public String getWeatherImg() {
        return weatherImg;
    }

    public void setWeatherImg(String weatherImg) {
        this.weatherImg = weatherImg;
    }
}
