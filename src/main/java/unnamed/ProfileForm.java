/*
 * Form whose awaitInput polls the AppController for commands and returns a code: 1 after a
 * successful server registration and save, 2 on cancel, and 0 on back, application shutdown or a
 * "Program cancelled" exception. Help shows a message and leaves the form up; any other exception
 * is displayed and the form is shown again.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Edits the player name, password and PayPal address held in the settings.
 */
public final class ProfileForm extends Form {
    private final Command okCommand = new Command(Strings.ok[GameState.language], Command.OK, 1);
    private final Command cancelCommand = new Command(Strings.cancel[GameState.language], Command.CANCEL, 2);
    private final Command helpCommand = new Command(Strings.help[GameState.language], Command.HELP, 3);
    private final Command backCommand = new Command(Strings.back[GameState.language], Command.EXIT, 4);

    public TextField nameField;
    public TextField passwordField;
    public TextField payPalAddressField;

    public ProfileForm(AppController ac) {
        super("SudoContest");

        addCommand(okCommand);
        addCommand(cancelCommand);
        addCommand(helpCommand);
        addCommand(backCommand);

        // The fields start from the stored settings, so reopening the form shows the last saved
        // values.
        nameField = new TextField(Strings.username[GameState.language], GameState.settings.playerName, 20, TextField.ANY);
        passwordField = new TextField(Strings.password[GameState.language], GameState.settings.password, 20, TextField.PASSWORD);
        payPalAddressField = new TextField(Strings.payPalAddressHint[GameState.language], GameState.settings.payPalAddress, 80, TextField.URL);

        String[] liModeNames = new String[3];
        for (int i = 0; i < 3; i++)
          liModeNames[i] = GameState.difficultyName(i);

        append(nameField);
        append(passwordField);
        append(payPalAddressField);

        setCommandListener(ac);
        GameState.showScreen(this);
    }

    /**
     * Copies the three fields into the settings without saving them; awaitInput saves afterwards.
     */
    private void saveFields() {
        GameState.settings.payPalAddress = payPalAddressField.getString();
        GameState.settings.playerName = nameField.getString();
        GameState.settings.password = passwordField.getString();
    }

    final public int awaitInput()
    {
        Command command;
        AppController pAppController = GameState.commands;

        while (true) {
            try {
                command = pAppController.takePendingCommand();
                // A status of 0 leaves the loop and returns 0, the value callers treat as exit.
                if (GameState.cancelState.status == 0 || command == backCommand)
                    break;

                if (command == okCommand) {
                    // The server call comes first: if it throws, the settings stay unchanged and
                    // the catch shows the error, keeping the form open for another try.
                    GameState.client.register(nameField.getString(), passwordField.getString(), payPalAddressField.getString());
                    saveFields();
                    GameState.settings.save();
                    GameState.showMessage(Strings.registeredMessage[GameState.language]);
                    return 1;
                }

                if (command == helpCommand)
                    GameState.showMessage(Strings.accountHelp[GameState.language]);

                if (command == cancelCommand)
                    return 2;

                // Waits 200 ms between polls while no handled command has arrived.
                Thread.sleep(200);

            } catch (Exception e) {
                e.printStackTrace();

                if (e.getMessage() != null && e.getMessage().equals("Program cancelled"))
                    break;

                // Other messages are shown, and then the form is put back on screen with
                // showScreen.
                GameState.showMessage(e.getMessage());
                GameState.showScreen(this);
            }
        }
        return 0;
    }
}
