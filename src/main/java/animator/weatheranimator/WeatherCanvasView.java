package animator.weatheranimator;

import animator.ContentsAnim;

import java.util.ArrayList;

import javafx.animation.AnimationTimer;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import util.ImageGrabber;

/**
 * Draws one weather card on its own canvas: the menu image, the handler's layered images fitted
 * and centered, a day label, and a row of min, current and max temperatures.
 */
public class WeatherCanvasView {

    private final Canvas canvas;
    public final AnimationHandler handler;
    private final AnimationTimer timer;
    private WeatherDrawingState ws;
    private GraphicsContext gc;

    private Font fontStyling;
    /**
     * X and baseline y of the day label; the temperature row reuses this x with its baseline moved
     * down by 80% of the canvas height.
     */
    private int[] textPos = {10, 25};

    /**
     * Enum representing different font families and their corresponding sizes.
     */
    public enum FontFormatLocal {
        Djuwara("font/Djuwara/Djuwara-1jgBe.ttf", 12),
        Museno("font/Museno/Museno-3l4yp.ttf", 16);

        private String url;
        private int size;

        FontFormatLocal(String url, int size) {
            this.url = url;
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public int getSize() {
            return size;
        }
    }
    Image menu = ImageGrabber.getImage("/images/menu", "menu", ".png");
    /**
     * Fits the menu image inside 128x128 keeping its aspect ratio; e.g. a 256x192 image gives
     * min(0.5, 0.667) = 0.5 and is drawn at 128x96.
     */
    double scale = Math.min(128 / menu.getWidth(), 128 / menu.getHeight());
    FontFormatLocal font;


    // Constructor for initializing canvas with position, size, and weather state
    public WeatherCanvasView(double x, double y, int width, int height, WeatherDrawingState ws) {
        // Initialize font for canvas display
        font = FontFormatLocal.Museno;
        // The enum path is prefixed with "/" so it resolves from the classpath root rather than
        // this class's package.
        fontStyling = Font.loadFont(getClass().getResourceAsStream("/" + font.getUrl()), font.getSize());

        // Set the current weather drawing state
        this.ws = ws;

        // Create new canvas with specified width and height
        canvas = new Canvas(width, height);
        canvas.setLayoutX(x);
        canvas.setLayoutY(y);

        // Initialize animation handler
        handler = new AnimationHandler();
        procureAnim_Contents(ws);

        // Obtain the graphics context for drawing
        gc = canvas.getGraphicsContext2D();

        // Animation Timer that redraws the canvas on each frame
        timer = new AnimationTimer() {
            @Override
            public void handle(long l) {
                draw();
            }
        };

        // Start the animation timer
        timer.start();
        startAnimation();
    }

    /**
     * Procures the animation contents for the given state through the handler.
     **/
    public void procureAnim_Contents(WeatherDrawingState ws) {
        handler.procureAnim_Contents(ws);
    }

    /**
     * Returns the Canvas Object
     *
     * @return the canvas
     */
    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * Starts the Timer Which Runs the Animation Contents Continuously
     */
    private void startAnimation() {
        // Create and start a new AnimationTimer that continuously calls the draw method on each frame.
        new AnimationTimer() {
            @Override
            public void handle(long currentTime) {
                // Call the draw method which handles the animation content rendering
                draw();
            }
        }.start(); // Start the timer to run the continuous loop
    }

    /**
     * Tells the handler whether it should keep updating the animation.
     *
     * @param val true to keep updating
     */
    public void setShouldUpdate(boolean val) {
        handler.setShouldUpdate(val);
    }

    /**
     * Hides or Shows the Sprite On Canvas
     *
     * @param val true to show
     */
    public void setVisible(boolean val) {
        canvas.setVisible(val);
    }

    /**
     * Returns if Animation On Canvas is Visible
     *
     * @return true if the canvas is visible
     */
    public boolean isVisible() {
        return canvas.isVisible();
    }


    private boolean shouldDraw = true;

