/*
 * Holds one day's forecast together with the city it belongs to and that city's current
 * conditions, every value as a String. Fields are filled one at a time through the setters and
 * read back through the getters. Country code, city name and city id have setters but no getters,
 * so outside this package they can be written but not read.
 */
package au.com.pelnovan.WeatherModel;

/**
 * One day of a city's forecast, as read from the stored WeatherData JSON. All values stay text.
 */
public class NewWeatherModel {
    /**
     * Fields are package-private, so any class in this package can read or write them without the
     * accessors.
     */
    String weatherDate;
    String weatherDesc;
    /**
     * Kept as text, so a caller that needs a number must parse it and handle a value that does not
     * parse.
     */
    String temparature;
    String weatherIcon;
    String countryCode;
    String cityName;
    String cityId;
    /**
     * Current conditions are stored on each day's object, next to that day's own icon and
     * temperature.
     */
    String currentweatherIcon;
    String currentweatherTemperature;

    public String getWeatherDate() {
        return weatherDate;
    }

    public void setWeatherDate(String weatherDate) {
        this.weatherDate = weatherDate;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public String getTemparature() {
        return temparature;
    }

    public void setTemparature(String temparature) {
        this.temparature = temparature;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCurrentweatherIcon() {
        return currentweatherIcon;
    }

    public void setCurrentweatherIcon(String currentweatherIcon) {
        this.currentweatherIcon = currentweatherIcon;
    }

    public String getCurrentweatherTemperature() {
        return currentweatherTemperature;
    }

    public void setCurrentweatherTemperature(String currentweatherTemperature) {
        this.currentweatherTemperature = currentweatherTemperature;
    }
}
