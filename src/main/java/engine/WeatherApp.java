/*
 * JavaFX entry point: main launches the application, and start builds the context from the weather
 * file, makes the stage transparent, and hands both to the window controller before starting it.
 */
package engine;

import animator.weatheranimator.WeatherWindowController;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import javafx.application.Application;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Starts the widget from the weather file named by the first argument, else weather.json in the
 * working directory.
 */
public class WeatherApp extends Application {

    /**
     * Package-visible so the test's subclass can reach the controller after start returns.
     */
    WeatherWindowController window;

    @Override
    public void start(Stage stage) throws IOException {
        List<String> args = getParameters().getRaw();
        // A file that can't be read or parsed throws out of start before any window is created.
        ApplicationContext context = new ApplicationContext(Path.of(args.isEmpty() ? "weather.json" : args.get(0)));
        // The window draws its own taskbar and fills its scene with Color.TRANSPARENT
        stage.initStyle(StageStyle.TRANSPARENT);
        window = new WeatherWindowController(this, context, stage);
        window.start();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
