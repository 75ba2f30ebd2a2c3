package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PuzzleState extends PersistentRecord {
	
	public volatile String puzzleName;
	
	public int[] cellValues;
	
	public int[] cellMarks;
	
	public long elapsedTime;
	
	//time when puzzle was last saved
	private long lastSaveTime = 0;
	
	public PuzzleState() {
		super("SudoContestpuzzle");
	}
	
	/**
	 * Layout: name, then 81 (value, mark) int pairs only if the name is non-empty, then
	 * elapsedTime. An empty name leaves both arrays all zero.
	 */
	public final void readFields(DataInputStream input) throws Exception {
		puzzleName = input.readUTF();
		cellValues = new int[81];
		cellMarks = new int[81];
		if (!puzzleName.equals("")) {
			for (int i = 0; i < 81; i++) {
				cellValues[i] = input.readInt();
				cellMarks[i] = input.readInt();
			}
		}
		elapsedTime = input.readLong();
	}
	
	/**
	 * cellValues is left unchanged; writeFields does not read it while the name is empty.
	 */
	public final void resetDefaults() throws Exception {
		puzzleName = new String("");
		elapsedTime = 0;
		cellMarks = new int[81];
		for (int k = 0; k < 81; k++) {
			cellMarks[k] = -1;
		}
	}
	
	public final void writeFields(DataOutputStream stream) throws Exception {
		stream.writeUTF(puzzleName);
		if (!puzzleName.equals("")) {
			for (int k = 0; k < 81; k++) {
				stream.writeInt(cellValues[k]);
				stream.writeInt(cellMarks[k]);
			}
		}
		stream.writeLong(elapsedTime);
	}

	public final boolean autoSave() {
		// Saves at most once per 30 seconds. The first call always saves because lastSaveTime
		// starts at 0.
		if (System.currentTimeMillis()-lastSaveTime>30000) {
			 lastSaveTime=System.currentTimeMillis();
			 System.out.println("saveall");
			 save();
			 return true;
		}
		return false;
	}
}
