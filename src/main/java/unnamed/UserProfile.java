/*
 * Persists the player settings as one record: language, name, password, payment address, server
 * host, mode index and post method, written and read in that order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class UserProfile extends PersistentRecord
{
    public int language;
    public String playerName, payPalAddress, serverHost;
    public int postMethod = 0;
    public int modeIndex;
    public String password;

    public UserProfile() {
        super("SudoContestuserprofile");
    }

    /**
     * The order must match writeFields exactly; a record with another layout fails to read, and
     * load then falls back to resetDefaults.
     */
    public final void readFields(DataInputStream pInput) throws Exception {
        language = pInput.readInt();
        playerName = pInput.readUTF();
        password = pInput.readUTF();
        payPalAddress = pInput.readUTF();
        serverHost = pInput.readUTF();
        modeIndex = pInput.readInt();
        postMethod = pInput.readInt();
    }

    public final void resetDefaults() throws Exception {
        language = 0;
        // The strings default to empty rather than null, since writeUTF cannot write null; an
        // empty name is what makes the start form appear.
        playerName = new String("");
        password = new String("");
        payPalAddress = new String("");
        serverHost = GameState.serverHosts[0];
        modeIndex = 0;
        postMethod = 0;
    }

    public final void writeFields(DataOutputStream pOutput) throws Exception {
        pOutput.writeInt(language);
        pOutput.writeUTF(playerName);
        pOutput.writeUTF(password);
        pOutput.writeUTF(payPalAddress);
        pOutput.writeUTF(serverHost);
        pOutput.writeInt(modeIndex);

        pOutput.writeInt(postMethod);
    }
}
