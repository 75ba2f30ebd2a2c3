/*
 * Shows a login form whose two fields start from the saved player name and password, then blocks
 * in awaitResult until the user picks a command. The constructor adds the three commands, routes
 * them to the given controller and displays the form. awaitResult then polls GameState.commands
 * every 200 ms. When OK is chosen with changed credentials, it clears the current puzzle name,
 * fetches rankings with the new credentials and stores them in the settings.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The form's second field is read from and saved to settings.password.
 */
public final class DifficultyForm extends Form {

	private final Command okCommand = new Command(Strings.ok[GameState.language], Command.SCREEN, 1);

	private final Command cancelCommand = new Command(Strings.cancel[GameState.language], Command.CANCEL, 2);

	private final Command exitCommand = new Command(Strings.exit[GameState.language], Command.EXIT, 5);

	public TextField usernameField;

	public TextField passwordField;

	public DifficultyForm(AppController commands) {

		super("SudoContest");
		addCommand(okCommand);
		addCommand(cancelCommand);
		addCommand(exitCommand);

		usernameField = new TextField(Strings.username[GameState.language],
		 GameState.settings.playerName, 20, TextField.ANY);
		passwordField = new TextField(Strings.password[GameState.language],
		 GameState.settings.password, 20, TextField.PASSWORD);
		append(usernameField);
		append(passwordField);
	
		setCommandListener(commands);
		GameState.showScreen(this);
	}
	
	private void saveFields() {
		GameState.settings.playerName = usernameField.getString();
		GameState.settings.password = passwordField.getString();
	}

	/**
	 * Returns 0 for Exit or when cancelState.status is 0, 1 for OK and 2 for Cancel. An exception
	 * whose message is not "Program cancelled" is shown to the user, the form is displayed again
	 * and polling goes on.
	 */
	public final int awaitResult() {
		int selected = 0;
		final AppController commands = GameState.commands;
		while (true) {
			try {
				Command command = commands.takePendingCommand();
				if (GameState.cancelState.status == 0 || command == exitCommand) {
					selected = 0;
					break;
				}
				if (command == okCommand) {
					// The comparison has to run before saveFields, because afterwards the fields
					// always equal the settings. If fetchRankings throws, nothing is saved and the
					// user can press OK again.
					if (!usernameField.getString().equals(GameState.settings.playerName)
					 || !passwordField.getString().equals(GameState.settings.password)) {
						//changed user profile: reset puzzle
						 GameState.puzzle.puzzleName="";
						 //retrieve ranking
						 GameState.client.fetchRankings(usernameField.getString(),
						 passwordField.getString(), 1, true);
						 saveFields();
						 GameState.settings.save();
					}
					selected = 1;
					break;
				}
				if (command == cancelCommand) {
					selected = 2;
					break;
				}
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
				if (e.getMessage() != null && e.getMessage().equals("Program cancelled")) {
					selected = 0;
					break;
				}
				GameState.showMessage(e.getMessage());
				GameState.showScreen(this);
			}
		}
		return selected;
	}
}
