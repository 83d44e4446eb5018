/*
 * Records the primary screen's bounds and parses the weather file into five states. It then names
 * each dated day's weekday and splits the states into today and the four forecast days. All fields
 * are final, set once in the constructor.
 */
package engine;

import animator.weatheranimator.WeatherDrawingState;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

/**
 * What the controllers read: the primary screen's size, today's drawing state and the next four
 * days' states, read from the weather file.
 */
public class ApplicationContext {

    public final double screenWidth, screenHeight;
    public final WeatherDrawingState weatherDrawingState;
    public final WeatherDrawingState[] DOWDrawingStates;

    /**
     * Reads the weather file: a JSON array of today and the next four days.
     *
     * @param weatherFile the weather file
     * @throws IOException if it can't be read or doesn't hold five days
     */
    public ApplicationContext(Path weatherFile) throws IOException {
        Rectangle2D bounds = Screen.getPrimary().getBounds();
        screenWidth = bounds.getWidth();
        screenHeight = bounds.getHeight();

        WeatherDrawingState[] days;
        try (Reader reader = Files.newBufferedReader(weatherFile)) {
            // The reader closes once parsing ends; an empty file makes Gson return null, which the
            // length check below reports as an IOException.
            days = new Gson().fromJson(reader, WeatherDrawingState[].class);
        }
        if (days == null || days.length != 5) {
            throw new IOException(weatherFile + " must hold today and the next four days");
        }
        for (WeatherDrawingState day : days) {
            if (day.date != null) {
                // LocalDate.parse expects ISO yyyy-MM-dd and throws DateTimeParseException
                // otherwise; the test file's first day gives "Wednesday".
                day.dayString = LocalDate.parse(day.date).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            }
        }
        weatherDrawingState = days[0];
        // Copies indexes 1 to 4 (the end is exclusive), so DOWDrawingStates always has exactly
        // four entries.
        DOWDrawingStates = Arrays.copyOfRange(days, 1, 5);
    }
}
