package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

    /**
     * PersistentRecord
     * This class implements a generic mechanism for storing class data
     * and loading it back again using a RecordStore
     * subclasses must inmplement a version for a record given a
     * datainputstream, and the reverse for writing the same record to
     * A data output stream.
     *
     * if an error occurs, the class must initialised to a default state.
     *
     */
public abstract class PersistentRecord
{
    abstract public void readFields(DataInputStream pInput) throws Exception;
    abstract public void resetDefaults() throws Exception;
    abstract public void writeFields(DataOutputStream pOutput) throws Exception;

    
    private String storeName;
    private int recordId;
    private boolean isNew;
        
    public PersistentRecord(String pName) {
        storeName = pName;
    }

    /**
     * Returns true when defaults were used. Any failure resets the defaults and marks the record
     * new, so the next save adds a record.
     */
    public final synchronized boolean load() throws Exception {
        RecordStore rs = null;

        try {
            // Get record, if it doesn't exist create new

            rs = RecordStore.openRecordStore(storeName, true);
            // Only the first record is used. On an empty store nextRecordId throws
            // InvalidRecordIDException, which leads to the defaults.
            recordId = rs.enumerateRecords(null, null, true).nextRecordId();

            byte[] data = rs.getRecord(recordId);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            // A partial read ends in the catch block, where resetDefaults must restore every
            // field.
            readFields(dis);

            isNew = false;

        } catch (Exception e) {
            e.printStackTrace();
            resetDefaults();
            isNew = true;
        } finally {
            if (rs != null)
                rs.closeRecordStore();
        }
        return isNew;
    }

    /**
     * Errors are printed and swallowed, so callers get no signal that the save failed.
     */
    public final synchronized void save() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            writeFields(dos);

            byte[] data = baos.toByteArray();
            // A new record is added and its id remembered; after that the same id is overwritten.
            if (isNew) {
                recordId = rs.addRecord(data, 0, data.length);
                isNew = false;
            } else
                rs.setRecord(recordId, data, 0, data.length);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
