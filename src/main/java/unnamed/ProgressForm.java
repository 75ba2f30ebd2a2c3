/*
 * A progress screen that shows itself as soon as it is constructed and offers a cancel command
 * through the shared controller. With a positive duration it also shows one pending item from the
 * message store above the gauge. finish waits for the gauge's duration and then throws "Program
 * cancelled" if cancel was pressed or the shared cancel status is 0, so callers use it as a
 * checkpoint after their work.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import platform.AppHost;

public final class ProgressForm extends Form {
    private final Command cancelCommand;
    private ProgressGauge progress;

    public ProgressForm(String message, long duration) {
        super("SudoContest");
        cancelCommand = new Command(Strings.cancel[GameState.language], Command.EXIT, 2);
        String pending;

        if (duration > 0L) {
            if ((pending = GameState.messages.pollItem()) != null) {
                append(new StringItem(Strings.advertisementPrefix[GameState.language], pending));
            }
            append(new StringItem("", " "));
        }
        progress = new ProgressGauge(message, duration);
        append(progress);
        addCommand(cancelCommand);
        AppHost.getCurrent(GameState.display);
        GameState.showScreen(this);
        setCommandListener(GameState.commands);
    }

    private int wasCancelled() {
        Command triggered;

        // Setting status to 0 makes a cancel press persist, so every later form's finish also
        // throws until status is changed elsewhere.
        if ((triggered = GameState.commands.takePendingCommand()) == cancelCommand ||
                GameState.cancelState.status == 0) {
            GameState.cancelState.status = 0;
            return 1;
        }
        return 0;
    }

    public final void finish() throws Exception {
        // Waits first, so the form stays up for at least the gauge's duration before cancellation
        // is checked.
        progress.waitForDuration();
        if (wasCancelled() == 1) {
            throw new Exception("Program cancelled");
        }
    }
}
