/*
 * First-run form that asks whether the player is new or already has an account. OK opens the
 * profile form for a new user and DifficultyForm otherwise. A sub-form result of 1 returns true, 0
 * returns false, and anything else shows this form again.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

public final class StartForm extends Form {
    private final Command okCommand = new Command(Strings.ok[GameState.language], Command.OK, 1);
    private final Command helpCommand = new Command(Strings.help[GameState.language], Command.HELP, 2);
    private final Command exitCommand = new Command(Strings.back[GameState.language], Command.EXIT, 5);

    public ChoiceGroup modeGroup;

    public StartForm(AppController pAppController) throws Exception {
        super("SudoContest");

        addCommand(okCommand);
        addCommand(helpCommand);
        addCommand(exitCommand);

        // Index 0 is the new-user option, which awaitChoice checks to pick the sub-form.
        String[] liModeNames = new String[2];

        liModeNames[0] = Strings.newUserChoice[GameState.language];
        liModeNames[1] = Strings.existingUserChoice[GameState.language];

        modeGroup = new ChoiceGroup(Strings.category[GameState.language], Choice.EXCLUSIVE, liModeNames, null);
        append(modeGroup);

        setCommandListener(pAppController);
        GameState.showScreen(this);
    }

    final public boolean awaitChoice()
    {
        AppController pAppController = GameState.commands;

        while (true) {
            Command command = pAppController.takePendingCommand();
            // Exit or an application status of 0 ends the loop and returns false.
            if (GameState.cancelState.status == 0 || command == exitCommand)
                break;

            if (command == okCommand) {
                // The group is exclusive with two entries, so the index here is 0 or 1.
                if (modeGroup.getSelectedIndex() == 0) {
                    ProfileForm screen = new ProfileForm(pAppController);
                    switch (screen.awaitInput()) {
                    case -1:
                        break;
                    case 0:  // cancelled: exit
                        return false;
                    case 1:  // ok
                        return true;
                    case 2:
                        break;
                    }
                } else {
                    DifficultyForm screen = new DifficultyForm(pAppController);
                    switch (screen.awaitResult()) {
                    case -1:
                        break;
                    case 0:
                        return false;
                    case 1:
                        return true;
                    case 2:
                        break;
                    }
                }

                // This is reached only for sub-form results -1 or 2, since the other cases return;
                // the form is shown again after the sub-form has been displayed.
                GameState.showScreen(this);
            }

            if (command == helpCommand) {
                // Help shows the intro text and stays in the loop.
                GameState.showMessage(Strings.introHelp[GameState.language]);
            }

            // Sleeps 200 ms on each pass; an interruption is ignored.
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
        }
        return false;
    }
}
