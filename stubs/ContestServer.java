// Stand-in for the contest server, which can't be had here: a plain HTTP server, JDK only, that
// answers the MIDlet's NetworkClient (accounts, rankings, puzzles, pictures, digit tiles and
// solutions) from what it keeps in memory. It listens on 127.0.0.1 only.
// Run: java stubs/ContestServer.java <port>
// The MIDlet reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class ContestServer {
    static final int[] PRIZES = {10, 20, 50};   // dollars for the best time of the month, per category
    static final int[] GIVENS = {40, 32, 26};   // digits a new puzzle keeps, per category
    static final int NEEDED = 5;                // puzzles a month to get a rating
    // seven-segment masks of the digits 1..9: top, top right, bottom right, bottom, bottom left, top left, middle
    static final int[] SEGMENTS = {6, 91, 79, 102, 109, 125, 7, 127, 111};

    static class User {
        String password, location, payPal;
        int picture;
        Map<String, int[]> puzzles = new HashMap<>();   // puzzle id -> givens, for puzzles not yet solved
    }

    static class Solve {
        String user;
        int category, seconds;
        YearMonth month = YearMonth.now();
    }

    static final Map<String, User> users = new HashMap<>();
    static final List<Solve> solves = new ArrayList<>();
    static final Random random = new Random();
    static int puzzleCount;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ContestServer::handle);
        server.start();
        System.out.println("Contest server stand-in listening on 127.0.0.1:" + port);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), q);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), q);
        String cmd = q.getOrDefault("cmd", "");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        String text;
        try {
            if (!exchange.getRequestURI().getPath().equals("/sds/sds")) {
                throw fail("unknown address");
            }
            text = reply(cmd, q, out);
        } catch (RuntimeException e) {
            text = "error " + (e instanceof IllegalStateException ? e.getMessage() : "bad request");
            bytes.reset();
            if (cmd.startsWith("get")) {
                out.writeUTF(text);
                text = null;
            }
        }
        byte[] body = text != null ? text.getBytes(StandardCharsets.ISO_8859_1) : bytes.toByteArray();
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // Answers one command: a text reply, or null when the binary reply was written to out
    static String reply(String cmd, Map<String, String> q, DataOutputStream out) throws IOException {
        String name = q.getOrDefault("usr", "");
        switch (cmd) {
            case "reg": {
                if (name.isEmpty()) {
                    throw fail("Please choose a username");
                }
                if (users.containsKey(name)) {
                    throw fail("The username " + name + " is taken");
                }
                User user = new User();
                user.password = unscramble(q.get("pwd"));
                user.location = q.getOrDefault("loc", "");
                user.payPal = q.getOrDefault("pp", "");
                user.picture = users.size() + 1;
                users.put(name, user);
                return "ok registered";
            }
            case "mod": {
                User user = users.get(name);
                if (user == null || !user.password.equals(unscramble(q.get("old_pwd")))) {
                    throw fail("Wrong username or password");
                }
                user.password = unscramble(q.get("new_pwd"));
                user.location = q.getOrDefault("new_loc", "");
                user.payPal = q.getOrDefault("new_pp", "");
                return "ok modified";
            }
            case "rat": {
                login(q);
                int category = category(q);
                List<String> ranked = ranking(category);
                StringBuilder words = new StringBuilder("ok ").append(category).append(' ').append(timeToBeat(category));
                for (int row = 0; row < 10; row++) {
                    String player = row < ranked.size() ? ranked.get(row) : null;
                    words.append(' ').append(player == null ? 0 : best(player, category));
                    words.append(' ').append(player == null ? 0 : row + 1);
                    words.append(' ').append(player == null ? "" : urlEncode(player));
                    words.append(' ').append(player == null ? "" : urlEncode(users.get(player).location));
                }
                return words.append(' ').append(urlEncode(ranked.size() + " ranked players")).toString();
            }
            case "getp": {
                User user = login(q);
                int category = category(q);
                int[] givens = generate(GIVENS[category]);
                String id = String.format("%09d%d", ++puzzleCount, category + 1);
                user.puzzles.put(id, givens);
                out.writeUTF("ok puzzle");
                out.writeUTF(name);
                for (int cell = 0; cell < 81; cell++) {
                    out.writeInt(givens[cell]);
                }
                out.writeUTF(id);
                out.writeInt(solvedThisMonth(name, category));
                out.writeInt(NEEDED);
                out.writeInt(timeToBeat(category));
                picture(user, q, out);
                return null;
            }
            case "getpgr": {
                User user = login(q);
                out.writeUTF("ok picture");
                out.writeUTF(name);
                picture(user, q, out);
                return null;
            }
            case "getd": {
                User user = login(q);
                int width = Integer.parseInt(q.get("w")), height = Integer.parseInt(q.get("h"));
                out.writeUTF("ok digits");
                out.writeInt(user.picture);
                out.writeInt(0x0000c0);
                out.writeInt(0xc00000);
                for (int tile = 0; tile < 18; tile++) {
                    byte[] png = digit(tile % 9 + 1, tile < 9 ? Color.BLACK : new Color(0x0000c0), width, height);
                    out.writeInt(png.length);
                    out.write(png);
                }
                return null;
            }
            case "sol": {
                User user = login(q);
                String pid = unscramble(q.get("pid"));
                int[] givens = user.puzzles.get(pid);
                if (givens == null) {
                    throw fail("This puzzle was not given to you");
                }
                String digits = q.getOrDefault("p", "");
                int[] grid = new int[81];
                for (int cell = 0; cell < 81 && digits.length() == 81; cell++) {
                    grid[cell] = digits.charAt(cell) - '0';
                    if (givens[cell] != 0 && grid[cell] != givens[cell]) {
                        throw fail("The given digits were changed");
                    }
                }
                if (!valid(grid)) {
                    throw fail("Your solution is not valid");
                }
                Solve solve = new Solve();
                solve.user = name;
                solve.category = pid.charAt(9) - '1';
                for (int cell = 1; cell <= 81; cell++) {
                    solve.seconds = Math.max(solve.seconds, Integer.parseInt(q.get("t" + cell)));
                }
                user.puzzles.remove(pid);
                solves.add(solve);
                int solved = solvedThisMonth(name, solve.category);
                List<String> ranked = ranking(solve.category);
                int beat = ranked.get(0).equals(name) ? -PRIZES[solve.category] : timeToBeat(solve.category);
                return "ok " + solved + " " + solve.category + " " + Math.max(0, NEEDED - solved) + " " + solve.seconds
                        + " " + beat + " " + (ranked.indexOf(name) + 1) + " " + ranked.size() + " "
                        + urlEncode("Solved in " + solve.seconds + " seconds");
            }
            default:
                throw fail("Unknown command " + cmd);
        }
    }

    static IllegalStateException fail(String message) {
        return new IllegalStateException(message);
    }

    static User login(Map<String, String> q) {
        User user = users.get(q.getOrDefault("usr", ""));
        if (user == null || !user.password.equals(unscramble(q.get("pwd")))) {
            throw fail("Wrong username or password");
        }
        return user;
    }

    static int category(Map<String, String> q) {
        int category = Integer.parseInt(q.get("diff"));
        if (category < 0 || category > 2) {
            throw fail("Unknown category " + category);
        }
        return category;
    }

    static int solvedThisMonth(String name, int category) {
        int count = 0;
        for (Solve solve : solves) {
            if (solve.user.equals(name) && solve.category == category && solve.month.equals(YearMonth.now())) {
                count++;
            }
        }
        return count;
    }

    // The player's best time this month in the category
    static int best(String name, int category) {
        int best = Integer.MAX_VALUE;
        for (Solve solve : solves) {
            if (solve.user.equals(name) && solve.category == category && solve.month.equals(YearMonth.now())) {
                best = Math.min(best, solve.seconds);
            }
        }
        return best;
    }

    // Players who solved a puzzle of the category this month, fastest first
    static List<String> ranking(int category) {
        List<String> ranked = new ArrayList<>();
        for (String name : users.keySet()) {
            if (solvedThisMonth(name, category) > 0) {
                ranked.add(name);
            }
        }
        ranked.sort((a, b) -> best(a, category) - best(b, category));
        return ranked;
    }

    // The best time of the month, or minus the prize when nobody has a time yet
    static int timeToBeat(int category) {
        List<String> ranked = ranking(category);
        return ranked.isEmpty() ? -PRIZES[category] : best(ranked.get(0), category);
    }

    // Undoes NetworkClient.scramble: two letters give the rotation and the shift cycle
    static String unscramble(String text) {
        int offset = text.charAt(0) - 'a', length = text.charAt(1) - 'a', size = text.length() - 2;
        char[] plain = new char[size];
        int remaining = length - 1, direction = 1;
        for (int k = 0; k < size; k++) {
            char c = text.charAt(k + 2);
            if (c >= '!' && c <= '~') {
                c = (char) ('!' + Math.floorMod(c - '!' - remaining * direction, 94));
            }
            plain[(offset + k) % size] = c;
            direction = -direction;
            if (--remaining < 0) {
                remaining = length - 1;
            }
        }
        return new String(plain);
    }

    static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    // Encodes as the MIDlet's GameState.decodeUrl reads it: every character but letters and digits
    // as %hh, one character per escape, so one above 255 goes as '?'
    static String urlEncode(String text) {
        StringBuilder encoded = new StringBuilder();
        for (char c : text.toCharArray()) {
            encoded.append(Character.isLetterOrDigit(c) && c < 128 ? String.valueOf(c) : String.format("%%%02x", c > 255 ? (int) '?' : (int) c));
        }
        return encoded.toString();
    }

    // A valid grid shuffled (digits, rows in bands, bands, columns in stacks, stacks), then all but keep cells blanked
    static int[] generate(int keep) {
        int[] digits = shuffled(9), rows = lineOrder(), columns = lineOrder(), cells = shuffled(81);
        int[] grid = new int[81];
        for (int cell = 0; cell < 81; cell++) {
            int r = rows[cell / 9], c = columns[cell % 9];
            grid[cell] = digits[(r * 3 + r / 3 + c) % 9] + 1;
        }
        for (int i = keep; i < 81; i++) {
            grid[cells[i]] = 0;
        }
        return grid;
    }

    static int[] lineOrder() {
        int[] bands = shuffled(3), order = new int[9];
        for (int band = 0; band < 3; band++) {
            int[] inside = shuffled(3);
            for (int i = 0; i < 3; i++) {
                order[band * 3 + i] = bands[band] * 3 + inside[i];
            }
        }
        return order;
    }

    static int[] shuffled(int size) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(i);
        }
        Collections.shuffle(list, random);
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    // Every row, column and 3x3 box holds the digits 1..9 once
    static boolean valid(int[] grid) {
        for (int unit = 0; unit < 9; unit++) {
            int row = 0, column = 0, box = 0;
            for (int i = 0; i < 9; i++) {
                row |= 1 << grid[unit * 9 + i];
                column |= 1 << grid[i * 9 + unit];
                box |= 1 << grid[(unit / 3 * 3 + i / 3) * 9 + unit % 3 * 3 + i % 3];
            }
            if (row != 0x3fe || column != 0x3fe || box != 0x3fe) {
                return false;
            }
        }
        return true;
    }

    // Sends the user's picture when the MIDlet holds another one (bgn)
    static void picture(User user, Map<String, String> q, DataOutputStream out) throws IOException {
        boolean send = user.picture != Integer.parseInt(q.get("bgn"));
        out.writeBoolean(send);
        if (send) {
            int width = Integer.parseInt(q.get("w")), height = Integer.parseInt(q.get("h"));
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xf4f0e0));
            g.fillRect(0, 0, width, height);
            for (int line = 0; line <= 9; line++) {
                int x = Math.min(line * width / 9, width - 1), y = Math.min(line * height / 9, height - 1);
                int thick = line % 3 == 0 ? 2 : 1;
                g.setColor(line % 3 == 0 ? Color.DARK_GRAY : Color.LIGHT_GRAY);
                g.fillRect(Math.min(x, width - thick), 0, thick, height);
                g.fillRect(0, Math.min(y, height - thick), width, thick);
            }
            out.writeInt(user.picture);
            byte[] png = png(image);
            out.writeInt(png.length);
            out.write(png);
        }
    }

    // One digit tile: seven segments in the colour on a transparent background
    static byte[] digit(int digit, Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        int t = Math.max(2, width / 8), left = width * 3 / 10, right = width * 7 / 10 - t;
        int top = height / 5, bottom = height * 4 / 5 - t, middle = (top + bottom) / 2;
        int[][] segments = {{left, top, right - left + t, t}, {right, top, t, middle - top}, {right, middle, t, bottom - middle},
                {left, bottom, right - left + t, t}, {left, middle, t, bottom - middle}, {left, top, t, middle - top},
                {left, middle, right - left + t, t}};
        for (int s = 0; s < 7; s++) {
            if ((SEGMENTS[digit - 1] & (1 << s)) != 0) {
                g.fillRect(segments[s][0], segments[s][1], segments[s][2], segments[s][3]);
            }
        }
        return png(image);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
