package animator.weatheranimator;

import engine.ApplicationContext;

import javafx.application.Application;
import javafx.scene.layout.Pane;

/**
 * Controller for managing the weather canvas views, including setup,
 * interaction, and handling minimized/expanded states.
 */
public class WeatherDashboardController {

    // Views for current weather and the 4-day forecast
    public final WeatherCanvasView todayAnimationUnit;
    /**
     * Holds four slots, and the constructor fills one per day state, so DOWDrawingStates may have
     * at most four entries; the for-each loops below visit all four slots.
     */
    public final WeatherCanvasView[] forecastAnimations = new WeatherCanvasView[4];
    WeatherDrawingState[] DOWState;
    private int sprWidth, sprHeight;

    /**
     * Initializes the weather views from the application context.
     *
     * @param app the application
     * @param appContext the context holding the drawing states
     * @param yOffset vertical position of the first view
     */
    public WeatherDashboardController(Application app, ApplicationContext appContext, int yOffset) {
        // Today's view and the forecast views share the drawing states held by the application
        // context.
        WeatherDrawingState weatherState = appContext.weatherDrawingState;
        WeatherDrawingState[] dayOfWeekState = appContext.DOWDrawingStates;
        this.DOWState = dayOfWeekState;

        sprWidth = 128;
        sprHeight = 128;

        todayAnimationUnit = new WeatherCanvasView(0, yOffset, sprWidth, sprHeight, weatherState);

        for(int i = 0; i < dayOfWeekState.length; i++){
            // Views stack 128px apart below today's view: forecast i sits at yOffset + 128*(i+1),
            // so a yOffset of 25 puts the first forecast at 153.
            forecastAnimations[i] = new WeatherCanvasView(0, yOffset+(sprHeight*(i+1)), sprWidth, sprHeight, dayOfWeekState[i]);
        }
    }

    /**
     * Adds today's view and the forecast views to the root pane.
     *
     * @param root the pane to add the views to
     */
    public void start(Pane root) {
        todayAnimationUnit.addToRoot(root);

        for(int i = 0; i < DOWState.length; i++){
            forecastAnimations[i].addToRoot(root);
        }

    }

    /**
     * Toggles minimizing: if today's view is visible, hides it and all forecast views,
     * otherwise shows today's view again.
     */
    public void onMinimizePressed() {
        if (todayAnimationUnit.isVisible()) {
            todayAnimationUnit.setVisible(false);
            todayAnimationUnit.setShouldUpdate(false);

            for(WeatherCanvasView i: forecastAnimations){
                i.setVisible(false);
                //Update Sprite Should Only Be Updated When Forecast Is Drawn
                i.setShouldUpdate(i.isVisible());
            }
        } else {
            todayAnimationUnit.setVisible(true);
        }
        //Update Animation When Todays Forecast Is Being Drawn
        todayAnimationUnit.setShouldUpdate(todayAnimationUnit.isVisible());
    }

    /**
     * Restores the views if minimized and updates whether each view keeps animating.
     */
    public void onForecastPressed() {
        // Restores the views first, so the update flags set below see today's view as visible.
        if (isMinimized()) onMinimizePressed();

        //Update Animation When Todays Forecast Is Being Drawn
        todayAnimationUnit.setShouldUpdate(todayAnimationUnit.isVisible());
        for(WeatherCanvasView i: forecastAnimations){
            //Update Animation When Forecast Is Being Drawn
            i.setShouldUpdate(i.isVisible());
        }
    }

    /**
     * Checks if today's view is hidden.
     *
     * @return true if today's view is hidden, otherwise false.
     */
    public boolean isMinimized() {
        return todayAnimationUnit.isVisible() == false;
    }

    /**
     * Checks if today's view is shown.
     *
     * @return true if today's view is visible, otherwise false.
     */
    public boolean isExpanded() {
        return todayAnimationUnit.isVisible() == true;
    }

    /**
     * Returns the visibility state of the first forecast view.
     *
     * @return true if the first forecast view is visible, otherwise false.
     */
    public boolean isForecastExpanded() {
        // Only slot 0 is checked, because setForecastExpanded always shows or hides all four
        // together.
        return forecastAnimations[0].isVisible() == true;
    }

    /**
     * Sets the visibility of the forecast views based on the provided state.
     *
     * @param value true to show the forecast views, false to hide them.
     */
    public void setForecastExpanded(boolean value) {
        for(WeatherCanvasView i: forecastAnimations){
            i.setVisible(value);
            //Update Animation When Forecast Is Being Drawn
            i.setShouldUpdate(i.isVisible());
        }
    }


}
