package au.com.pelnovan.WeatherModel;

import java.util.ArrayList;

/**
 * Weather model for multiple weather display
 */

public class WeatherClassList extends ArrayList<WeatherClass> {
}
