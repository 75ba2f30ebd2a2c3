/*
 * Plays games on the canvas against ContestServer. Each test registers a new player on a wiped
 * phone, opens a category and types with key codes, 48 to 57 being the ASCII codes of the digits 0
 * to 9. It then checks GameState, private canvas fields read by reflection and the record stores.
 * The cursor is never read back, so x and y must follow every arrow press from openGame onward for
 * moveTo to land right.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Driver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    /**
     * Numbers the players so that each registration uses a name the shared server has not seen.
     */
    private static int players;
    /**
     * Where the test believes the canvas cursor is; openGame resets it to column 0, row 0.
     */
    private static int x, y;
    private static String timeToBeat;

    @BeforeClass
    public static void serve() throws Exception {
        Driver.serve();
    }

    /** A new phone and a new player, up to the category form. */
    private static ContestForm newPlayer() throws Exception {
        Driver.start(true);
        return Driver.register("player" + ++players, "secret");
    }

    private static SudokuCanvas openGame(int category) throws Exception {
        newPlayer().modeGroup.setSelectedIndex(category, true);
        Driver.command("Ok");
        timeToBeat = Driver.message();
        x = 0;
        y = 0;
        return Driver.screen(SudokuCanvas.class);
    }

    private static String timeText(SudokuCanvas canvas) throws Exception {
        return (String) Driver.field(Driver.field(canvas, "timeLabel"), "title");
    }

    private static void moveTo(int column, int row) throws Exception {
        // Presses RIGHT until the column matches, wrapping from 8 to 0 as the canvas is taken to
        // do; from column 7 to column 2 that is four presses, through 8, 0 and 1.
        for (; x != column; x = (x + 1) % 9) {
            Driver.key(RIGHT);
        }
        for (; y != row; y = (y + 1) % 9) {
            Driver.key(DOWN);
        }
    }

    private static int firstCell(boolean given) {
        for (int cell = 0;; cell++) {
            if ((GameState.puzzle.cellValues[cell] > 0) == given) {
                return cell;
            }
        }
    }

    private static PuzzleState storedPuzzle() throws Exception {
        PuzzleState puzzle = new PuzzleState();
        puzzle.load();
        return puzzle;
    }

    @Test
    public void openingFetchesPictureTilesAndPuzzle() throws Exception {
        SudokuCanvas canvas = openGame(2);
        // Nobody has solved a category 2 puzzle on this server yet, so ContestServer's time to
        // beat is minus that category's 50 dollar prize, shown as $50.00.
        assertEquals("If the rest of this month no one else beats you, you will win: $50.00", timeToBeat);
        assertTrue(GameState.pictures.data.length > 0);
        for (byte[] tile : GameState.boards.cells) {
            assertTrue(tile.length > 0);
        }
        assertEquals(GameState.pictures.pictureId, GameState.boards.version);
        // ContestServer builds puzzle ids as nine digits followed by the category plus one, so
        // category 2 gives '3' at index 9.
        assertEquals('3', GameState.puzzle.puzzleName.charAt(9));
        assertTrue(timeText(canvas).startsWith("Insane   0m"));
        Driver.command("Exit");
        Driver.ended();
    }

    @Test
    public void digitsGoIntoEmptyCellsOnly() throws Exception {
        SudokuCanvas canvas = openGame(0);
        // LEFT and UP from 0, 0 are taken to wrap the cursor to column 8, row 8, which the next
        // lines record.
        Driver.key(LEFT);
        Driver.key(UP);
        x = 8;
        y = 8;
        int empty = firstCell(false), given = firstCell(true);
        moveTo(empty % 9, empty / 9);
        // Key 55 types 7, and a digit typed into an empty cell is expected to read back negated,
        // as -7.
        Driver.key(49 + 6);
        assertEquals(-7, GameState.puzzle.cellValues[empty]);
        Driver.key(49 + 1);
        assertEquals(0, GameState.puzzle.cellValues[empty]);
        int digit = GameState.puzzle.cellValues[given];
        moveTo(given % 9, given / 9);
        // Adding digit % 9 to key 49 types the next digit up, wrapping 9 to 1, so it always
        // differs from the given digit; a given 4 gets key 53, the 5.
        Driver.key(49 + digit % 9);
        assertEquals(digit, GameState.puzzle.cellValues[given]);
        String shown = timeText(canvas);
        Driver.until(() -> !timeText(canvas).equals(shown));
        Driver.command("Exit");
        Driver.ended();
    }

    @Test
    public void notesModeTogglesCandidates() throws Exception {
        SudokuCanvas canvas = openGame(1);
        int before = GameState.puzzle.cellValues[0];
        Driver.command("Note");
        // In note mode, keys 53, 55 and 53 type 5, 7 and 5; the repeated 5 is expected to cancel
        // out, leaving the note "7 " and the puzzle cell unchanged.
        Driver.key(53);
        Driver.key(55);
        Driver.key(53);
        assertEquals("7 ", GameState.notes.notes[0]);
        assertEquals("7 ", ((NumberPad) Driver.field(canvas, "notesBar")).digits);
        assertEquals(before, GameState.puzzle.cellValues[0]);
        Driver.key(FIRE);
        Driver.command("Note");
        Driver.command("To puzzle");
        Driver.until(() -> !(Boolean) Driver.field(canvas, "notesMode"));
        Driver.command("Exit");
        Driver.ended();
    }

    /**
     * Backtracking solver: it tries each digit that fits in the first empty cell and recurses.
     * When no digit leads to a full grid, it restores 0 and reports false. On success, grid holds
     * the solution.
     */
    private static boolean solve(int[] grid) {
        for (int cell = 0; cell < 81; cell++) {
            if (grid[cell] == 0) {
                for (int digit = 1; digit <= 9; digit++) {
                    if (fits(grid, cell, digit)) {
                        grid[cell] = digit;
                        if (solve(grid)) {
                            return true;
                        }
                    }
                }
                grid[cell] = 0;
                return false;
            }
        }
        return true;
    }

    private static boolean fits(int[] grid, int cell, int digit) {
        int row = cell / 9, column = cell % 9;
        for (int i = 0; i < 9; i++) {
            // The box term walks the 3x3 box holding the cell; for cell 40 (row 4, column 4) it
            // reads cells 30 to 32, 39 to 41 and 48 to 50.
            if (grid[row * 9 + i] == digit || grid[i * 9 + column] == digit
                    || grid[(row / 3 * 3 + i / 3) * 9 + column / 3 * 3 + i % 3] == digit) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void checkFramesAClashThenSubmitsTheSolution() throws Exception {
        SudokuCanvas canvas = openGame(0);
        int[] solution = GameState.absoluteValues(GameState.puzzle.cellValues);
        solve(solution);
        int first = -1, second = -1;
        for (int cell = 0; cell < 81; cell++) {
            if (GameState.puzzle.cellValues[cell] == 0) {
                // Picks the first empty cell and the next empty cell in its row. Swapping their
                // correct digits keeps that row complete but repeats a digit in each of their
                // columns.
                if (first >= 0 && second < 0 && cell / 9 == first / 9) {
                    second = cell;
                } else if (first < 0) {
                    first = cell;
                }
            }
        }
        for (int cell = 0; cell < 81; cell++) {
            if (GameState.puzzle.cellValues[cell] == 0) {
                moveTo(cell % 9, cell / 9);
                // The two picked cells receive each other's digits, and every other empty cell
                // gets its own.
                int digit = solution[cell == first ? second : cell == second ? first : cell];
                Driver.key(48 + digit);
            }
        }
        Driver.command("Check solution");
        Driver.until(() -> (Boolean) Driver.field(canvas, "markVisible"));
        HintFinder finder = new HintFinder();
        assertFalse(finder.isValid(GameState.absoluteValues(GameState.puzzle.cellValues)));
        // The canvas's mark and hint positions are expected to match what HintFinder reports for
        // the same grid.
        assertEquals(finder.currentRow, Driver.field(canvas, "markX"));
        assertEquals(finder.currentCol, Driver.field(canvas, "markY"));
        assertEquals(finder.scanX, Driver.field(canvas, "hintX"));
        assertEquals(finder.scanY, Driver.field(canvas, "hintY"));

        for (int cell : new int[] {first, second}) {
            moveTo(cell % 9, cell / 9);
            assertFalse((Boolean) Driver.field(canvas, "markVisible"));
            Driver.key(49);
            Driver.key(48 + solution[cell]);
        }
        Driver.command("Check solution");
        // The five messages trace ContestServer's reply: 1 solved, 5 needed minus 1 leaves 4 more,
        // and as the top of the category 0 ranking the player's time to beat is minus PRIZES[0],
        // shown as $10.00.
        assertTrue(Driver.message().startsWith("Congratulations, your solution is valid.\nYour time: "));
        assertEquals("This month you have solved 1 puzzles for category Peanuts", Driver.message());
        assertEquals("You need to solve 4 more puzzles to get a rating for category Peanuts", Driver.message());
        assertEquals("If the rest of this month no one else beats you, you will win: $10.00", Driver.message());
        assertEquals(Strings.restartHint[0], Driver.message());
        Driver.ended();
        // This submission is expected to record postMethod 1, against the 2 that NetworkClientTest
        // expects when the POST fails.
        assertEquals(1, GameState.settings.postMethod);
        assertEquals("", storedPuzzle().puzzleName);
    }

    @Test
    public void giveUpHelpAndBack() throws Exception {
        openGame(1);
        Driver.command("Note");
        Driver.key(52);
        Driver.command("Help");
        assertEquals(Strings.puzzleHelp[0], Driver.message());
        Driver.command("Back");
        Driver.screen(SudokuCanvas.class);
        Driver.command("Give up");
        assertEquals(Strings.restartHint[0], Driver.message());
        Driver.ended();
        assertEquals("", storedPuzzle().puzzleName);
        Notes notes = new Notes();
        notes.load();
        assertEquals("", notes.notes[0]);
    }

    @Test
    public void exitSavesAndTheNextStartResumes() throws Exception {
        openGame(1);
        int empty = firstCell(false);
        moveTo(empty % 9, empty / 9);
        Driver.key(50);
        Driver.command("Note");
        Driver.key(56);
        int[] cells = GameState.puzzle.cellValues.clone();
        String puzzleName = GameState.puzzle.puzzleName;
        long started = GameState.puzzle.startTime;
        // The saved category is changed to 0 behind the game, so the next start finds a category 1
        // puzzle under category 0 and is expected to warn with categoryMismatch.
        GameState.settings.modeIndex = 0;
        GameState.settings.save();
        Driver.command("Exit");
        Driver.ended();

        // false keeps the record stores, so the saved puzzle, notes and start time must come back.
        Driver.start(false);
        assertEquals(Strings.categoryMismatch[0], Driver.message());
        SudokuCanvas canvas = Driver.screen(SudokuCanvas.class);
        assertEquals(puzzleName, GameState.puzzle.puzzleName);
        assertArrayEquals(cells, GameState.puzzle.cellValues);
        assertEquals("8 ", GameState.notes.notes[empty]);
        assertEquals(started, GameState.puzzle.startTime);
        // The title is not Peanuts, category 0's, so the label is expected to follow the resumed
        // puzzle rather than the saved modeIndex.
        assertTrue(timeText(canvas).startsWith("No worries   "));
        Driver.command("Exit");
        Driver.ended();
    }

    @Test
    public void progressCancelEndsAfterSaving() throws Exception {
        newPlayer();
        Driver.command("Ok");
        Driver.screen(ProgressForm.class);
        Driver.command("Cancel");
        assertEquals("Program cancelled", Driver.message());
        Driver.ended();
        ContestRecord pictures = new ContestRecord();
        pictures.load();
        assertTrue(pictures.pictureId > 0);
    }

    @Test
    public void pauseResumeAndDestroy() throws Exception {
        openGame(0);
        int empty = firstCell(false);
        moveTo(empty % 9, empty / 9);
        MIDletBridge.getMIDletAccess(Driver.midlet).pauseApp();
        MIDletBridge.getMIDletAccess(Driver.midlet).startApp();
        Driver.key(51);
        assertEquals(-3, GameState.puzzle.cellValues[empty]);
        MIDletBridge.getMIDletAccess(Driver.midlet).destroyApp(true);
        Driver.ended();
        // Polled so the save has time to reach the store; -3 is what key 51, the 3, left in
        // memory.
        Driver.until(() -> !storedPuzzle().puzzleName.equals("") && storedPuzzle().cellValues[empty] == -3);
    }

    @Test
    public void tilesAreDownloadedOnlyWhenMissingOrOfAnotherPicture() throws Exception {
        newPlayer();
        new DigitRenderer("player" + players, "secret", 15, 15, false);
        // With the picture id and the tile version matching, nothing should be fetched, so cell 0
        // must stay the same array.
        GameState.pictures.pictureId = GameState.boards.version;
        byte[] tile = GameState.boards.cells[0];
        new DigitRenderer("player" + players, "secret", 15, 15, false);
        assertSame(tile, GameState.boards.cells[0]);

        GameState.pictures.pictureId++;
        new DigitRenderer("player" + players, "secret", 15, 15, false);
        assertNotSame(tile, GameState.boards.cells[0]);

        GameState.pictures.pictureId = GameState.boards.version;
        tile = GameState.boards.cells[0];
        // Dropping tile 17, the last of the 18 that ContestServer sends, is expected to make all
        // tiles be fetched again.
        GameState.boards.cells[17] = null;
        new DigitRenderer("player" + players, "secret", 15, 15, false);
        assertNotSame(tile, GameState.boards.cells[0]);
        MIDletBridge.getMIDletAccess(Driver.midlet).destroyApp(true);
        Driver.ended();
    }
}
