/*
 * Loads classpath images, giving null where none exists.
 */
package util;

import java.net.URL;

import javafx.scene.image.Image;

/**
 * Loads images from the classpath.
 */
public class ImageGrabber {

    /**
     * Returns the classpath image at folder + "/" + name + ext, e.g. ("/images/menu", "menu", ".png")
     * gives /images/menu/menu.png, or null where there is none.
     */
    public static Image getImage(String folder, String name, String ext) {
        // A leading "/" in folder resolves from the classpath root; without it, the path is taken
        // relative to package util.
        URL url = ImageGrabber.class.getResource(folder + "/" + name + ext);
        return url == null ? null : new Image(url.toExternalForm());
    }
}
