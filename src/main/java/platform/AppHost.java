/*
 * Connects the MIDlet to its MIDP Display through the static instance, which must be set before
 * runner.resume or close dereference it. setCurrent defers its switch through callSerially, while
 * showSplash and getCurrent act at once.
 */
package platform;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import com.valtetor.Sudoku.Main.Sud;

/**
 * Glue to the MIDP host: holds the running MIDlet and passes screens to its Display.
 */
public final class AppHost {
    public static Sud instance;

    public static final Runner runner = new Runner();

    /**
     * Called from startApp: runs the MIDlet's resumeGame.
     */
    public static final class Runner {
        public final void resume() {
            instance.resumeGame();
        }
    }

    /**
     * Runs after the display changes already queued, such as the host's menu putting its screen
     * back, and leaves a screen that is already shown as it is: MicroEmulator would notify it
     * hidden after showing it again, and a form left so stops taking keys.
     */
    public static void setCurrent(final Display display, final Displayable screen) {
        // callSerially queues the check behind display changes already pending, so the comparison
        // sees the screen the host has just put back.
        display.callSerially(new Runnable() {
            public void run() {
                if (display.getCurrent() != screen) {
                    display.setCurrent(screen);
                }
            }
        });
    }

    public static Displayable getCurrent(Display display) {
        return display.getCurrent();
    }

    public static void showSplash(Display display, Displayable splash) {
        display.setCurrent(splash);
    }

    /**
     * notifyDestroyed ends the MIDlet without its destroyApp being called, as MIDP defines it.
     */
    public static void close() {
        instance.notifyDestroyed();
    }
}
