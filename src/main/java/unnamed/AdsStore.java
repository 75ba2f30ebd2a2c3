/*
 * Persists a first-in, first-out list of strings in its own record store; pollItem takes the
 * oldest entry and writes the shortened list back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class AdsStore extends PersistentRecord {
    private Vector items;

    public AdsStore() {
        super("SudoContestads");
        items = new Vector();
    }

    /**
     * Saves after every poll, even when the list was empty and null is returned.
     */
    public final synchronized String pollItem() {
        String pitem = null;
        if (items.size() > 0) {
            pitem = (String)items.firstElement();
            items.removeElementAt(0);
        }
        save();
        return pitem;
    }

    /**
     * Clears the list first so a reload replaces rather than appends; the format is a count
     * followed by that many UTF strings.
     */
    public final void readFields(DataInputStream pInput) throws Exception {
        items.removeAllElements();
        int n = pInput.readInt();
        for (int i = 0; i < n; i++) {
            items.addElement(pInput.readUTF());
        }
    }

    public final void resetDefaults() throws Exception {
    }

    public final void writeFields(DataOutputStream pOutput) throws Exception {
        pOutput.writeInt(items.size());
        for (int i = 0; i < items.size(); i++) {
            pOutput.writeUTF((String)items.elementAt(i));
        }
    }
}
