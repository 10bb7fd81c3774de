package au.com.pelnovan.WeatherModel;

/**
 * Element type of WeatherClassList; nothing reads a member of it.
 */
public class WeatherClass {
}
