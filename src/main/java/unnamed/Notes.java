/*
 * Persists one note string for each of the 81 grid cells under the record name "SudoContestnotes",
 * through the read, write and reset hooks of PersistentRecord. saveIfDue limits saves to at most
 * one every 30 seconds, so frequent edits do not write the store each time.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Notes extends PersistentRecord {
    public String[] notes;
    private long lastSaveTime;

    public Notes() {
        super("SudoContestnotes");
        // Starting at 0 means the first saveIfDue call always saves.
        lastSaveTime = 0L;
        notes = new String[81];
    }

    public final void readFields(DataInputStream input) throws Exception {
        for (int column = 0; column < 81; column++) {
            // Must read the 81 strings in the same order writeFields writes them.
            notes[column] = new String(input.readUTF());
        }
    }

    public final void resetDefaults() throws Exception {
        for (int column = 0; column < 81; column++) {
            notes[column] = "";
        }
    }

    public final void writeFields(DataOutputStream output) throws Exception {
        for (int column = 0; column < 81; column++) {
            output.writeUTF(notes[column]);
        }
    }

    public final boolean saveIfDue() {
        // Returns true only when a save was started, and restarts the 30-second window.
        if (System.currentTimeMillis() - lastSaveTime > 30000L) {
            lastSaveTime = System.currentTimeMillis();
            save();
            return true;
        }
        return false;
    }
}