    /**
     * Runs once per frame from the animation timers, so every frame is fully redrawn from the
     * handler's current images.
     */
    public void draw() {
        // Clearing before the visibility and shouldDraw checks leaves a hidden canvas blank
        // instead of holding its last frame.
        gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
        if (!canvas.isVisible()) return;

        if (!shouldDraw) return;

        // Day label shown at the top of the canvas
        String dayLabel = ws.dayString == null ? "null" : ws.dayString;
        ArrayList<ContentsAnim> handlerContents = handler.getDrawList();

        int index = 0;
        gc.drawImage(menu, 0, 0, menu.getWidth() * scale, menu.getHeight() * scale);

        for (ContentsAnim i : handlerContents) {
            Image layerImage = i.getCurrentImage();

            if (layerImage == null) continue;

            // Get image dimensions and scale
            double imageWidth = layerImage.getWidth();
            double imageHeight = layerImage.getHeight();
            double scaleX = canvas.getWidth() / imageWidth;
            double scaleY = canvas.getHeight() / imageHeight;
            // Fit the whole image inside the canvas keeping its aspect ratio; e.g. a 64x32 image
            // on a 128x128 canvas gives scaleX 2 and scaleY 4, so it is drawn at 128x64 and
            // centered at y 32.
            double drawScale = Math.min(scaleX, scaleY);
            double drawWidth = imageWidth * drawScale;
            double drawHeight = imageHeight * drawScale;

            // Apply offsets for different conditions
            double xOffset = 0, yOffset = 0;

            if (i.fileBaseName.startsWith("night")) {
            }

            // Snow layers fan out as rain's do
            if (i.fileBaseName.startsWith("snow")) {
                xOffset = index * 6 - (handlerContents.size() - 1) * 3;
                yOffset = (index % 2 == 0) ? 0 : 3;
            }

            if (i.fileBaseName.startsWith("rain")) {
                // Rain layers fan out 6px apart around the center, with odd layers dropped 3px;
                // with three entries the x offsets are -6, 0 and 6.
                xOffset = index * 6 - (handlerContents.size() - 1) * 3;
                yOffset = (index % 2 == 0) ? 0 : 3;
            }

            // Calculate the drawing position (centered with offsets)
            double centerX = (canvas.getWidth() - drawWidth) / 2;
            double centerY = (canvas.getHeight() - drawHeight) / 2;

            // Draw the image on the canvas
            gc.drawImage(layerImage, centerX + xOffset, centerY + yOffset, drawWidth, drawHeight);
            // Counts only images actually drawn, since null images skip this step, while size()
            // above counts every entry.
            index++;
        }

        // Draw background rectangle
        gc.setFill(new Color(0,0,0,0.5));
        gc.setFont(fontStyling);
        // Backdrop width estimate is half the font size per character; e.g. a 16pt font and
        // "Monday" gives 48px.
        int backdropWidth = (int)(fontStyling.getSize()*dayLabel.length()*.5);
        // The backdrop spans the 12px above the label baseline, with 10px corner arcs.
        gc.fillRoundRect(textPos[0], textPos[1] - 12, backdropWidth, 12, 10, 10);

        // Draw text with day description and stats
        gc.setFill(Color.WHITE);
        gc.fillText(dayLabel, textPos[0], textPos[1]);
        // Temperatures sit in three columns starting at 0, one third and two thirds of the canvas
        // width.
        gc.fillText("" + ws.weatherData.temp_min, textPos[0], textPos[1] + (canvas.getHeight()*.8));
        gc.fillText("" + ws.weatherData.temp, textPos[0] + (canvas.getWidth() / 3), textPos[1] + (canvas.getHeight()*.8));
        gc.fillText("" + ws.weatherData.temp_max, textPos[0] + (canvas.getWidth() / 3) * 2, textPos[1] + (canvas.getHeight()*.8));


    }


    /**
     * Adds the Canvas to the Root Pane
     *
     * @param parent the pane to add the canvas to
     */
    public void addToRoot(Pane parent) {
        parent.getChildren().add(canvas);
    }
}
