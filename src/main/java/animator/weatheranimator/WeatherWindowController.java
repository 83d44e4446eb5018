/*
 * Builds the weather window: a transparent pane with a taskbar image and three buttons across the
 * top, and the dashboard's weather canvases stacked below it. The constructor must run before
 * start(), because start() builds the taskbar, whose button handlers use the stage and the
 * dashboard controller set up in the constructor. start() then adds the canvases, hides the
 * forecast views, and shows the stage at the right screen edge, always on top. Dragging the
 * taskbar image moves the stage, and the close button exits the platform and then runs the
 * registered shutdown listeners.
 */
package animator.weatheranimator;

import engine.ApplicationContext;

import java.util.ArrayList;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import util.ImageGrabber;

public class WeatherWindowController {
    /**
     * Created in the constructor with a vertical offset equal to the taskbar height. Today's view
     * therefore starts at y=25 and the forecast views at 153, 281, 409 and 537.
     */
    WeatherDashboardController weatherDashboardController;

    Pane root;
    public Stage stage;

    int animWidth = 128;
    int animHeight = 128;


    HBox hBox = new HBox();
    private double dragStartX, dragStartY, stageStartX, stageStartY;
    boolean isPinned = true;
    private int pinnedY = 35;

    private double screenWidth, screenHeight;

    /**
     * Tracks whether the forecast views are shown. The forecast button toggles it, and the
     * minimize button resyncs it from the first forecast view's visibility.
     */
    private boolean showForcast = false;

    /**
     * Listeners are appended by addShutDownListener and run in insertion order when the close
     * button is clicked.
     */
    private ArrayList<Runnable> shutdownL = new ArrayList<>();

    Image taskbarImg = ImageGrabber.getImage("/images/menu", "taskbar", ".png");

    CustomTaskBar taskBar;

    /*
    TaskBar Object Allows for Draggable Window Functionality
     */
    class CustomTaskBar {
        private Button closeButton, minimizeButton, forecastButton;
        ImageView taskbarView;
        /**
         * Static, so the outer constructor can read it before any taskbar exists, to offset the
         * dashboard views below the bar.
         */
        public static int height = 25;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return animWidth;
        }

        /**
         * The image is added before the buttons, so the buttons come later in the child list and
         * are drawn on top of it.
         */
        CustomTaskBar(Pane root, ArrayList<Runnable> shutdownL) {
            taskbarView = new ImageView(taskbarImg);
            taskbarView.setLayoutX(0);
            taskbarView.setLayoutY(0);
            taskbarView.setFitWidth(animWidth);
            taskbarView.setFitHeight(height);

            root.getChildren().add(taskbarView);
            initButtons(root, shutdownL);

        }

