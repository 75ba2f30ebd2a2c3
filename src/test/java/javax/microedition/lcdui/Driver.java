/*
 * Drives the MIDlet from JUnit as MicroEmulator hosts it. serve starts ContestServer on a free
 * port and makes it the HTTP proxy, and start launches a new MIDlet instance. The other helpers
 * poll through until for a screen, a command or the end of the MIDlet before acting on it. Every
 * wait shares until's 30-second limit and 50 ms polling, and commands and keys reach the MIDlet by
 * calls from the test thread. Sitting in this package lets key call Canvas's protected keyPressed.
 */
package javax.microedition.lcdui;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.ContestForm;
import unnamed.MessageForm;
import unnamed.ProfileForm;
import unnamed.StartForm;

/**
 * Runs the MIDlet as MicroEmulator hosts it, headless, with its record stores in the test home
 * folder, and acts as its user: waits for screens, fires their commands and presses keys.
 */
public final class Driver {
    /**
     * The instance the last start found; the next start compares against it so that it waits for a
     * new one.
     */
    public static MIDlet midlet;

    /** Starts the contest server stand-in on a free port and sends the MIDlet's HTTP to it. */
    public static void serve() throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // server can bind that port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Loaded by name because ContestServer is in the default package, which a class in a named
        // package cannot import.
        Class.forName("ContestServer").getMethod("main", String[].class).invoke(null, (Object) new String[] {"" + port});
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    /** Starts the MIDlet; fresh drops the record stores of earlier runs first. */
    public static void start(boolean fresh) throws Exception {
        File rms = new File(System.getProperty("user.home"), ".microemulator");
        if (fresh && rms.exists()) {
            for (File store : new File(rms, "suite-null").listFiles()) {
                store.delete();
            }
        }
        MIDlet previous = midlet;
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "com.valtetor.Sudoku.Main.Sud"});
        // Waits for a MIDlet other than the previous one, so that the MIDlet of an earlier run is
        // not mistaken for the new one.
        until(() -> MIDletBridge.getCurrentMIDlet() != previous && MIDletBridge.getCurrentMIDlet() instanceof
                com.valtetor.Sudoku.Main.Sud);
        midlet = MIDletBridge.getCurrentMIDlet();
    }

    public static Displayable current() {
        try {
            return Display.getDisplay(midlet).getCurrent();
        } catch (NullPointerException ended) { // the MIDlet's context is gone once it has ended
            return null;
        }
    }

    public static <T> T screen(Class<T> type) throws Exception {
        until(() -> type.isInstance(current()));
        return type.cast(current());
    }

    /** Chooses the command with this label on the screen shown. */
    public static void command(String label) throws Exception {
        // One-element arrays let the polling lambda hand back what it found, since captured locals
        // must be effectively final.
        Command[] found = new Command[1];
        Displayable[] on = new Displayable[1];
        until(() -> {
            on[0] = current();
            for (Object command : on[0] == null ? new java.util.Vector() : on[0].getCommands()) {
                if (((Command) command).getLabel().equals(label)) {
                    found[0] = (Command) command;
                }
            }
            // Also waits for a listener, since firing before the screen has one would leave
            // nothing to call.
            return found[0] != null && on[0].getCommandListener() != null;
        });
        on[0].getCommandListener().commandAction(found[0], on[0]);
    }

    /** Reads the message shown, closes it with Ok and returns its text. */
    public static String message() throws Exception {
        Displayable form = screen(MessageForm.class);
        String text = ((StringItem) ((Form) form).get(0)).getText();
        Command ok = (Command) form.getCommands().elementAt(0);
        // fired again while the form stays: another thread polling the MIDlet's commands may take it
        until(() -> {
            if (current() == form) {
                form.getCommandListener().commandAction(ok, form);
            }
            return current() != form;
        });
        return text;
    }

    /** Presses a key on the game screen and waits until its loop has taken it. */
    public static void key(int code) throws Exception {
        Canvas canvas = (Canvas) current();
        canvas.keyPressed(code);
        // Relies on the canvas loop setting lastKey to 9999 once it has consumed the key; the
        // sleep then gives the loop time to act on it.
        until(() -> (Integer) field(canvas, "lastKey") == 9999);
        Thread.sleep(50);
    }

    /** True once the MIDlet has ended and MicroEmulator's launcher took over. */
    public static boolean ended() throws Exception {
        until(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        return true;
    }

    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field inherited from a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each sleep, so one already true returns at once; an
        // exception it throws ends the wait and propagates.
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the screen is " + current());
            }
        }
    }

    /** From the first-run form: registers a new user and returns at the category form. */
    public static ContestForm register(String name, String password) throws Exception {
        // Index 0 of the start form's choice group is the new-user choice.
        screen(StartForm.class).modeGroup.setSelectedIndex(0, true);
        command("Ok");
        ProfileForm form = screen(ProfileForm.class);
        form.nameField.setString(name);
        form.passwordField.setString(password);
        command("Ok");
        message();
        return screen(ContestForm.class);
    }
}
