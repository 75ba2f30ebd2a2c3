/*
 * Contest screen that lets the player pick one of three difficulties, or branch into profile,
 * account and DifficultyForm sub-screens that run on the same thread before this form is shown
 * again. Commands arrive through the AppController, which keeps the last one pressed.
 * awaitSelection polls for it, and only OK saves the chosen mode index to the settings and returns
 * true.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

public final class ContestForm extends Form {
    private final Command okCommand = new Command(Strings.ok[GameState.language], Command.OK, 1);
    private final Command refreshCommand = new Command(Strings.refresh[GameState.language], Command.SCREEN, 2);
    private final Command cancelCommand = new Command(Strings.back[GameState.language], Command.EXIT, 3);
    private final Command helpCommand = new Command(Strings.changeUser[GameState.language], Command.SCREEN, 4);
    private final Command profileCommand = new Command(Strings.register[GameState.language], Command.SCREEN, 5);
    private final Command registerCommand = new Command(Strings.modifyAccount[GameState.language], Command.SCREEN, 6);

    public ChoiceGroup modeGroup;

    public ContestForm(AppController pAppController) throws Exception {
        super("SudoContest");

        addCommand(okCommand);
        addCommand(refreshCommand);
        addCommand(cancelCommand);
        addCommand(helpCommand);
        addCommand(profileCommand);
        addCommand(registerCommand);

        // There is one entry per difficulty index from 0 to 2; the stored modeIndex preselects
        // one, so it must lie in that range for setSelectedIndex.
        String[] liModeNames = new String[3];

        for (int i = 0; i < 3; i++)
            liModeNames[i] = GameState.difficultyName(i);

        modeGroup = new ChoiceGroup(Strings.category[GameState.language], Choice.EXCLUSIVE, liModeNames, null);
        modeGroup.setSelectedIndex(GameState.settings.modeIndex, true);
        append(modeGroup);

        setCommandListener(pAppController);
        GameState.showScreen(this);
    }

    final public boolean awaitSelection()
    {
        Command command;
        AppController pAppController = GameState.commands;

        while (true) {
            try {
                command = pAppController.takePendingCommand();
                // takePendingCommand clears the slot, so each press is handled once; null means
                // nothing has been pressed yet.
                if (GameState.cancelState.status == 0 || command == cancelCommand)
                    break;

                if (command == okCommand) {
                    GameState.settings.modeIndex = modeGroup.getSelectedIndex();
                    GameState.settings.save();
                    return true;
                }

                if (command == profileCommand) {
                    ProfileForm screen = new ProfileForm(pAppController);
                    // Only a result of 0 ends the contest form with false; -1, 1 and 2 fall
                    // through to show this form again, since the profile form took its place on
                    // the display.
                    switch (screen.awaitInput()) {
                    case -1:
                        break;
                    case 0:
                        return false;
                    case 1:
                        break;
                    case 2:
                        break;
                    }

                    GameState.showScreen(this);
                }

                if (command == registerCommand) {
                    RegisterForm screen = new RegisterForm(pAppController);
                    // RegisterForm.submit returns false on back or cancellation, which also ends
                    // this form with false.
                    if (!screen.submit())
                        return false;

                    GameState.showScreen(this);
                }

                if (command == helpCommand) {
                    DifficultyForm screen = new DifficultyForm(pAppController);

                    if (screen.awaitResult() == 0)
                        return false;

                    GameState.showScreen(this);
                }


                // Just refresh the form
                if (command == refreshCommand)
                    GameState.showScreen(this);

            } catch (Exception e) {
                e.printStackTrace();

                // The "Program cancelled" message is treated as a request to leave rather than an
                // error; any other exception is shown and the form is displayed again, so the loop
                // carries on.
                if (e.getMessage() != null && e.getMessage().equals("Program cancelled"))
                    return false;

                GameState.showMessage(e.getMessage());
                GameState.showScreen(this);
            }
        }
        return false;
    }
}
