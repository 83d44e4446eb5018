/*
 * Maps a drawing state's condition to a list of ContentsAnim layers, and runs one shared 100 ms
 * timeline that advances every layer in the current draw list. The timeline starts playing in the
 * constructor, so frames advance until setShouldUpdate(false) pauses them. procureAnim_Contents
 * can swap the layers at any time.
 */
package animator.weatheranimator;

import animator.ContentsAnim;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.util.Duration;

/**
 * Holds a card's animation layers for its weather condition and advances their frames over time
 * while the card should update.
 */
public class AnimationHandler {

    // Layer base names for each condition; rain and snow layers are fanned out when drawn
    private static final Map<String, List<String>> LAYERS = Map.of(
            "rain", List.of("rain1", "rain2", "rain3"),
            "snow", List.of("snow1", "snow2", "snow3"),
            "night", List.of("night"),
            "clear", List.of("clear"),
            "clouds", List.of("clouds"));

    private ArrayList<ContentsAnim> drawList = new ArrayList<>();
    /**
     * The lambda reads the drawList field on each tick, so once procureAnim_Contents replaces the
     * list, the timer advances the new layers.
     */
    private final Timeline frameTimer = new Timeline(new KeyFrame(Duration.millis(100), e -> {
        for (ContentsAnim i : drawList) i.nextFrame();
    }));

    public AnimationHandler() {
        frameTimer.setCycleCount(Animation.INDEFINITE);
        frameTimer.play();
    }

    /**
     * Sets the draw list to the layers for the state's condition; an unknown condition has none.
     */
    public void procureAnim_Contents(WeatherDrawingState ws) {
        drawList = new ArrayList<>();
        // String.valueOf turns a null condition into "null", which has no entry, so getOrDefault
        // gives no layers rather than the Map.of map throwing on a null key.
        for (String name : LAYERS.getOrDefault(String.valueOf(ws.condition), List.of())) {
            drawList.add(new ContentsAnim("/images/weather", name));
        }
    }

    /**
     * Advances the frames while true, holds them where they are while false.
     */
    public void setShouldUpdate(boolean val) {
        if (val) frameTimer.play();
        else frameTimer.pause();
    }

    public ArrayList<ContentsAnim> getDrawList() {
        return drawList;
    }
}
