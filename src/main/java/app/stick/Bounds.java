package app.stick;

/**
 * A rectangle on the 720 x 1118 design screen, with the text size of what is drawn in it.
 */
public class Bounds {

    public float x;
    public float y;
    public int width;
    public int height;
    public int fontSize;

    public Bounds(float x, float y, int width, int height, int fontSize) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.fontSize = fontSize;
    }
}