        public void initButtons(Pane root, ArrayList<Runnable> shutdownL) {
            minimizeButton = new Button("-");
            closeButton = new Button("x");
            forecastButton = new Button("\uD83D\uDCC5");
            // 25 - 6 gives 19px square buttons; a layout Y of 3 leaves 3px above and below each
            // button within the bar.
            int buttonSize = height - 6;

            for (Button i : new Button[]{minimizeButton, closeButton, forecastButton}) {
                i.setMinSize(buttonSize, buttonSize);
                i.setPrefSize(buttonSize, buttonSize);
                i.setMaxSize(buttonSize, buttonSize);
            }

            // With a width of 128, close sits at x=106 and ends at 125, leaving a 3px right
            // margin. Minimize sits at 86 and ends at 105, one pixel left of close.
            closeButton.setLayoutX(animWidth - 22);
            forecastButton.setLayoutX(3);
            minimizeButton.setLayoutX(animWidth - 42);


            closeButton.setLayoutY(3);
            forecastButton.setLayoutY(3);
            minimizeButton.setLayoutY(3);

            installButtonStyling(closeButton);
            installButtonStyling(forecastButton);
            installButtonStyling(minimizeButton);

            // Attach listeners for mouse entering the root pane
            root.setOnMouseEntered(e -> {
                minimizeButton.setVisible(true);
                closeButton.setVisible(true);
                forecastButton.setVisible(true);
            });

            // Close button exits the application and runs the shutdown listeners
            closeButton.setOnMouseClicked(e -> {
                Platform.exit();

                for (Runnable i : shutdownL) i.run();
            });

            // After the toggle, showForcast is read back from the first forecast view. A minimize
            // that hid everything leaves it false, so the next forecast press shows the forecasts.
            minimizeButton.setOnMouseClicked(e -> {
                weatherDashboardController.onMinimizePressed();
                showForcast = weatherDashboardController.isForecastExpanded();
            });

            // onForecastPressed first restores today's view if minimized. The toggle then runs on
            // the synced flag: for example, after a minimize the flag is false, so this click
            // shows all four forecast views.
            forecastButton.setOnMouseClicked(e -> {
                weatherDashboardController.onForecastPressed();

                // Check if forecast is currently shown and update accordingly
                if (showForcast) {
                    weatherDashboardController.setForecastExpanded(false);
                    showForcast = false;
                } else {
                    weatherDashboardController.setForecastExpanded(true);
                    showForcast = true;
                }
            });

            // Prevent the stage from being iconified
            stage.iconifiedProperty().addListener((obs, wasIconified, isIconified) -> {
                if (isIconified) {
                    stage.setIconified(false); // Undo iconification
                }
            });
            root.getChildren().add(closeButton);
            root.getChildren().add(minimizeButton);
            root.getChildren().add(forecastButton);

        }

    }

    public boolean isShowForcast() {
        return showForcast;
    }

    //Standard Button Styling For Given Theme
    private void installButtonStyling(Button button) {
        // Each colour is a CSS hex value with alpha that ends in its own semicolon, because the
        // builder below appends the next declaration directly after it.
        installButtonStyling(button, "#098bd151;", "#7b070776;", "#05c33b76;");
    }

    //Custom Button Styling Allowing For Button Color Change
    private void installButtonStyling(Button button, String c1, String c2, String c3) {
        // The three styles differ only in background colour. The handlers below swap between them:
        // press gives pressed, release gives normal, enter gives hover, and exit gives normal.
        String normalStyle = "-fx-background-color: " + c1
                + "-fx-text-fill: white;"
                + "-fx-background-radius: 4;"
                + "-fx-padding: 0;"
                + "-fx-font-size: 12px;"
                + "-fx-alignment: center;";

        String hoverStyle = "-fx-background-color: " + c2
                + "-fx-text-fill: white;"
                + "-fx-background-radius: 4;"
                + "-fx-padding: 0;"
                + "-fx-font-size: 12px;"
                + "-fx-alignment: center;";

        String pressedStyle = "-fx-background-color: " + c3
                + "-fx-text-fill: white;"
                + "-fx-background-radius: 4;"
                + "-fx-padding: 0;"
                + "-fx-font-size: 12px;"
                + "-fx-alignment: center;";

        button.setStyle(normalStyle);

        button.setOnMousePressed(e -> button.setStyle(pressedStyle)); // Pressed
        button.setOnMouseReleased(e -> button.setStyle(normalStyle)); // Released
        button.setOnMouseEntered(e -> button.setStyle(hoverStyle)); // Hover enter
        button.setOnMouseExited(e -> button.setStyle(normalStyle)); // Hover exit

    }

    public WeatherWindowController(Application app, ApplicationContext appContext,Stage stage) {
        this.stage = stage;

        weatherDashboardController = new WeatherDashboardController(app, appContext, CustomTaskBar.height);

        this.screenWidth = appContext.screenWidth;
        this.screenHeight = appContext.screenHeight;
    }

    //Initialize Stage and Setup Scene Logic For Program
    public void start() {
        Pane root = new Pane();
        root.setBackground(Background.EMPTY);
        Scene scene;
        taskBar = new CustomTaskBar(root, shutdownL);
        // The scene height is six 128px rows plus the 25px bar, which gives 793.
        scene = new Scene(root, animWidth, (animHeight * 6) + CustomTaskBar.height);
        scene.setFill(Color.TRANSPARENT);


        // The canvases are added after the taskbar. The forecast views are then hidden, so the
        // window opens with only today's view, matching showForcast being false.
        weatherDashboardController.start(root);
        weatherDashboardController.setForecastExpanded(false);

        installDragBehavior();
        stage.setScene(scene);
        stage.setWidth(animWidth);
        stage.setHeight(animHeight*6);
        stage.setOpacity(1);
        // Places the window flush with the right screen edge (x = screenWidth - 128), with y = 35
        // - 5 = 30.
        stage.setX(screenWidth - animWidth);
        stage.setY(pinnedY - 5);
        stage.setAlwaysOnTop(true);

        stage.setScene(scene);
        stage.show();

    }

    //Installs drag behavior on the taskbar for moving the window
    private void installDragBehavior() {
        // stageStartX + (tempX - stageStartX) equals tempX, so on release the stage stays where
        // the drag left it.
        Runnable positionPinned = () -> {
            double tempX = stage.getX();
            double tempY = stage.getY();

            stage.setX(stageStartX + (tempX - stageStartX));
            stage.setY(stageStartY + (tempY - stageStartY));

        };

        // Mouse pressed event to capture the initial drag start position
        taskBar.taskbarView.setOnMousePressed(event -> {
            dragStartX = event.getScreenX();
            dragStartY = event.getScreenY();
            stageStartX = stage.getX();
            stageStartY = stage.getY();
        });

        // Mouse dragged event to update the stage's position
        taskBar.taskbarView.setOnMouseDragged(event -> {
            double offsetX = event.getScreenX() - dragStartX;
            double offsetY = event.getScreenY() - dragStartY;
            stage.setX(stageStartX + offsetX);
            stage.setY(stageStartY + offsetY);
        });

        // Mouse released event to finalize the position
        taskBar.taskbarView.setOnMouseReleased(event -> {
            positionPinned.run();
        });
    }

    public void show() {
        stage.show();
    }

    public void hide() {
        stage.hide();
    }

    public void setPosition(double x, double y) {
        stage.setX(x);
        stage.setY(y);
    }

    public void addShutDownListener(Runnable r) {
        shutdownL.add(r);
    }

    public Stage getStage() {
        return stage;
    }

    public WeatherDashboardController getWeatherDashboardController() {
        return weatherDashboardController;
    }
}
