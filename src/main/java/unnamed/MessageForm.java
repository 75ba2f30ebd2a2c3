/*
 * Shows a text message as its own screen and blocks the calling thread inside the constructor
 * until it is dismissed, then restores the screen that was current before. With a delay of -1 it
 * adds an OK command and polls the shared controller every 200 ms until that command arrives. Any
 * other delay is slept in milliseconds before the message closes itself.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import platform.AppHost;

public final class MessageForm extends Form {
    private final Command closeCommand;

    public MessageForm(String text, int delayMs) {
        super("SudoContest");
        closeCommand = new Command(Strings.ok[GameState.language], Command.OK, 1);

        if (delayMs == -1) {
            addCommand(closeCommand);
        }
        append(new StringItem("", text));
        // Captured before this form is shown, so it can be put back afterwards.
        Displayable previous = AppHost.getCurrent(GameState.display);
        setCommandListener(GameState.commands);
        GameState.showScreen(this);
        AppController controller = GameState.commands;

        if (delayMs == -1) {
            // Only this form's own OK command ends the loop. There is no timeout.
            while (true) {
                Command pending;
                if ((pending = controller.takePendingCommand()) == closeCommand) {
                    GameState.showScreen(previous);
                    return;
                }
                try {
                    Thread.sleep(200L);
                } catch (Exception e) {
                }
            }
        } else {
            try {
                Thread.sleep(delayMs);
            } catch (Exception e) {
            }
            GameState.showScreen(previous);
        }
    }
}
