/*
 * Checks a complete 9x9 grid against the Sudoku rules. isValid copies the 81 values into a matrix
 * and tests each cell with isValidPlacement, stopping at the first conflict. The public fields
 * then hold the cell under test and the last cell scanned; when the result is false, the scanned
 * cell is the conflicting one.
 */
package unnamed;

public final class HintFinder {
	public int currentRow;

	public int currentCol;

	public int scanX;

	public int scanY;

	public final boolean isValid(int[] puzzle) throws Exception {
		if (puzzle.length != 81) {
			throw new Exception("Puzzle format nok okay1");
		}

		int[][] matrix = new int[9][9];
		int rowCount = 0;
		int colCount = 0;
		for (int i = 0; i < puzzle.length; ++i) {
			// Only values 1 to 9 are accepted, so a 0 or any other out-of-range value raises an
			// exception instead of giving a false result.
			if (puzzle[i] < 1 || puzzle[i] > 9) {
				throw new Exception("Puzzle format nok okay2");
			}
			matrix[rowCount][colCount] = puzzle[i];
			// The first index advances fastest, so puzzle[i] lands in matrix[i % 9][i / 9]; for
			// example, index 10 goes to matrix[1][1].
			if (++rowCount > 8) {
				++colCount;
				rowCount = 0;
			}
		}

		boolean validFrag = true;
		for (int j = 0; j < 9 && validFrag; ++j) {
			for (int k = 0; k < 9 && validFrag; ++k) {
				currentRow = k;
				currentCol = j;
				validFrag = validFrag && isValidPlacement(matrix, matrix[k][j], k, j);
			}
		}
		return validFrag;
	}

	private boolean isValidPlacement(int[][] matrix, int digit, int x, int y) {
		// only evaluate rows, columns and subBoxes which contain the given
		// position
		final int originX = (x / 3) * 3;
		final int originY = (y / 3) * 3;
		for (int i = originY; i < originY + 3; ++i) {
			for (int j = originX; j < originX + 3; ++j) {
				scanX = j;
				scanY = i;
				// The first index is x, matching how isValid filled the matrix, and the cell
				// itself is skipped so it does not clash with its own digit.
				if (!(j == x && i == y) && matrix[j][i] == digit) {
					return false; // = invalid
				}
			}
		}
		for (int i = 0; i < 9; ++i) {
			scanX = i;
			scanY = y;
			if (i != x && matrix[i][y] == digit) { // = invalid
				return false;
			}
		}
		for (int i = 0; i < 9; ++i) {
			scanX = x;
			scanY = i;
			if (i != y && matrix[x][i] == digit) { // = invalid
				return false;
			}
		}
		return true; // = valid position
	}
}
