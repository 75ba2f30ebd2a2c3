/*
 * Persists eighteen byte-array slots together with two colour ints and a version int in a record
 * store, and resets them to empty slots, fixed colours and version 0 when nothing can be loaded.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Stores 18 optional byte arrays, two colours and a version.
 */
public final class GridStore extends PersistentRecord {
    public byte[][] cells;
    public int frameColor;
    public int highlightColor;

    public int version;

    public GridStore() {
        super("SudoContestdigits");
        cells = new byte[18][];
    }

    public final void readFields(DataInputStream pInput) throws Exception {
        // Layout: version, frame, highlight, then for each slot a length followed by that
        // many bytes.
        version = pInput.readInt();

        frameColor = pInput.readInt();
        highlightColor = pInput.readInt();

        // A stored length of 0 reads back as null, so an empty array and a null slot cannot be
        // told apart after a round trip.
        for (int i = 0; i < 18; i++) {
            int len = pInput.readInt();
            if (len > 0) {
                cells[i] = new byte[len];
                pInput.readFully(cells[i]);
            } else
                cells[i] = null;
        }
    }

    public final void resetDefaults() throws Exception {
        for (int i = 0; i < 18; i++)
            cells[i] = null;

        frameColor = 0xff000000;
        highlightColor = 0x990000;
        version = 0;
    }

    public final void writeFields(DataOutputStream pOutput) throws Exception {
        pOutput.writeInt(version);

        pOutput.writeInt(frameColor);
        pOutput.writeInt(highlightColor);

        // Example: a 3-byte slot writes the int 3 and then its three bytes; a null slot writes
        // only 0, which matches what readFields expects.
        for (int i = 0; i < 18; i++) {
            if (cells[i] != null) {
                pOutput.writeInt(cells[i].length);
                for (int j = 0; j < cells[i].length; j++)
                    pOutput.writeByte(cells[i][j]);
            } else
                pOutput.writeInt(0);
        }
    }
}
