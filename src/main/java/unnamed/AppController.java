package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import platform.AppHost;

// Coordinates screens and commands

public final class AppController implements CommandListener, Runnable
{
    private Object lock = new Object();
    private Command pendingCommand = null;

    private Display display;
    private MIDlet midlet;
    private AppState state;

    public AppController(MIDlet pmidlet, AppState pstate, Display pdisplay) {
        midlet = pmidlet;
        state = pstate;
        display = pdisplay;
        Thread runner = new Thread(this);
        runner.start();
    }

    public final void run() {
        try {
            // If the start or the screens throw, the message is shown and the code below still
            // saves boards and pictures and then closes.
            GameState.start(midlet, display, state, this);
            showScreens(); // It all starts here
        } catch (Exception e) {
            e.printStackTrace();
            GameState.showMessage(e.getMessage());
        }
        {
            // Show a blank screen while the data is saved
            SplashCanvas splash = new SplashCanvas();
            // The splash stays visible while the data is being saved.
            AppHost.showSplash(display, splash);

            GameState.boards.save();
            GameState.pictures.save();

            AppHost.close();
        }
    }

    // Shows the start and contest forms when still needed, then the game canvas
    private void showScreens() throws Exception {
    // "break Top" skips the remaining screens and returns to run, which saves and closes.
    Top: {
            StartForm tc = null;
            // The start form appears only when no player name is stored, and the contest form only
            // when puzzle.puzzleName is empty.
            if (GameState.settings.playerName.equals("")) {
                tc = new StartForm(this);
                if (!tc.awaitChoice())
                    break Top;
            }

            ContestForm cf = null;
            if (GameState.puzzle.puzzleName.equals("")) {
                cf = new ContestForm(this);
                if (!cf.awaitSelection())
                    break Top;
            }

            SudokuCanvas sc = new SudokuCanvas(this);
            sc.runGameLoop();
        }
    }

    public final void commandAction(Command c, Displayable s) {
        synchronized (lock) {
            // Single slot: an unread command is replaced by the newer one.
            pendingCommand = c;
        }
    }

    public final Command takePendingCommand() {
        synchronized (lock) {
            // Returns null when nothing is pending and clears the slot, so each command is handled
            // once.
            Command retval = pendingCommand;
            pendingCommand = null;
            return retval;
        }
    }
}
