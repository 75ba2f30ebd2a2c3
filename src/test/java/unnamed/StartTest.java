/*
 * Starts the MIDlet once on empty stores and uses it as a fixture. The record classes are saved
 * and loaded directly, and GameState's static helpers and HintFinder are called without the UI.
 * The tests share that one MIDlet and its stores.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Driver;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
    private static StartForm first;

    @BeforeClass
    public static void startOnEmptyStores() throws Exception {
        Driver.start(true);
        first = Driver.screen(StartForm.class);
    }

    @Test
    public void firstRunShowsTheTwoChoices() {
        assertEquals(2, first.modeGroup.size());
        assertEquals("I'm a new user", first.modeGroup.getString(0));
        assertEquals("I  already have a username", first.modeGroup.getString(1));
    }

    @Test
    public void puzzleRecordKeepsCellsOnlyWithAName() throws Exception {
        PuzzleState puzzle = new PuzzleState();
        puzzle.load();
        puzzle.puzzleName = "";
        puzzle.cellValues = new int[81];
        puzzle.cellValues[4] = 7;
        puzzle.startTime = 1234L;
        puzzle.save();
        PuzzleState loaded = new PuzzleState();
        // With an empty name, the cells are expected to be dropped, so cell 4 reads 0, while
        // startTime survives and load returns false.
        assertFalse(loaded.load());
        assertEquals(0, loaded.cellValues[4]);
        assertEquals(1234L, loaded.startTime);

        // Once the puzzle has a name, the cells and their times are expected to round-trip.
        puzzle.puzzleName = "0000000012";
        puzzle.cellTimes[4] = 9;
        puzzle.save();
        loaded.load();
        assertEquals(7, loaded.cellValues[4]);
        assertEquals(9, loaded.cellTimes[4]);
    }

    @Test
    public void notesOfAFirstRunAreSaved() throws Exception {
        Notes notes = new Notes();
        notes.load();
        notes.notes[80] = "5 ";
        notes.save();
        Notes loaded = new Notes();
        assertFalse(loaded.load());
        assertEquals("5 ", loaded.notes[80]);
    }

    @Test
    public void zeroLengthReadsBackAsNoData() throws Exception {
        GridStore boards = new GridStore();
        boards.load();
        // An empty array is expected to read back as null, like a tile that is absent.
        boards.cells[3] = new byte[0];
        boards.cells[4] = new byte[] {1, 2};
        boards.save();
        GridStore loadedBoards = new GridStore();
        loadedBoards.load();
        assertNull(loadedBoards.cells[3]);
        assertArrayEquals(new byte[] {1, 2}, loadedBoards.cells[4]);

        ContestRecord pictures = new ContestRecord();
        pictures.load();
        pictures.pictureId = 5;
        // The picture id survives, while its zero-length data is expected to read back as null.
        pictures.data = new byte[0];
        pictures.save();
        ContestRecord loadedPictures = new ContestRecord();
        loadedPictures.load();
        assertEquals(5, loadedPictures.pictureId);
        assertNull(loadedPictures.data);
    }

    @Test
    public void recordThatFailsToReadFallsBackToDefaults() throws Exception {
        // Writes a record straight into the profile's store that the test expects UserProfile to
        // fail reading; load should then report true and keep the default name and host.
        RecordStore store = RecordStore.openRecordStore("SudoContestuserprofile", true);
        store.addRecord(new byte[] {0, 0, 0, 2, 0}, 0, 5);
        store.closeRecordStore();
        UserProfile settings = new UserProfile();
        assertTrue(settings.load());
        assertEquals("", settings.playerName);
        assertEquals("server1.example", settings.serverHost);
    }

    private static int[] validGrid() {
        int[] grid = new int[81];
        for (int cell = 0; cell < 81; cell++) {
            int row = cell / 9;
            // Each row is the one above shifted by three, and each band by one more: row 0 is 1 to
            // 9, row 1 starts at 4 and row 3 at 2, which makes a valid grid.
            grid[cell] = (row * 3 + row / 3 + cell % 9) % 9 + 1;
        }
        return grid;
    }

    @Test
    public void hintFinderChecksFullGrids() throws Exception {
        HintFinder finder = new HintFinder();
        assertTrue(finder.isValid(validGrid()));

        int[] clash = validGrid();
        // Swapping the first two digits of row 0 keeps that row and its box valid, so only columns
        // 0 and 1 clash.
        clash[0] = 2;
        clash[1] = 1;
        assertFalse(finder.isValid(clash));
        // the 2 now at column 0, row 0 meets the 2 at column 0, row 3
        assertEquals(0, finder.currentRow);
        assertEquals(0, finder.currentCol);
        assertEquals(0, finder.scanX);
        assertEquals(3, finder.scanY);

        int[] withBlank = validGrid();
        withBlank[40] = 0;
        // An 80-cell array and a grid with an empty centre are both expected to throw rather than
        // return false.
        for (int[] wrong : new int[][] {new int[80], withBlank}) {
            try {
                finder.isValid(wrong);
                fail();
            } catch (Exception expected) {
            }
        }
    }

    @Test
    public void textHelpers() throws Exception {
        assertEquals("a%20b%2fc%40", GameState.urlEncode("a b/c@"));
        // Characters above 127 are expected as one lower-case escape per UTF-8 byte.
        assertEquals("%d0%af%d0%bd", GameState.urlEncode("\u042f\u043d"));
        assertEquals("a b/c@", GameState.decodeUrl("a%20b%2fc%40"));
        assertEquals("50%zz", GameState.decodeUrl("50%zz"));
        // The double space is expected to give an empty word between the others.
        assertArrayEquals(new String[] {"ok", "", "3"}, GameState.splitWords("ok  3"));
        assertEquals("If the rest of this month no one else beats you, you will win: $20.00",
                GameState.fillPlaceholder(Strings.prizeWarning, 20));
        // 125 seconds is 2 minutes and 5 seconds, shown here in the long format and then the short
        // one.
        assertEquals("2min5sec", GameState.formatMinSec(125));
        assertEquals("2m5s", GameState.formatMS(125));
    }
}
