/*
 * Holds a picture id and a block of image bytes for a persistent record store. writeFields emits
 * the id, a byte count and then each byte, and readFields reads them back in that same order.
 * resetDefaults puts both fields back to their empty state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Stored record: the picture id, then a byte count and that many bytes.
 */
public final class ContestRecord extends PersistentRecord {
    public int pictureId;
    public byte[] data;

    public ContestRecord() {
        super("SudoContestpuzgr");
        this.pictureId = 0;
        this.data = null;
    }

    public final void readFields(DataInputStream dis) throws Exception {
        this.pictureId = dis.readInt();
        int imageLength = dis.readInt();
        // A count of zero, which writeFields uses for null data, reads no bytes and creates no
        // array.
        if (imageLength > 0) {
            this.data = new byte[imageLength];
            dis.readFully(this.data);
        }
    }

    public final void resetDefaults() throws Exception {
        this.pictureId = 0;
        this.data = null;
    }

    public final void writeFields(DataOutputStream dos) throws Exception {
        int i;
        dos.writeInt(this.pictureId);
        if (this.data != null) {
            dos.writeInt(this.data.length);
            i = 0;
            while (i < this.data.length) {
                dos.writeByte(this.data[i]);
                ++i;
            }
        } else {
            dos.writeInt(0);
        }
    }
}
