package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PuzzleState extends PersistentRecord {
	
	public volatile String puzzleName;
	
	public int[] cellValues;
	
	public int[] cellTimes;
	
	public long startTime;
	
	//time when puzzle was last saved
	private long lastSaveTime = 0;
	
	public PuzzleState() {
		super("SudoContestpuzzle");
	}
	
	/**
	 * Layout: name, then 81 (value, time) int pairs only if the name is non-empty, then
	 * startTime. An empty name leaves both arrays all zero.
	 */
	public final void readFields(DataInputStream input) throws Exception {
		puzzleName = input.readUTF();
		cellValues = new int[81];
		cellTimes = new int[81];
		if (!puzzleName.equals("")) {
			for (int i = 0; i < 81; i++) {
				cellValues[i] = input.readInt();
				cellTimes[i] = input.readInt();
			}
		}
		startTime = input.readLong();
	}
	
	/**
	 * cellValues is left unchanged; writeFields does not read it while the name is empty.
	 */
	public final void resetDefaults() throws Exception {
		puzzleName = new String("");
		startTime = 0;
		cellTimes = new int[81];
		for (int k = 0; k < 81; k++) {
			cellTimes[k] = -1;
		}
	}
	
	public final void writeFields(DataOutputStream stream) throws Exception {
		stream.writeUTF(puzzleName);
		if (!puzzleName.equals("")) {
			for (int k = 0; k < 81; k++) {
				stream.writeInt(cellValues[k]);
				stream.writeInt(cellTimes[k]);
			}
		}
		stream.writeLong(startTime);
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
