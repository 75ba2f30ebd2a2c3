/*
 * Plain white canvas that reports the size of its last clip as its width and height, both 0 until
 * it is painted, and sets painted once it has been drawn.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SplashCanvas extends Canvas
{
    public int width;
    public int height;
    public boolean painted = false;

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void paint(Graphics g) {

        width = g.getClipWidth();
        height = g.getClipHeight();

        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);

        painted = true;
    }
}
