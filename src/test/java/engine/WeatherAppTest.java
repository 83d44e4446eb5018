/*
 * Launches TestApp on a daemon thread with the test weather file and waits for its start to
 * finish. Ordered tests then drive the shared window through its buttons and synthetic mouse
 * events. Helpers run each check on the FX thread through fx, and sample frames or canvas
 * snapshots. Every test leaves the window expanded with the forecast hidden, which the next one
 * relies on, so the order matters.
 */
package engine;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import animator.ContentsAnim;
import animator.weatheranimator.WeatherCanvasView;
import animator.weatheranimator.WeatherDashboardController;
import animator.weatheranimator.WeatherWindowController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program as main does, from src/test/resources/weather.json (rain today, then snow,
 * night, clear and an unknown condition on a day with no date), and works its window.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WeatherAppTest {

    /**
     * Completes started only after the real start has returned, so the test sees a fully built
     * window.
     */
    public static class TestApp extends WeatherApp {
        static final CompletableFuture<TestApp> started = new CompletableFuture<>();

        @Override
        public void start(Stage stage) throws IOException {
            super.start(stage);
            started.complete(this);
        }
    }

    static final String WEATHER_FILE = "src/test/resources/weather.json";
    static WeatherWindowController window;
    static WeatherDashboardController dashboard;
    static WeatherCanvasView today;
    static WeatherCanvasView[] forecast;

    @BeforeAll
    static void launch() throws Exception {
        // Application.launch blocks until the platform exits, so it runs on its own daemon thread
        // that won't keep the JVM alive after the tests.
        Thread fxLauncher = new Thread(() -> Application.launch(TestApp.class, WEATHER_FILE));
        fxLauncher.setDaemon(true);
        fxLauncher.start();
        // If start throws, started is never completed and this get times out after 20 seconds.
        window = TestApp.started.get(20, SECONDS).window;
        dashboard = window.getWeatherDashboardController();
        today = dashboard.todayAnimationUnit;
        forecast = dashboard.forecastAnimations;
    }

    /**
     * Runs call on the FX application thread and waits up to 5 seconds; an exception inside call
     * comes back wrapped in an ExecutionException, which is why test 3 checks getCause.
     */
    static <T> T fx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get(5, SECONDS);
    }

    static void mouse(Node node, EventType<MouseEvent> type, double screenX, double screenY) {
        // Sets scene coordinates to 0,0 and the given screen coordinates, with the primary button
        // held, and fires the event straight at the node without hit testing.
        node.fireEvent(new MouseEvent(type, 0, 0, screenX, screenY, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    static void click(String buttonText) throws Exception {
        fx(() -> {
            for (Node n : window.getStage().getScene().getRoot().getChildrenUnmodifiable()) {
                // Only direct children of the root are searched, so a nested button would not be
                // found and the click would do nothing.
                if (n instanceof Button b && b.getText().equals(buttonText)) mouse(b, MouseEvent.MOUSE_CLICKED, 0, 0);
            }
            return null;
        });
    }

    static List<String> layers(WeatherCanvasView card) throws Exception {
        // The list is read on the FX thread, where the timeline advances its layers.
        return fx(() -> card.handler.getDrawList().stream().map(c -> c.fileBaseName).toList());
    }

    /** Samples the card's first layer over half a second: true when its frame changed. */
    static boolean advances(WeatherCanvasView card) throws Exception {
        // Ten samples 50 ms apart span about five ticks of the 100 ms timer, so a running layer
        // shows several frames; get(0) needs a non-empty draw list.
        Set<Image> seen = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            seen.add(fx(() -> card.handler.getDrawList().get(0).getCurrentImage()));
            Thread.sleep(50);
        }
        return seen.size() > 1;
    }

    static boolean whiteBetween(Image img, int fromY, int toY) {
        for (int y = fromY; y < toY; y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // Any single pixel brighter than 0.95 in rows fromY to toY - 1 counts as white.
                if (img.getPixelReader().getColor(x, y).getBrightness() > 0.95) return true;
            }
        }
        return false;
    }

    @Test
    @Order(1)
    void startOpensTodayAtRightScreenEdge() throws Exception {
        fx(() -> {
            Stage stage = window.getStage();
            assertEquals(StageStyle.TRANSPARENT, stage.getStyle());
            assertTrue(stage.isShowing() && stage.isAlwaysOnTop());
            // The window opens 128 px in from the primary screen's right edge and 30 px down, with
            // the taskbar image first among the root's children and the three buttons in that
            // order.
            assertEquals(Screen.getPrimary().getBounds().getWidth() - 128, stage.getX());
            assertEquals(30, stage.getY());
            List<Node> children = stage.getScene().getRoot().getChildrenUnmodifiable();
            assertNotNull(((ImageView) children.get(0)).getImage());
            assertEquals(List.of("x", "-", "\uD83D\uDCC5"), children.stream()
                    .filter(n -> n instanceof Button).map(n -> ((Button) n).getText()).toList());
            return null;
        });
        assertTrue(dashboard.isExpanded());
        assertFalse(dashboard.isForecastExpanded());
        assertFalse(window.isShowForcast());
    }

    @Test
    @Order(2)
    void cardsDrawDayLabelAndTemperatures() throws Exception {
        fx(() -> { dashboard.setForecastExpanded(true); return null; });
        // The pause gives the forecast cards time to show and draw before they are snapshotted.
        Thread.sleep(300);
        List<WeatherCanvasView> cards = new ArrayList<>(List.of(forecast));
        cards.add(0, today);
        for (WeatherCanvasView card : cards) {
            // Looks for white pixels in rows 13 to 25 for the day label and rows 114 to 127 for
            // the temperatures.
            Image drawn = fx(() -> card.getCanvas().snapshot(null, null));
            assertTrue(whiteBetween(drawn, 13, 26), "day label");
            assertTrue(whiteBetween(drawn, 114, 128), "temperatures");
        }
        fx(() -> { dashboard.setForecastExpanded(false); return null; });
    }

    @Test
    @Order(3)
    void weatherFileGivesTodayAndFourDays(@TempDir Path dir) throws Exception {
        // Built on the FX thread because the constructor calls Screen.getPrimary().
        ApplicationContext context = fx(() -> new ApplicationContext(Path.of(WEATHER_FILE)));
        assertEquals("Wednesday", context.weatherDrawingState.dayString);
        assertEquals(List.of(3, 5, 8), List.of(context.weatherDrawingState.weatherData.temp_min,
                context.weatherDrawingState.weatherData.temp, context.weatherDrawingState.weatherData.temp_max));
        assertEquals(4, context.DOWDrawingStates.length);
        assertEquals("Thursday", context.DOWDrawingStates[0].dayString);
        // The fifth day has no date, so its dayString stays null.
        assertNull(context.DOWDrawingStates[3].dayString);

        Path fourDays = dir.resolve("four.json");
        // Deletes the first line that mentions snow (the second day), which leaves four days, so
        // the constructor must throw; this relies on one day per line.
        Files.writeString(fourDays, Files.readString(Path.of(WEATHER_FILE)).replaceFirst("\\{[^\\n]*snow[^\\n]*\\n", ""));
        Exception e = assertThrows(Exception.class, () -> fx(() -> new ApplicationContext(fourDays)));
        assertInstanceOf(IOException.class, e.getCause());
    }

    @Test
    @Order(4)
    void eachCardAnimatesItsOwnCondition() throws Exception {
        // Rain and snow give three layers each, and the unknown condition on forecast[3] gives an
        // empty list.
        assertEquals(List.of("rain1", "rain2", "rain3"), layers(today));
        assertEquals(List.of("snow1", "snow2", "snow3"), layers(forecast[0]));
        assertEquals(List.of("night"), layers(forecast[1]));
        assertEquals(List.of("clear"), layers(forecast[2]));
        assertEquals(List.of(), layers(forecast[3]));
    }

    @Test
    @Order(5)
    void framesAdvanceWhileShownHoldWhileHiddenAndLoop() throws Exception {
        // Today's card is updating, while the hidden forecast cards hold their frames.
        assertTrue(advances(today));
        assertFalse(advances(forecast[0]));
        fx(() -> {
            ContentsAnim layer = forecast[0].handler.getDrawList().get(0);
            Image first = layer.getCurrentImage();
            // Three steps return to the first image, so the snow1 layer must have exactly three
            // frames.
            layer.nextFrame();
            assertNotSame(first, layer.getCurrentImage());
            layer.nextFrame();
            layer.nextFrame();
            assertSame(first, layer.getCurrentImage());
            return null;
        });
    }

    @Test
    @Order(6)
    void forecastButtonTogglesStackedForecastAndRestoresMinimized() throws Exception {
        click("\uD83D\uDCC5");
        assertTrue(dashboard.isForecastExpanded());
        assertTrue(window.isShowForcast());
        // Forecast cards stack 128 px apart under today's card: card i sits at 25 + 128 × (i + 1),
        // so the first is at 153 and the fourth at 537.
        for (int i = 0; i < 4; i++) assertEquals(25 + 128 * (i + 1), forecast[i].getCanvas().getLayoutY());
        assertTrue(advances(forecast[0]));

        click("\uD83D\uDCC5");
        assertFalse(dashboard.isForecastExpanded());

        // From minimized, the forecast button both restores the window and opens the forecast.
        click("-");
        click("\uD83D\uDCC5");
        assertTrue(dashboard.isExpanded());
        assertTrue(dashboard.isForecastExpanded());
        click("\uD83D\uDCC5");
    }

    @Test
    @Order(7)
    void minimizeButtonHidesAndStopsEveryCardThenShowsToday() throws Exception {
        click("\uD83D\uDCC5");
        click("-");
        // Minimizing closes the forecast and stops today's frames; pressing "-" again restores
        // only today.
        assertTrue(dashboard.isMinimized());
        assertFalse(dashboard.isForecastExpanded());
        assertFalse(advances(today));

        click("-");
        assertTrue(dashboard.isExpanded());
        assertFalse(dashboard.isForecastExpanded());
        assertTrue(advances(today));

        click("\uD83D\uDCC5");
        assertTrue(dashboard.isForecastExpanded());
        click("\uD83D\uDCC5");
    }

    @Test
    @Order(8)
    void draggingTaskbarMovesWindowByMouseDelta() throws Exception {
        fx(() -> {
            Stage stage = window.getStage();
            Node taskbar = stage.getScene().getRoot().getChildrenUnmodifiable().get(0);
            double x = stage.getX(), y = stage.getY();
            // Pressing at (500, 500) and dragging to (480, 530) is a delta of (-20, +30), which
            // the stage position must follow exactly.
            mouse(taskbar, MouseEvent.MOUSE_PRESSED, 500, 500);
            mouse(taskbar, MouseEvent.MOUSE_DRAGGED, 480, 530);
            mouse(taskbar, MouseEvent.MOUSE_RELEASED, 480, 530);
            assertEquals(x - 20, stage.getX());
            assertEquals(y + 30, stage.getY());
            return null;
        });
    }

    @Test
    @Order(9)
    void closeButtonRunsShutdownListenersInOrder() throws Exception {
        List<Integer> ran = new ArrayList<>();
        // Listeners added after start must all run on close, in the order they were registered.
        window.addShutDownListener(() -> ran.add(1));
        window.addShutDownListener(() -> ran.add(2));
        click("x");
        assertEquals(List.of(1, 2), ran);
    }
}
