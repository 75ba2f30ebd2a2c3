/*
 * Holds every text shown to the user as a one-element array, indexed by GameState.language, as
 * DifficultyForm does. initialize fills slot 0 of each array with English text. Until it runs,
 * every entry is null, so it must be called before any screen reads a string, including the
 * command fields of DifficultyForm. Only index 0 exists, so any other language value throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class Strings {
	/**
	 * Each array's length is the number of languages, so adding a language means enlarging every
	 * array and filling the new slot in initialize.
	 */
	public static final String[] toPuzzle = new String[1];
	
	public static final String[] timeToBeat = new String[1];
	
	public static final String[] prizeWarning = new String[1];
	
	public static final String[] loadingResources = new String[1];
	
	public static final String[] enterNote = new String[1];
	
	public static final String[] startHint = new String[1];
	
	public static final String[] registering = new String[1];
	
	public static final String[] changingProfile = new String[1];
	
	public static final String[] loadingGraphics = new String[1];
	
	public static final String[] loadingPuzzle = new String[1];
	
	public static final String[] login = new String[1];

	public static final String[] register = new String[1];

	/**
	 * username and password label the two text fields of DifficultyForm.
	 */
	public static final String[] username = new String[1];

	public static final String[] password = new String[1];

	public static final String[] payPalAddressHint = new String[1];
	
	public static final String[] newPassword = new String[1];

	public static final String[] newPayPalAddress = new String[1];

	public static final String[] cityLabel = new String[1];

	/**
	 * exit, cancel and ok become the commands of DifficultyForm and are read while its fields are
	 * initialised.
	 */
	public static final String[] exit = new String[1];
	
	public static final String[] cancel = new String[1];

	public static final String[] errorPrefix = new String[1];

	public static final String[] no = new String[1];

	public static final String[] yes = new String[1];

	public static final String[] back = new String[1];

	public static final String[] advertisementPrefix = new String[1];

	public static final String[] ok = new String[1];

	public static final String[] warning = new String[1];

	public static final String[] help = new String[1];

	public static final String[] giveUp = new String[1];

	public static final String[] note = new String[1];

	public static final String[] topScores = new String[1];

	public static final String[] checkSolution = new String[1];

	public static final String[] restartHint = new String[1];

	public static final String[] invalidSolution = new String[1];

	public static final String[] sendingSolution = new String[1];

	public static final String[] solvedMessage = new String[1];
	
	public static final String[] monthlySolvedMessage = new String[1];
	
	public static final String[] ratingRequirement = new String[1];

	public static final String[] timeRequirement = new String[1];

	public static final String[] retrievingRatings = new String[1];

	/**
	 * checkingLogin is a progress text assigned with the others in initialize.
	 */
	public static final String[] checkingLogin = new String[1];

	public static final String[] prizeColumn = new String[1];

	public static final String[] timeColumn = new String[1];

	public static final String[] nameColumn = new String[1];

	public static final String[] emptyText = new String[1];

	/**
	 * category is a label, while peanuts, noWorries and insane below name the three categories
	 * described in introHelp.
	 */
	public static final String[] category = new String[1];

	public static final String[] peanuts = new String[1];

	public static final String[] noWorries = new String[1];

	public static final String[] insane = new String[1];
	
	public static final String[] categoryMismatch = new String[1];
	
	public static final String[] modifyAccount = new String[1];
	
	public static final String[] modify = new String[1];
	
	public static final String[] registeredMessage = new String[1];

	public static final String[] modifiedMessage = new String[1];

	public static final String[] accountHelp = new String[1];

	public static final String[] introHelp = new String[1];

	public static final String[] puzzleHelp = new String[1];
	
	
	//the two choices of the intro form: new user or existing user
	public static final String[] newUserChoice = new String[1];

	public static final String[] existingUserChoice = new String[1];

	public static final String[] changeUser = new String[1];

	public static final String[] refresh = new String[1];
	
	/**
	 * Assigns slot 0 of each array, the only slot there is. Calling it again only reassigns the
	 * same texts.
	 */
	public static void initialize() {
		// timeToBeat ends with a space so that a time can follow it directly.
		timeToBeat[0] = "Time to beat to win a prize: ";
		enterNote[0] = "Enter note";
		startHint[0] = "See the menu to start a new puzzle.";
		login[0] = "Login";
		register[0] = "Register";
		registering[0] = "Registering";
		changingProfile[0] = "Changing user profile";
		loadingResources[0] = "Loading resources";
		loadingGraphics[0] = "Loading graphics";
		loadingPuzzle[0] = "Loading new puzzle";
		username[0] = "Username";
		password[0] = "Password";
		payPalAddressHint[0] = "PayPal address (so we can pay you when you win)";
		newPassword[0] = "New password";
		newPayPalAddress[0] = "New PayPal address";
		cityLabel[0] = "From (enter your city or country)";
		exit[0] = "Exit";
		cancel[0] = "Cancel";
		// errorPrefix and advertisementPrefix end with a colon and a space for the text appended
		// after them.
		errorPrefix[0] = "Error: ";
		no[0] = "No";
		yes[0] = "Yes";
		back[0] = "Back";
		advertisementPrefix[0] = "Advertisement: ";
		ok[0] = "Ok";
		warning[0] = "Warning";
		help[0] = "Help";
		giveUp[0] = "Give up";
		note[0] = "Note";
		checkingLogin[0] = "Checking username and password";
		toPuzzle[0] = "To puzzle";
		topScores[0] = "Top scores";
		checkSolution[0] = "Check solution";
		restartHint[0] = "Restart program to play a new puzzle";
		// The %x% markers here and in the next three messages are plain text that initialize
		// leaves as written, so the number has to be put in before the message is displayed.
		prizeWarning[0] = "If the rest of this month no one else beats you, you will win: $%x%.00";
		invalidSolution[0] = "Your solution is not valid";
		sendingSolution[0] = "Sending and verifying solution";
		// solvedMessage ends after a line break and a label, so the solve time can be appended.
		solvedMessage[0] = "Congratulations, your solution is valid.\nYour time: ";
		// monthlySolvedMessage and ratingRequirement end with a space so that the category name
		// can follow.
		monthlySolvedMessage[0] = "This month you have solved %x% puzzles for category ";
		ratingRequirement[0] = "You need to solve %x% more puzzles to get a rating for category ";
		timeRequirement[0] = "You need a time of %x% to win a prize";
		retrievingRatings[0] = "Retrieving ratings";
		// The column headers carry trailing spaces as spacing before the next header.
		prizeColumn[0] = "$   ";
		timeColumn[0] = "Time   ";
		nameColumn[0] = "Name";
		emptyText[0] = "";
		peanuts[0] = "Peanuts";
		noWorries[0] = "No worries";
		insane[0] = "Insane";
		category[0] = "Category";
		categoryMismatch[0] = "Selected category does not match with current puzzle. Next puzzle will be preferred category.";
		changeUser[0] = "Change user";
		refresh[0] = "Refresh";
		modifyAccount[0] = "Modify account";
		modify[0] = "Modify";
		registeredMessage[0] = "You have been registered successfully.";
		modifiedMessage[0] = "Your account has been modified.";
		
		newUserChoice[0] = "I'm a new user";
		existingUserChoice[0] = "I  already have a username";
		
		// help is assigned again here with the same text as above, so either assignment alone
		// gives the same value.
		help[0] = "Help";
		
		// The help texts are built by joining literals with +, which forms one constant string; a
		// double line break separates paragraphs.
		introHelp[0] = "With SudoContest you can play nice Sudoku puzzles and even win prizes. " +
		"SudoContest is free. You can play as much as you want.\n\n" +
		"You have to play at least 5 Sudoku puzzles to get a ranking and to compete for one of " +
		"the prizes. There are 3 categories so there is a challenge for beginners and " +
		"experienced Sudoku players. At the end of each month the best players of each " +
		"category receive a prize. A prize is an amount of money that is transferred to the " +
		"PayPal account of the player. More info see www.puzzle-prize.example.\n\n" +
		"Before you can play you have to register so that we can keep track of your puzzle " +
		"performance. Note that registering and playing is free. We can keep it free because of " +
		"our advertisers.";

		// puzzleHelp is split into titled sections, each title on its own line before its
		// paragraph.
		puzzleHelp[0] =
		"The Puzzle\n" +
		"Use the arrow keys to select an empty box. Type one of the digits 1 to 9 to put a " +
		"number in the box. If you want to remove a number from a box " +
		"type in any number.\n\n" +
		"Notes\n" +
		"For each box you can keep a simple note. Select a box and press OK or select " +
		"'Note'. A little text window at the top of the screen is highlighted. By " +
		"pressing the digits 1..9 you can indicate what numbers are candidates for the " +
		"selected box. Press OK again or press To puzzle to return to the puzzle window.\n\n" +
		"Ready\n" +
		"When you have filled in the puzzle completely, select 'Check solution' to sumit your " +
		"solution to the SudoContest database."
		;

		// accountHelp explains the registration fields: username, password and the address used
		// for paying prizes.
		accountHelp[0] =
		"Choose your own username and password. " +
		"In the field PayPal address fillin " +
		"your PayPal email address. In this way we can transfer money " +
		"to you when you win a prize.\n\n" +
		"PayPal is the largest international internet-pay organisation. " +
		"You can open a free PayPal account at www.paypal.com."
		;
	}
}
