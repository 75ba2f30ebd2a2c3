package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws one line of text over the Widget background, clipped two pixels inside the bounds, in a
 * colour picked by the widget state. State 1 also gets a red outline.
 */
public final class StatusLabel extends Widget {
	private String title = "test";

	// text colour per widget state
	private final int[] colors = new int[] { 0x808080, 0x0 };

	public StatusLabel(int x, int y, int width, int height, boolean enabled) {
		// This constructor switches the text colours to white for state 0 and black for state 1;
		// the other constructor keeps grey and black.
		super(x, y, width, height, 0x808080, 0xffffff, 0xffffff, 0x808080,
				0xffffff, 0xffffff);
		colors[0] = 0xffffff;
		colors[1] = 0x0;
	}

	public StatusLabel(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public final void setTitle(String title) {
		synchronized (title) {
			this.title = title;
		}
	}

	public final void paint(Graphics graphics) {
		super.paint(graphics);
		graphics.setColor(colors[state]);
		// The clip is saved first and restored afterwards, so the narrowed area does not limit
		// later drawing.
		saveClip(graphics);
		graphics.setClip(x+2, y+2, width-4, height-4);
		graphics.setFont(GameState.font);
		synchronized (title) {
			graphics.drawString(title, x + 2, y+2, Graphics.LEFT | Graphics.TOP);
		}

		restoreClip(graphics);
		if (state == 1) {
			graphics.setColor(0xff0000);
			graphics.drawRect(x, y, width - 1, height - 1);
		}
	}
}
