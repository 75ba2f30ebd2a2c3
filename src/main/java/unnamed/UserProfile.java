package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class UserProfile extends PersistentRecord
{
    public int level;
    public String playerName, comment, theme;
    public int hintsUsed = 0;
    public int modeIndex;
    public String email;

    public UserProfile() {
        super("SudoContestuserprofile");
    }

    /**
     * Field order must match writeFields exactly; change both together or stored records are
     * misread.
     */
    public final void readFields(DataInputStream pInput) throws Exception {
        level = pInput.readInt();
        playerName = pInput.readUTF();
        email = pInput.readUTF();
        comment = pInput.readUTF();
        theme = pInput.readUTF();
        modeIndex = pInput.readInt();
        hintsUsed = pInput.readInt();
    }

    public final void resetDefaults() throws Exception {
        level = 0;
        // Strings default to "" rather than null: writeUTF throws on null, and an empty playerName
        // makes AppController show the start form.
        playerName = new String("");
        email = new String("");
        comment = new String("");
        theme = GameState.serverHosts[0];
        modeIndex = 0;
        hintsUsed = 0;
    }

    public final void writeFields(DataOutputStream pOutput) throws Exception {
        pOutput.writeInt(level);
        pOutput.writeUTF(playerName);
        pOutput.writeUTF(email);
        pOutput.writeUTF(comment);
        pOutput.writeUTF(theme);
        pOutput.writeInt(modeIndex);

        pOutput.writeInt(hintsUsed);
    }
}
