/*
 * Base for rectangular screen elements: paint draws a bordered box whose colours come from
 * two-entry arrays indexed by state, 0 for normal and 1 for selected. Subclasses call it before
 * drawing their content. saveClip and restoreClip keep one saved clip rectangle per widget.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Rectangular widget with a bevelled border, drawn in a normal or a selected colour set
 *
 */
public class Widget
{
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    /**
     * The arrays are created per instance, so the colour constructor changes only that widget.
     */
    public int[] fillColors = { 0xffffff, 0xffffff };
    public int[] topColors = { 0xffffff, 0x000000 };   // Colour of the top of the cell
    public int[] bottomColors = { 0xffffff, 0x000000 };// bottom of the cell

    public final static int NORMAL = 0;
    public final static int SELECTED = 1;
    /**
     * This value indexes the colour arrays, so only 0 and 1 are valid.
     */
    public int state = NORMAL;

    private int clipX = 0, clipY = 0, clipWidth = 0, clipHeight = 0;

    public Widget() {
    }

    public Widget(int pxpos, int pypos, int pwidth, int pheight) {
        x = pxpos;
        y = pypos;
        width = pwidth;
        height = pheight;
    }

    public Widget(int pxpos, int pypos, int pwidth, int pheight, int pFillColor0, int pTopColor0, int pBottomColor0, int pFillColor1, int pTopColor1, int pBottomColor1) {
        x = pxpos;
        y = pypos;
        width = pwidth;
        height = pheight;
        fillColors[0] = pFillColor0;
        fillColors[1] = pFillColor1;
        topColors[0] = pTopColor0;
        topColors[1] = pTopColor1;
        bottomColors[0] = pBottomColor0;
        bottomColors[1] = pBottomColor1;
    }

    public final void setSelected(boolean value) {
        state = (value) ? SELECTED : NORMAL;
    }

    public void paint(Graphics pg) {

        // Draw top line
        pg.setColor(topColors[state]);
        pg.drawLine(x, y, x + width - 1,  y);
        // Left side
        pg.drawLine(x, y, x,  y + height - 1);

        pg.setColor(fillColors[state]);
        // The fill starts one pixel in and runs to the far edges, and the bottom and right lines
        // drawn next cover its last row and column. Example: a 10×5 widget at 0,0 fills x 1–9 and
        // y 1–4, then the line at y 4 and the line at x 9 overwrite those edges.
        pg.fillRect(x + 1, y + 1, width - 1, height - 1);

        pg.setColor(bottomColors[state]);
        // Draw bottom line
        pg.drawLine(x, y + height - 1, x + width - 1,  y + height - 1);
        // Right line
        pg.drawLine(x + width - 1,  y + height - 1, x + width - 1,  y);
    }

    public final void saveClip(Graphics pg)
    {
        clipWidth = pg.getClipWidth();
        clipHeight = pg.getClipHeight();
        clipX = pg.getClipX();
        clipY = pg.getClipY();
    }

    public final void restoreClip(Graphics pg)
    {
        pg.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
