package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LabelRow extends Widget {
    /**
     * Set when the class is initialised, so GameState.font must be ready before the first LabelRow
     * is used.
     */
    private final static Font font = GameState.font;

    public int rank;
    public int score;
    public String playerName;
    public int passCount;
    public int textColor;

    public LabelRow(int prank, int pscore, String pname, String plocation, String pusername) {

        super(0, 0, GameState.screenWidth, font.getHeight());
        rank = prank;
        score = pscore;
        playerName = pname;
        // pname must not be null. The player's own row is drawn in black twice, one pixel
        // apart, so it looks bold; other rows are grey and drawn once.
        if (pname.equals(pusername)) {
            textColor = 0x000000;
            passCount = 2;
        } else {
            passCount = 1;
            textColor = 0x404040;
        }
    }

    public final void paint(Graphics pg) {

        // Table rows
        super.paint(pg);
        pg.setColor(textColor);
        pg.setFont(GameState.font);

        int col = GameState.nameColumnWidth;
        int col2 = GameState.totalColumnWidth;

        for (int i = 0; i < passCount; i++) {
            // i shifts each pass one pixel to the right.
            pg.drawString(rank + "", x + i, y + 0, Graphics.TOP | Graphics.LEFT);
            pg.drawString(GameState.formatMS(score), x + col + i, y + 0, Graphics.TOP | Graphics.LEFT);
            pg.drawString(playerName, x + col2 + i, y + 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
