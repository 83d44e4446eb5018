/*
 * Plain fields filled by Gson from one element of the weather file's JSON array;
 * ApplicationContext computes dayString from date afterwards.
 */
package animator.weatheranimator;

/**
 * One day of the weather file, as a card draws it: the day label, its temperatures and the
 * condition that picks its animation layers.
 */
public class WeatherDrawingState {

    // The day's date as yyyy-MM-dd; may be missing
    public String date;
    // Name of the day's date, such as "Monday"; null where the date is missing
    public String dayString;
    // rain, snow, night, clear or clouds
    public String condition;
    public WeatherData weatherData;

    /**
     * The day's min, current and max temperatures in whole degrees.
     */
    public static class WeatherData {
        /**
         * Gson leaves a temperature that is absent from the file at 0.
         */
        public int temp_min, temp, temp_max;
    }
}
