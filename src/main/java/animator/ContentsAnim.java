/*
 * Loads a layer's numbered PNG frames once, at construction, and cycles through them. A timer
 * calls nextFrame, and drawing reads getCurrentImage.
 */
package animator;

import java.util.ArrayList;

import javafx.scene.image.Image;

import util.ImageGrabber;

/**
 * One animated layer: the frames fileBaseName_0.png, fileBaseName_1.png, ... of a folder, looping.
 */
public class ContentsAnim {

    public final String fileBaseName;
    private final ArrayList<Image> frames = new ArrayList<>();
    private int frame;

    public ContentsAnim(String folder, String fileBaseName) {
        this.fileBaseName = fileBaseName;
        // Frames are probed from _0 upward, and loading stops at the first index with no image, so
        // a gap ends the sequence and finding none leaves the layer empty.
        for (Image img; (img = ImageGrabber.getImage(folder, fileBaseName + "_" + frames.size(), ".png")) != null; ) {
            frames.add(img);
        }
    }

    /**
     * Returns the current frame, or null where the layer has no frames.
     */
    public Image getCurrentImage() {
        return frames.isEmpty() ? null : frames.get(frame);
    }

    /**
     * Moves to the next frame, back to the first after the last.
     */
    public void nextFrame() {
        // Modulo wraps the index: with three frames, index 2 goes back to 0.
        if (!frames.isEmpty()) frame = (frame + 1) % frames.size();
    }
}
