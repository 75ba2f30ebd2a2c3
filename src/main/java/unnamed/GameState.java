/*
 * Holds the application's shared state in static fields and runs startup. start records the
 * display and controller, loads the strings, measures the results-table column widths, loads every
 * persisted store behind a progress form, shows a splash canvas and waits for it to paint so the
 * screen size is known, and only then creates the network client. The other classes read these
 * fields directly, so start must finish before they are used. The static helpers split replies
 * into words, percent-encode and decode values, format durations and fill "%x%" placeholders in
 * the localized string arrays indexed by language.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import platform.AppHost;

public final class GameState {
    /**
     * Index into every localized array in Strings. It stays 0 until start copies the saved
     * profile's language.
     */
    public static int language;
    /**
     * Fallback hosts that the request loop walks through when a host reports a connection problem.
     */
    public static final String[] serverHosts;
    public static Display display;
    public static NetworkClient client;
    public static AppState cancelState;
    public static MIDlet midlet;
    public static AppController commands;
    public static int screenWidth;
    public static int screenHeight;
    public static Notes notes;
    public static UserProfile settings;
    public static GridStore boards;
    public static ContestRecord pictures;
    public static PuzzleState puzzle;
    public static AdsStore messages;
    public static final Font font;
    /**
     * Width in pixels of the first results-table column. start sets it, and totalColumnWidth adds
     * the time column to it.
     */
    public static int nameColumnWidth;
    public static int totalColumnWidth;

    static {
        language = 0;
        serverHosts = new String[]{"server1.example", "server2.example", "server3.example"};
        font = Font.getFont(0, 0, 0);
        Font.getFont(0, 1, 0);
    }

    public static void start(MIDlet midlet, Display display, AppState state, AppController controller) throws Exception {
        GameState.display = display;
        cancelState = state;
        GameState.midlet = midlet;
        commands = controller;
        Strings.initialize();
        // Wide enough for a three-digit number plus two spaces or for the localized prize heading,
        // whichever is wider.
        nameColumnWidth = Math.max(font.stringWidth("000  "), font.stringWidth(Strings.prizeColumn[language]));

        // The sample time is formatMS(620) = "10m20s" with "0  " appended. The wider of that text
        // and the localized time heading is added.
        totalColumnWidth = nameColumnWidth + Math.max(font.stringWidth(new StringBuffer(String.valueOf(formatMS(620))).append(
                "0  ").toString()), font.stringWidth(Strings.timeColumn[language]));
        settings = new UserProfile();
        settings.load();

        // The language can only come from settings after load, so text shown earlier in start uses
        // language 0.
        language = settings.language;
        // A zero duration means no advertisement line. The form shows itself at once, and finish,
        // after all the loads, throws if the user cancelled.
        ProgressForm progress = new ProgressForm(Strings.loadingResources[language], 0L);
        notes = new Notes();
        notes.load();
        boards = new GridStore();
        boards.load();
        pictures = new ContestRecord();
        pictures.load();
        puzzle = new PuzzleState();
        puzzle.load();
        messages = new AdsStore();
        messages.load();
        progress.finish();

        SplashCanvas splash;
        // showScreen blocks until the splash is the current screen, but painting happens later.
        // Hence the wait below.
        showScreen(splash = new SplashCanvas());

        // wait until the canvas has been painted so its size is known
        while (!splash.painted) {
            // Polls every 500 ms with no timeout, so start blocks until the first paint.
            Thread.sleep(500L);
        }
        screenWidth = splash.width;
        screenHeight = splash.height;
        // Created last, once settings are loaded, because every request starts from the host
        // stored in settings.
        client = new NetworkClient();
    }

    /**
     * Asks the host to switch screens, then polls every 100 ms until it reports that screen as
     * current. The method is synchronized, so callers on different threads switch one at a time.
     */
    public static synchronized void showScreen(Displayable screen) {
        AppHost.setCurrent(display, screen);

        while (AppHost.getCurrent(display) != screen) {
            try {
                Thread.sleep(100L);

            } catch (Exception e) {
            }
        }
    }

    /**
     * A delay of -1 gives the form an OK command. MessageForm blocks in its constructor, so this
     * returns only after the user dismisses the message.
     */
    public static void showMessage(String text) {
        showTimedForm(text, -1);
    }

    private static void showTimedForm(String text, int delayMs) {
        new MessageForm(text, delayMs);
    }

    /**
     * Splits on single spaces without merging runs. "a  b" gives "a", "", "b". A trailing space
     * adds no empty last word, and an empty source gives an empty array.
     */
    public static String[] splitWords(String source) throws Exception {
        int end = 0;
        int wordCount = 0;
        Vector words = new Vector<>(10, 10);

        while (end < source.length()) {
            int stop;
            String word;

            if ((stop = source.indexOf(" ", end)) == -1) {
                word = source.substring(end, source.length());
                end = source.length();
            } else {
                word = source.substring(end, stop);
                end = stop + 1;
            }
            words.addElement(word);
            wordCount++;
        }
        String[] result = new String[wordCount];

        for (int index = 0; index < wordCount; index++) {
            result[index] = (String) words.elementAt(index);
        }
        return result;
    }

    /**
     * Keeps ASCII letters and digits and writes every other byte as "%" plus two lowercase hex
     * digits. A space becomes "%20", and "é" (UTF-8 bytes C3 A9) becomes "%c3%a9".
     */
    public static String urlEncode(String text) {
        StringBuffer encoded = new StringBuffer();

        try {
            // One character per UTF-8 byte, so a character above 255 keeps its high byte
            text = new String(text.getBytes("UTF-8"), "ISO-8859-1");
        } catch (Exception e) {
        }

        for (int index = 0; index < text.length(); index++) {
            if (((text.charAt(index) < '0') || (text.charAt(index) > '9')) && ((text.charAt(index) < 'A') ||
                    (text.charAt(index) > 'Z')) && ((text.charAt(index) < 'a') || (text.charAt(
                    index) > 'z'))) {
                String hex;
                // The byte cast keeps the low eight bits, and unsignedValue maps them to 0..255. A
                // one-digit result such as "a" for a newline is padded to "0a".
                if ((hex = Integer.toHexString(unsignedValue((byte) text.charAt(index)))).length() == 1) {
                    hex = new StringBuffer("0").append(hex).toString();
                }
                encoded.append(new StringBuffer("%").append(hex).toString());
            } else {
                encoded.append(text.charAt(index));
            }
        }
        return encoded.toString();
    }

    private static int unsignedValue(byte value) {
        return value & 0xff;
    }

    /**
     * 125 seconds gives "2min5sec". Seconds are not zero-padded.
     */
    public static String formatMinSec(int totalSeconds) {
        int minutes = totalSeconds / 60;
        return new StringBuffer(String.valueOf(minutes)).append("min").append(totalSeconds % 60).append(
                "sec").toString();
    }

    /**
     * 620 seconds gives "10m20s". This is the sample width used for the time column.
     */
    public static String formatMS(int totalSeconds) {
        int minutes = totalSeconds / 60;

        return new StringBuffer(String.valueOf(minutes)).append("m").append(totalSeconds % 60).append(
                "s").toString();
    }

    /**
     * "a%20b" gives "a b". Each escape becomes one char, so a multi-byte UTF-8 sequence comes out
     * as several chars.
     */
    public static String decodeUrl(String text) {
        return decodeSegments('%', text);
    }

    // Decodes two-digit hex escapes after the marker; returns the input unchanged if one is malformed
    private static String decodeSegments(char marker, String text) {
        // State 1 means a marker was just read and the next two chars are hex. "%2" throws in
        // substring, so the whole input is returned unchanged. A marker as the last char ends the
        // loop in state 1, so "50%" becomes "50".
        int state = 0;
        StringBuffer decoded = new StringBuffer();

        for (int index = 0; index < text.length(); index++) {
            if (state == 0) {
                char current;
                if ((current = text.charAt(index)) == marker) {
                    state = 1;
                } else {
                    decoded.append(current);
                }
            } else {
                try {
                    decoded.append((char) Integer.parseInt(text.substring(index, index + 2), 16));
                    state = 0;
                    index++;
                } catch (Exception e) {
                    return text;
                }
            }
        }
        return decoded.toString();
    }

    public static String fillPlaceholder(String[] bundle, int value) {
        return fillPlaceholderText(bundle, new StringBuffer().append(value).toString());
    }

    /**
     * Replaces the first "%x%" in the current language's template. The template must contain it,
     * because otherwise indexOf gives -1 and substring throws.
     */
    public static String fillPlaceholderText(String[] bundle, String value) {
        String template;
        int markerIndex = (template = bundle[language]).indexOf("%x%");

        return new StringBuffer(String.valueOf(template.substring(0, markerIndex))).append(value).append(
                template.substring(markerIndex + 3, template.length())).toString();
    }

    /**
     * Returns a new array and leaves the source unchanged. Cell values are sent without their
     * sign.
     */
    public static int[] absoluteValues(int[] source) {
        int[] converted = new int[source.length];

        for (int index = 0; index < source.length; index++) {
            converted[index] = Math.abs(source[index]);
        }
        return converted;
    }

    /**
     * Maps difficulties 0, 1 and 2 to localized names. Any other value gives the literal
     * "unknown".
     */
    public static String difficultyName(int difficulty) {
        switch (difficulty) {
            case 0:
                return Strings.peanuts[language];
            case 1:
                return Strings.noWorries[language];
            case 2:
                return Strings.insane[language];
            default:
                return "unknown";
        }
    }
}
