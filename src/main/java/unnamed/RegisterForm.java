/*
 * Account-change form whose submit polls the AppController for commands. Saving sends the name,
 * the old and new password and the address to the server, then stores the new values and returns
 * true. Cancel also returns true without changes, while back, application shutdown or a "Program
 * cancelled" exception return false.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Account form: the name is shown read-only, while the password and PayPal address can be changed.
 */
public final class RegisterForm extends Form {
    private final Command saveCommand = new Command(Strings.modify[GameState.language], Command.OK, 1);
    private final Command cancelCommand = new Command(Strings.cancel[GameState.language], Command.CANCEL, 2);
    private final Command backCommand = new Command(Strings.back[GameState.language], Command.EXIT, 3);

    public TextField nameField;
    public TextField passwordField;
    public TextField payPalAddressField;

    public RegisterForm(AppController pAppController) throws Exception {
        super("SudoContest");

        addCommand(saveCommand);
        addCommand(cancelCommand);
        addCommand(backCommand);

        // The name is shown uneditable, so copyFields leaves the stored player name alone.
        nameField = new TextField(Strings.username[GameState.language], GameState.settings.playerName, 20, TextField.UNEDITABLE);
        passwordField = new TextField(Strings.newPassword[GameState.language], GameState.settings.password, 20, TextField.PASSWORD);
        payPalAddressField = new TextField(Strings.newPayPalAddress[GameState.language], GameState.settings.payPalAddress, 80, TextField.URL);

        String[] liModeNames = new String[3];
        for (int i = 0; i < 3; i++)
          liModeNames[i] = GameState.difficultyName(i);

        append(nameField);
        append(passwordField);
        append(payPalAddressField);

        setCommandListener(pAppController);
        GameState.showScreen(this);
    }

    /**
     * Writes only the password and the address into the settings; the caller saves them.
     */
    private void copyFields() {
        GameState.settings.payPalAddress = payPalAddressField.getString();
        GameState.settings.password = passwordField.getString();
    }

    public final boolean submit()
    {
        Command command;
        AppController pAppController = GameState.commands;

        while (true) {
            try {
                command = pAppController.takePendingCommand();
                if (GameState.cancelState.status == 0 || command == backCommand)
                    break;

                if (command == saveCommand) {
                    // The old password is captured before copyFields overwrites it, so both old and
                    // new values reach the server.
                    String oldPassword = GameState.settings.password;
                    // If the server call throws, copyFields and save are skipped, the error is
                    // shown and the form stays open.
                    GameState.client.changePassword(nameField.getString(), oldPassword, passwordField.getString(), payPalAddressField.getString());
                    copyFields();
                    GameState.settings.save();

                    GameState.showMessage(Strings.modifiedMessage[GameState.language]);
                    return true;
                }

                // Returning true here means the contest form simply reappears; only false makes it
                // exit.
                if (command == cancelCommand)
                    return true;

                // Pauses 200 ms between polls when no handled command has arrived.
                Thread.sleep(200);

            } catch (Exception e) {
                e.printStackTrace();

                // This message marks a cancellation and leaves the loop with false instead of
                // being shown.
                if (e.getMessage() != null && e.getMessage().equals("Program cancelled"))
                    break;

                // Other errors are displayed, then the form is put back on screen and polling
                // continues.
                GameState.showMessage(e.getMessage());
                GameState.showScreen(this);
            }
        }
        return false;
    }
}
