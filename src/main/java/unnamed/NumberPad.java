/*
 * Widget that draws the digits 1 to 9 in a row and strikes through each digit whose character
 * appears in the digits string, using the normal or the selected colour set.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class NumberPad extends Widget
{
    // State
    public String digits = "";

    private final int[] textColors = { 0x808080, 0x000000 };
    private final int[] highlightColors = { 0x800000, 0xff0000 };

    public NumberPad(int pxpos, int pypos, int ph) {
        // The width fits nine "8 " slots plus the 2-pixel inset used in paint.
        super(pxpos, pypos, GameState.font.stringWidth("8 8 8 8 8 8 8 8 8 ") + 2, ph);
    }

    public final void paint(Graphics pg) {

        super.paint(pg);

        pg.setColor(textColors[state]);

        saveClip(pg);
        // Clipping to the area inside the border keeps text and strokes from drawing over it; the
        // saved clip is restored afterwards.
        pg.setClip(x + 2, y + 2, width - 4, height - 4);

        Font font = GameState.font;
        pg.setFont(font);
        int w = font.stringWidth("8 ");

        for (int i = 0; i < 9; i++)
            pg.drawString("" + (i + 1), x + 2 + i * w, y + 2, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < digits.length(); i++) {

            // Characters '1'..'9' map to slots 0..8. For example, '5' gives 4 and x1 = x + 2 + 4*w.
            // Characters below '1' go negative and are skipped.
            int digit = digits.charAt(i) - '0' - 1;

            if (digit >= 0 && digit <= 9) {
                pg.setColor(highlightColors[state]);

                int x1 = x + 2 + digit * w;
                int y1 = y + 2 + font.getHeight() - 1;
                // The stroke rises from the bottom-left of the slot to its top and is half a slot
                // wide.
                pg.drawLine(x1, y1, x1 + w / 2 - 1, y + 2);
            }
        }
        restoreClip(pg);

        if (state == SELECTED) {
            pg.setColor(0xff0000);
            pg.drawRect(x, y, width - 1, height - 1);
        }
    }
}
