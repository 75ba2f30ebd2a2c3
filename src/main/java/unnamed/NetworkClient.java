/*
 * Talks to the contest server over HTTP. Each public operation shows a ProgressForm, builds a
 * query from a command name, the URL-encoded user name, the scrambled password and its own
 * parameters, and sends it through requestFromServers. It then parses the reply into the shared
 * GameState stores or into messages for the user. Binary replies start with a UTF status string
 * followed by DataInputStream fields, and text replies are space-separated words. The form's
 * finish is called after the exchange and throws if the user cancelled, even though the reply has
 * already been handled or stored.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class NetworkClient {
    /**
     * For binary replies the leading UTF string is the status. If readUTF fails, the raw bytes are
     * decoded with the platform's default charset, as text replies always are.
     */
    private static String decodeResponse(byte[] response, boolean binaryExpected) throws Exception {
        String decoded;

        if (binaryExpected) {
            try {
                ByteArrayInputStream buffer = new ByteArrayInputStream(response);
                DataInputStream input;
                decoded = (input = new DataInputStream(buffer)).readUTF();
                input.close();
                buffer.close();
            } catch (Exception e) {
                decoded = new String(response);
            }
            return decoded;
        }
        return new String(response);
    }

    /**
     * Errors arrive as exceptions from requestFromServers, and any other reply content is ignored.
     * The location field is always sent empty.
     */
    public final void register(String username, String password, String payPalAddress) throws Exception {
        ProgressForm form = new ProgressForm(Strings.registering[GameState.language], 0L);
        requestFromServers(null, new StringBuffer("cmd=reg&usr=").append(GameState.urlEncode(username)).append(
                "&pwd=").append(GameState.urlEncode(scramble(password))).append("&loc=").append(
                GameState.urlEncode("")).append("&pp=").append(GameState.urlEncode(payPalAddress)).toString(),
                false);
        form.finish();
    }

    public final void changePassword(String username, String oldPassword, String newPassword, String newPayPalAddress) throws Exception {
        ProgressForm form = new ProgressForm(Strings.changingProfile[GameState.language], 0L);
        requestFromServers(null, new StringBuffer("cmd=mod&usr=").append(GameState.urlEncode(username)).append(
                "&old_pwd=").append(GameState.urlEncode(scramble(oldPassword))).append(
                "&new_pwd=").append(GameState.urlEncode(scramble(newPassword))).append(
                "&new_loc=").append(GameState.urlEncode("")).append("&new_pp=").append(
                GameState.urlEncode(newPayPalAddress)).toString(), false);
        form.finish();
    }

    /**
     * After the status string the reply carries a version, a frame color and a highlight color,
     * then 18 length-prefixed byte blocks stored in order into boards.cells. The store is updated
     * in memory only and is not saved here.
     */
    public final void downloadTiles(String username, String password, int width, int height) throws Exception {
        ProgressForm form = new ProgressForm(Strings.loadingGraphics[GameState.language], 0L);
        byte[] response = requestFromServers(null, new StringBuffer("cmd=getd&usr=").append(GameState.urlEncode(
                username)).append("&pwd=").append(GameState.urlEncode(scramble(password))).append("&w=").append(
                GameState.urlEncode(new StringBuffer().append(width).toString())).append("&h=").append(
                GameState.urlEncode(new StringBuffer().append(height).toString())).toString(), true);
        ByteArrayInputStream buffer = new ByteArrayInputStream(response);
        DataInputStream input;
        (input = new DataInputStream(buffer)).readUTF();
        GameState.boards.version = input.readInt();
        GameState.boards.frameColor = input.readInt();
        GameState.boards.highlightColor = input.readInt();

        // Exactly 18 blocks are read, so a shorter reply ends in an EOFException from the stream.
        for (int index = 0; index < 18; index++) {
            byte[] cell = new byte[input.readInt()];
            input.readFully(cell);
            GameState.boards.cells[index] = cell;
        }
        form.finish();
    }

    public final void submitSolution(String username, String password, int difficulty) throws Exception {
        ProgressForm form = new ProgressForm(Strings.sendingSolution[GameState.language], 3000L);
        String request = new StringBuffer("cmd=sol&usr=").append(GameState.urlEncode(username)).append(
                "&pwd=").append(GameState.urlEncode(scramble(password))).append("&pid=").append(
                GameState.urlEncode(scramble(GameState.puzzle.puzzleName))).toString();
        String payload = "p=";

        // Each of the 81 cells becomes '0' plus its absolute value, so 9 and -9 both give '9'.
        int[] absolutes = GameState.absoluteValues(GameState.puzzle.cellValues);
        for (int cell = 0; cell < 81; cell++) {
            payload = new StringBuffer(String.valueOf(payload)).append((char) (48 + absolutes[cell])).toString();
        }
        for (int index = 0; index < 81; index++) {
            // Appends t1 to t81 with each cell's recorded time, after the 81-character grid
            // string.
            payload = new StringBuffer(String.valueOf(payload)).append("&t").append(index + 1).append("=").append(GameState.puzzle.cellTimes[index]).toString();
        }
        System.out.println(new StringBuffer("post_method=").append(GameState.settings.postMethod).toString());
        byte[] response;

        // 1 = send the solution as POST body, 2 = append it to the GET query, otherwise try both and remember
        if (GameState.settings.postMethod == 1) {
            response = requestFromServers(payload, request, false);
        } else if (GameState.settings.postMethod == 2) {
            response = requestFromServers(null, new StringBuffer(String.valueOf(request)).append(
                    "&").append(payload).toString(), false);
        } else {
            // Try-both mode. An "error " reply still shows the method reached the server, so POST
            // is remembered before the error is rethrown. Any other failure falls through to the
            // GET form, which is remembered as 2 if it gets through.
            try {
                response = requestFromServers(payload, request, false);
                GameState.settings.postMethod = 1;
                GameState.settings.save();
            } catch (Exception e1) {
                if (e1.getMessage().startsWith("error ")) {
                    GameState.settings.postMethod = 1;
                    GameState.settings.save();
                    throw e1;
                }
                try {
                    response = requestFromServers(null, new StringBuffer(String.valueOf(
                            request)).append("&").append(payload).toString(), false);
                    GameState.settings.postMethod = 2;
                    GameState.settings.save();
                } catch (Exception e2) {
                    if (e2.getMessage().startsWith("error ")) {
                        GameState.settings.postMethod = 2;
                        GameState.settings.save();
                    }
                    throw e2;
                }
            }
        }
        form.finish();
        String[] words;
        // Reply words are used by position. Word 1 fills the monthly message and word 4 is the
        // solve time. Word 3 adds a message only when positive. Word 5 picks a time requirement
        // when positive and otherwise a prize warning with its negated value, so -3 shows 3.
        int remainingSeconds = Integer.parseInt((words = GameState.splitWords(new String(
                response)))[1]);
        int streakTime = Integer.parseInt(words[3]);
        int timeSeconds = Integer.parseInt(words[4]);
        int streakPoints = Integer.parseInt(words[5]);
        GameState.decodeUrl(words[8]);
        GameState.showMessage(new StringBuffer(String.valueOf(Strings.solvedMessage[GameState.language])).append(
                GameState.formatMinSec(timeSeconds)).toString());
        GameState.showMessage(new StringBuffer(String.valueOf(GameState.fillPlaceholder(Strings.monthlySolvedMessage,
                remainingSeconds))).append(GameState.difficultyName(difficulty)).toString());
        if (streakTime > 0) {
            GameState.showMessage(new StringBuffer(String.valueOf(GameState.fillPlaceholder(Strings.ratingRequirement,
                    streakTime))).append(GameState.difficultyName(difficulty)).toString());
        }
        GameState.showMessage(streakPoints > 0 ? GameState.fillPlaceholderText(
                Strings.timeRequirement, GameState.formatMinSec(streakPoints)) : GameState.fillPlaceholder(
                Strings.prizeWarning, -streakPoints));
    }

    /**
     * includeUser only changes the progress text and suppresses the time message. The reply must
     * have at least 44 words, because index 43 is read.
     */
    public final LabelRow[] fetchRankings(String username, String password, int difficulty, boolean includeUser) throws Exception {
        ProgressForm form = includeUser ? new ProgressForm(Strings.checkingLogin[GameState.language], 3000L)
                : new ProgressForm(Strings.retrievingRatings[GameState.language], 3000L);
        byte[] response = requestFromServers(null, new StringBuffer("cmd=rat&usr=").append(
                GameState.urlEncode(username)).append("&pwd=").append(GameState.urlEncode(scramble(password))).append(
                "&diff=").append(GameState.urlEncode(new StringBuffer().append(difficulty).toString())).toString(),
                false);

        form.finish();
        String[] words;
        int status = Integer.parseInt((words = GameState.splitWords(decodeResponse(response,
                false)))[2]);
        // A non-negative status is shown as a time requirement, so 90 shows "1min30sec".
        if (!includeUser && status >= 0) {
            GameState.showMessage(GameState.fillPlaceholderText(Strings.timeRequirement,
                    GameState.formatMinSec(status)));
        }
        LabelRow[] rows = new LabelRow[10];
        // Each of the 10 rows takes four words starting at index 3: score, ranking, URL-encoded
        // name and URL-encoded location. Row 9 uses words 39 to 42.
        for (int index = 0; index < 10; index++) {
            int score = Integer.parseInt(words[4 * index + 3]);
            int ranking = Integer.parseInt(words[4 * index + 4]);
            String name = GameState.decodeUrl(words[4 * index + 5]);
            String location = GameState.decodeUrl(words[4 * index + 6]);
            rows[index] = new LabelRow(ranking, score, name, location, username);
        }
        GameState.decodeUrl(words[43]);
        return rows;
    }

    /**
     * The seed argument is sent as the diff parameter, and the stored picture id as bgn.
     */
    public final boolean fetchPuzzle(String username, String password, int width, int height, int seed) throws Exception {
        ProgressForm form = new ProgressForm(Strings.loadingPuzzle[GameState.language], 3000L);

        byte[] response = requestFromServers(null, new StringBuffer("cmd=getp&usr=").append(GameState.urlEncode(
                username)).append("&pwd=").append(GameState.urlEncode(scramble(password))).append(
                "&diff=").append(GameState.urlEncode(new StringBuffer().append(seed).toString())).append(
                "&bgn=").append(GameState.urlEncode(new StringBuffer().append(GameState.pictures.pictureId).toString())).append(
                "&w=").append(GameState.urlEncode(new StringBuffer().append(width).toString())).append(
                "&h=").append(GameState.urlEncode(new StringBuffer().append(height).toString())).toString(),
                true);
        // Layout: status, a second UTF string, 81 grid ints, the puzzle id, two ints, a status
        // int, then a flag. When the flag is set, a picture id and a length-prefixed image follow.
        ByteArrayInputStream buffer = new ByteArrayInputStream(response);
        DataInputStream input;
        (input = new DataInputStream(buffer)).readUTF();
        input.readUTF();
        int[] grid = new int[81];
        for (int cell = 0; cell < 81; cell++) {
            grid[cell] = input.readInt();
        }
        String puzzleId = input.readUTF();
        GameState.puzzle.cellValues = grid;
        GameState.puzzle.puzzleName = puzzleId;
        input.readInt();
        input.readInt();
        int status = input.readInt();
        boolean hasImage;

        if (hasImage = input.readBoolean()) {
            int pictureId = input.readInt();
            byte[] imageData = new byte[input.readInt()];
            input.readFully(imageData);
            GameState.pictures.pictureId = pictureId;
            GameState.pictures.data = imageData;
        }
        // A new puzzle starts with empty notes. Notes, messages and the puzzle, with its start
        // time set to now, are then saved.
        for (int cell = 0; cell < 81; cell++) {
            GameState.notes.notes[cell] = "";
        }
        GameState.notes.save();
        GameState.messages.save();
        GameState.puzzle.startTime = Calendar.getInstance().getTime().getTime();
        GameState.puzzle.save();
        form.finish();
        // A negative status shows the prize warning with its magnitude, so -5 shows 5.
        GameState.showMessage(status >= 0 ? new StringBuffer(String.valueOf(
                Strings.timeToBeat[GameState.language])).append(GameState.formatMinSec(status)).toString()
                : GameState.fillPlaceholder(Strings.prizeWarning, -status));
        return hasImage;
    }

    /**
     * Reads two UTF strings and then the same optional image section as fetchPuzzle. When the flag
     * is false, the stored picture is kept.
     */
    public final void fetchPicture(String username, String password, int width, int height) throws Exception {
        ProgressForm form = new ProgressForm(Strings.loadingGraphics[GameState.language], 3000L);
        byte[] response = requestFromServers(null, new StringBuffer("cmd=getpgr&usr=").append(
                GameState.urlEncode(username)).append("&pwd=").append(GameState.urlEncode(scramble(
                password))).append("&bgn=").append(GameState.urlEncode(new StringBuffer().append(
                GameState.pictures.pictureId).toString())).append("&w=").append(GameState.urlEncode(
                new StringBuffer().append(width).toString())).append("&h=").append(
                GameState.urlEncode(new StringBuffer().append(height).toString())).toString(),
                true);
        ByteArrayInputStream buffer = new ByteArrayInputStream(response);

        DataInputStream input;
        (input = new DataInputStream(buffer)).readUTF();
        input.readUTF();
        boolean hasImage;
        if (hasImage = input.readBoolean()) {
            int pictureId = input.readInt();
            byte[] imageData = new byte[input.readInt()];
            input.readFully(imageData);
            GameState.pictures.pictureId = pictureId;
            GameState.pictures.data = imageData;
        }
        form.finish();
    }

    // Tries up to five times, following redirects and rotating through the fallback hosts
    private byte[] requestFromServers(String postBody, String pathWithQuery, boolean binaryExpected) throws Exception {
        int attempts = 0;
        byte[] requestBytes = null;
        int serverIndex = 0;
        // Each request starts from the host saved in settings, which the end of this method
        // updates.
        String host = new String(GameState.settings.serverHost);
        int lastServerIndex = 0;
        boolean ok = false;

        while ((attempts < 5) && (ok == false)) {
            System.out.println(new StringBuffer("n_o_tries=").append(attempts).toString());
            // Every attempt goes to the current host with the fixed discode parameter placed
            // before the command's own parameters.
            String reply = decodeResponse(requestBytes = httpExchange(postBody, new StringBuffer(
                    "http://").append(host).append("/sds/sds?").append("discode=DISCODE_PLACEHOLDER&").append(
                    pathWithQuery).toString()), binaryExpected);

            // Only "ok " or "error " ends the loop. Redirects, connection problems and unknown
            // replies each use up one of the five attempts.
            if (reply.startsWith("ok ") || reply.startsWith("error ")) {
                ok = true;
            } else {
                if (reply.startsWith("redirect ")) {
                    // A "redirect <host>" reply switches to its second word for the next attempt.
                    host = GameState.splitWords(reply)[1];
                } else if (reply.startsWith("connection-problem")) {
                    // Walks the fallback list from its start. The first problem picks
                    // serverHosts[0], the second [1] and the third [2], and then the walk wraps
                    // around.
                    serverIndex = (lastServerIndex + 1) % GameState.serverHosts.length;
                    host = GameState.serverHosts[lastServerIndex];
                    lastServerIndex = serverIndex;
                } else {
                    // An unrecognised reply is printed and retried against the same host.
                    System.out.println(reply);
                }
                attempts++;
            }
        }
        if (ok == false) {
            throw new Exception("All servers are down");
        }
        String status;
        // Decodes the kept bytes again, so a final "error " reply becomes an exception whose
        // message the callers inspect.
        if ((status = decodeResponse(requestBytes, binaryExpected)).startsWith("error ")) {
            throw new Exception(status);
        }
        // The host that finally answered is saved, so later requests start from it.
        if (host.equals(GameState.settings.serverHost) == false) {
            System.out.println(new StringBuffer("storing new domain").append(host).toString());
            GameState.settings.serverHost = host;
            GameState.settings.save();
        }
        return requestBytes;
    }

    // Returns the response body, or a "connection-problem ..." marker on failure
    private static byte[] httpExchange(String postBody, String url) {
        byte[] fallback;
        // Returned when opening or configuring the connection fails. The caller treats it as a
        // reason to switch hosts.
        fallback = "connection-problem write".getBytes();
        try {
            HttpConnection conn = null;
            DataInputStream i = null;
            OutputStream o = null;
            try {
                (conn = (HttpConnection) Connector.open(url)).setRequestProperty("Cache-Control", "no-cache");
                conn.setRequestProperty("Cache-Control", "max-age=0");
                conn.setRequestProperty("Pragma", "no-cache");
                if (postBody == null) {
                    conn.setRequestProperty("Content-type", "text/html; charset=UTF-8");
                    conn.setRequestMethod("GET");
                } else {
                    conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                    // Counts bytes in the platform default encoding, which matches the bytes
                    // written below.
                    conn.setRequestProperty("Content-Length", new StringBuffer().append(postBody.getBytes().length).toString());
                    conn.setRequestMethod("POST");
                }
            } catch (Exception e1) {
                if (conn != null) {
                    conn.close();
                }
                return fallback;
            }
            if (postBody != null) {
                try {
                    o = conn.openOutputStream();
                    System.out.println(new StringBuffer("post_args=").append(postBody).toString());
                    o.write(postBody.getBytes());
                    o.close();
                    o = null;
                } catch (Exception e2) {
                    if (o != null) {
                        o.close();
                    }
                    if (conn != null) {
                        conn.close();
                    }
                    return "connection-problem postwrite".getBytes();
                }
            }
            try {
                Thread.sleep(100L);
                // The status code is not checked, so the body of any response is passed on for the
                // caller to classify.
                conn.getResponseCode();
                int length = (int) conn.getLength();
                i = conn.openDataInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                fallback = "error reading bytes".getBytes();

                // getLength gives -1 when the length is unknown. In that case bytes are read one
                // at a time until end of stream, otherwise exactly that many are read.
                if (length <= 0) {
                    int b;
                    while ((b = i.read()) != -1) {
                        out.write(b);
                    }
                    out.flush();
                    fallback = out.toByteArray();
                    out.close();
                } else {
                    fallback = new byte[length];
                    i.readFully(fallback);
                }
            } catch (Exception e3) {
                // Any read failure becomes the "connection-problem read" marker below.
                fallback = null;
            }
            if (fallback == null) {
                fallback = "connection-problem read".getBytes();
            }
            if (i != null) {
                i.close();
            }
            if (conn != null) {
                conn.close();
            }
            return fallback;
        } catch (IOException e4) {
            return "connection-problem read".getBytes();
        }
    }

    // Rotates the text by a random offset and shifts each character by an alternating amount;
    // the two random parameters are sent as the first two characters
    private static String scramble(String secret) {
        Random random;
        // offset and length each fall in 6..25 and are written as the chars 'g' to 'z' (6 + 97 =
        // 103 gives 'g', and 25 + 97 = 122 gives 'z').
        int offset = Math.abs((random = new Random()).nextInt()) % 20 + 6;
        int length = Math.abs(random.nextInt()) % 20 + 6;
        int remaining = length - 1;
        int direction = 1;
        // Reading starts offset chars in and wraps, so each char is used once. For "abcd" with
        // offset 6 the order is c, d, a, b. The secret must be non-empty, because % by zero
        // throws.
        int sourceIndex = offset % secret.length();
        StringBuffer output;
        (output = new StringBuffer()).append((char) (offset + 97));
        output.append((char) (length + 97));
        for (int charIndex = 0; charIndex < secret.length(); charIndex++) {
            // With length 6 the shifts run +5, -4, +3, -2, +1, 0, and then repeat from +5.
            output.append(shiftChar(secret.charAt(sourceIndex), remaining * direction));
            sourceIndex = (sourceIndex + 1) % secret.length();
            direction *= -1;

            if (--remaining < 0) {
                remaining = length - 1;
            }
        }
        return output.toString();
    }

    // Shifts printable ASCII characters, wrapping within '!'..'~'
    private static char shiftChar(char value, int delta) {
        if (value < '!' || value > '~') {
            return value;
        }
        char shifted;
        // The delta stays within ±24, so one wrap of 94 is enough: '~' + 5 = 131, and 131 - 94 =
        // 37 gives '%'. Spaces and non-ASCII chars are left as they are.
        if ((shifted = (char) (value + delta)) < '!') {
            shifted = (char) (shifted + 94);
        }
        if (shifted > '~') {
            shifted = (char) (shifted - 94);
        }
        return shifted;
    }
}
