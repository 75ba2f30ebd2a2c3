/*
 * Keeps eighteen digit images, decoded from the byte arrays in GameState.boards.cells, and draws
 * one per call. Slots 0 to 8 hold digits 1 to 9 for cell depth 0, and slots 9 to 17 hold the same
 * digits for depth 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRenderer {

	private Image[] tiles = new Image[18];
	
	public DigitRenderer(String username, String password, int width, int height, boolean force) throws Exception {

		boolean valid = true;
		for (int i=0; i < 18; i++) {
			valid = valid && (GameState.boards.cells[i] != null);
		}
		
		// Tiles are downloaded again when any slot is empty, when force is set, or when the stored
		// picture id differs from the board version.
		if (!valid || force || GameState.pictures.pictureId != GameState.boards.version) {
			GameState.client.downloadTiles(username, password, width, height);
		}
		// Every tile must be filled by now; a null one ends construction with an
		// exception.
		for (int j =0; j < 18; j++) {
			tiles[j] = Image.createImage(GameState.boards.cells[j], 0, GameState.boards.cells[j].length);
		}
	}
	
	public final void drawTile(int digit, int cellDepth, Graphics graphics, int x, int y) throws Exception {
		Assertions.check(digit >= 1 && digit <= 9, "Internal error 200611132102");
		Assertions.check(cellDepth >= 0 && cellDepth <= 1, "Internal error 200611132102");
		// For example, digit 5 at depth 1 uses slot 9 + 4 = 13.
		graphics.drawImage(tiles[(cellDepth * 9) + (digit - 1)], x, y, Graphics.LEFT | Graphics.TOP);
	}
}
