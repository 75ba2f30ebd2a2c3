/*
 * Runs a Sudoku board on a MIDP Canvas, sized so a square 9x9 board fits with an optional notes
 * bar above it and an optional time bar. The constructor sizes the layout, fetches a picture or
 * puzzle when none is stored, and prerenders layered off-screen images. runGameLoop then polls
 * every 200 ms: it takes one command from the controller and the key that keyPressed or
 * keyRepeated last stored, and changes puzzle, notes and cursor state in GameState. It then
 * redraws the affected image and requests a repaint. paint composites those images under the
 * shared lock and frames the cursor or the two cells marked by a failed check.
 */
package unnamed;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SudokuCanvas extends Canvas {
    /**
     * The two notes toggles share type and priority, and updateCommands shows at most one of them
     * at a time. All labels come from Strings using the language set when the canvas is built.
     */
    private final Command notesOnCommand = new Command(Strings.note[GameState.language], Command.OK, 1);
    private final Command notesOffCommand = new Command(Strings.toPuzzle[GameState.language], Command.OK, 1);
    private final Command checkCommand = new Command(Strings.checkSolution[GameState.language], Command.SCREEN, 3);
    private final Command clearCommand = new Command(Strings.giveUp[GameState.language], Command.SCREEN, 4);
    private final Command backCommand = new Command(Strings.back[GameState.language], Command.SCREEN, 5);
    private final Command helpCommand = new Command(Strings.help[GameState.language], Command.SCREEN, 6);
    private final Command exitCommand = new Command(Strings.exit[GameState.language], Command.EXIT, 7);
    
    /**
     * The cell width and height are made equal in the constructor, so cells are square.
     */
    private int cellWidth;
    private int cellHeight;
    private int notesHeight;
    private int timeHeight;
    private int boardX;
    private int boardY;
    private int timeY;
    /**
     * digitsImage holds the background picture and the puzzle's given digits. boardImage is a copy
     * of it with the player's entries drawn on top, and is the layer paint shows.
     */
    private Image boardImage;
    private Image digitsImage;
    private Image notesImage;
    private Image timeImage;
    private StatusLabel timeLabel;
    private NumberPad notesBar;
    private DigitRenderer digitRenderer;
    public Font font;
    /**
     * The cursor is written by the game loop and read by paint, hence volatile.
     */
    private volatile int cursorX;
    private volatile int cursorY;
    
    private String username;
    private String password;
    private AppController controller;
    
    private volatile boolean notesMode;
    private CommandList availableCommands;
    private CommandList shownCommands;
    
    /**
     * These are the two cells framed after a failed check, shown only while markVisible is true.
     */
    private int markX;
    private int markY;
    private int hintX;
    private int hintY;
    private volatile boolean markVisible;
    /**
     * Guards the off-screen images and their drawing, so paint never composites a half-drawn
     * layer.
     */
    private Object lock;
    
    private int level;
    /**
     * When true, the time is drawn to the right of the notes bar instead of below the board.
     */
    private boolean singleLine;
    /**
     * The last whole second shown, so the time image is redrawn at most once per second.
     */
    private long lastElapsed;
    /**
     * 9999 means no key is waiting. Only the latest key is kept, so an unread earlier key is
     * overwritten.
     */
    private volatile int lastKey;
    
    /**
     * Set on each change and cleared only when a save reports success, so the loop retries the
     * save on every tick.
     */
    private volatile boolean notesDirty;
    private volatile boolean boardDirty;

    public SudokuCanvas(AppController controller) throws Exception {
        this.font = Font.getDefaultFont();
        this.notesMode = false;
        this.availableCommands = new CommandList();
        this.shownCommands = new CommandList();
        this.markVisible = false;
        this.lock = new Object();
        this.level = 0;
        this.singleLine = false;
        this.lastElapsed = 0L;
        this.lastKey = 9999;
        this.notesDirty = false;
        this.boardDirty = false;
        this.controller = controller;
        this.username = GameState.settings.playerName;
        this.password = GameState.settings.password;
        this.cursorX = 0;
        this.cursorY = 0;
        // Example: a 176x208 screen with a font 15 pixels high gives bars of 19 each, cellHeight
        // (208-38)/9 = 18 and cellWidth 176/9 = 19.
        this.cellWidth = GameState.screenWidth / 9;
        this.notesHeight = this.font.getHeight() + 4;
        this.timeHeight = this.font.getHeight() + 4;
        this.cellHeight = (GameState.screenHeight - this.notesHeight - this.timeHeight) / 9;
        
        int candidateSize;
        StatusLabel timeLabel;
        
        // If cells get too small, drop the time bar first, then the notes bar too
        System.out.println(new StringBuffer("notes_height=").append(this.notesHeight).toString());
        System.out.println(new StringBuffer("time_height=").append(this.timeHeight).toString());
        System.out.println(new StringBuffer("cell_height=").append(this.cellHeight).toString());
        // Example: on a 128-pixel-high screen with bars of 17, cells would be (128-34)/9 = 10.
        // Dropping the time bar gives (128-17)/9 = 12, so the notes bar stays.
        if (this.cellHeight < 11) {
            this.timeHeight = 0;
            this.cellHeight = (GameState.screenHeight - this.notesHeight - this.timeHeight) / 9;
        }
        
        System.out.println(new StringBuffer("notes_height=").append(this.notesHeight).toString());
        System.out.println(new StringBuffer("time_height=").append(this.timeHeight).toString());
        System.out.println(new StringBuffer("cell_height=").append(this.cellHeight).toString());
        if (this.cellHeight < 11) {
            this.timeHeight = 0;
            this.notesHeight = 0;
            this.cellHeight = (GameState.screenHeight - this.notesHeight - this.timeHeight) / 9;
        }
        
        System.out.println(new StringBuffer("notes_height=").append(this.notesHeight).toString());
        System.out.println(new StringBuffer("time_height=").append(this.timeHeight).toString());
        System.out.println(new StringBuffer("cell_height=").append(this.cellHeight).toString());
        // The smaller side wins, so in the 176x208 example the cells are 18x18 and the board is
        // 162 pixels square.
        candidateSize = Math.min(this.cellWidth, this.cellHeight);
        this.cellWidth = candidateSize;
        this.cellHeight = candidateSize;
        // The board sits right under the notes bar and the time bar right under the board. In the
        // example, boardX = (176-162)/2 = 7 and timeY = 19+162 = 181.
        this.boardY = this.notesHeight;
        this.boardX = (GameState.screenWidth - 9 * this.cellWidth) / 2;
        this.timeY = this.boardY + 9 * this.cellHeight;
        this.level = GameState.settings.modeIndex;
        
        // A picture id of 0 means no picture is stored, so one is requested at the board's square
        // pixel size.
        if (GameState.pictures.pictureId == 0) {
            GameState.client.fetchPicture(this.username, this.password, 9 * this.cellWidth, 9 * this.cellWidth);
        }
        
        this.digitRenderer = new DigitRenderer(this.username, this.password, this.cellWidth, this.cellHeight, false);
        // An empty puzzle name means none is in progress, so one is fetched at the board's pixel
        // size.
        if (GameState.puzzle.puzzleName.equals("")) {
            GameState.client.fetchPuzzle(this.username, this.password, 9 * this.cellWidth, 9 * this.cellWidth, this.level);
            this.digitRenderer = new DigitRenderer(this.username, this.password, this.cellWidth, this.cellHeight, false);
        } else {
            // Character 9 of the puzzle name holds the level counted from 1, so '3' gives level
            // 2. A stored puzzle keeps its own level and the player is told if it differs from the
            // chosen one. A name shorter than 10 characters, or a non-digit there, throws out of
            // the constructor.
            candidateSize = Integer.parseInt(GameState.puzzle.puzzleName.substring(9, 10)) - 1;
            if (candidateSize != this.level) {
                GameState.showMessage(Strings.categoryMismatch[GameState.language]);
                this.level = candidateSize;
            }
        }
        
        // Both layers are exactly board-sized; paint places them with boardX and boardY.
        this.boardImage = Image.createImage(9 * this.cellWidth, 9 * this.cellHeight);
        this.digitsImage = Image.createImage(9 * this.cellWidth, 9 * this.cellHeight);
        if (this.notesHeight > 0) {
            // The notes image takes the width the NumberPad reports for itself.
            this.notesBar = new NumberPad(0, 0, this.notesHeight);
            this.notesImage = Image.createImage(this.notesBar.width, this.notesHeight);
        } else {
            this.notesImage = null;
            this.notesBar = null;
        }
        
        if (this.timeHeight > 0) {
            this.timeImage = Image.createImage(GameState.screenWidth, this.timeHeight);
            timeLabel = new StatusLabel(0, 0, GameState.screenWidth, this.timeHeight);
        } else {
            this.timeImage = null;
            timeLabel = null;
        }
        this.timeLabel = timeLabel;
        // Without a time bar, try to fit the time next to the notes bar
        if (this.notesHeight > 0 && this.timeHeight == 0) {
            // The sample string reserves width for the time text. It shares the top row only if it
            // fits beside the notes bar within the screen width.
            candidateSize = GameState.font.stringWidth(" 88m88s");
            if (candidateSize + this.notesBar.width <= GameState.screenWidth) {
                this.singleLine = true;
                this.timeLabel = new StatusLabel(0, 0, candidateSize, this.notesHeight, this.singleLine);
                this.timeImage = Image.createImage(candidateSize, this.notesHeight);
            }
        }
        
        // drawDigits must run before drawNotesLayer, because drawNotesLayer starts by copying
        // digitsImage into boardImage.
        updateCommands();
        setCommandListener(controller);
        drawDigits();
        drawNotesLayer();
        updateNotes();
        updateTime(true);
        GameState.showScreen((Displayable)this);
    }

    /**
     * Builds the wanted menu and touches the real commands only when it differs from what is
     * shown. The notes toggles need a notes bar, and the check command needs a full board.
     */
    private void updateCommands() {
        this.availableCommands.removeAllElements();
        if (!this.notesMode && this.notesBar != null) {
            this.availableCommands.addElement(this.notesOnCommand);
        }
        if (this.notesMode && this.notesBar != null) {
            this.availableCommands.addElement(this.notesOffCommand);
        }
        if (isBoardFull()) {
            this.availableCommands.addElement(this.checkCommand);
        }
        this.availableCommands.addElement(this.clearCommand);
        this.availableCommands.addElement(this.backCommand);
        this.availableCommands.addElement(this.helpCommand);
        this.availableCommands.addElement(this.exitCommand);
        // Every shown command is removed before the new list is added, so the menu ends up exactly
        // in list order.
        if (!this.availableCommands.sameAs(this.shownCommands)) {
            int i = 0;
            while (i < this.shownCommands.size()) {
                ((Displayable)this).removeCommand((Command)this.shownCommands.elementAt(i));
                ++i;
            }
            i = 0;
            while (i < this.availableCommands.size()) {
                ((Displayable)this).addCommand((Command)this.availableCommands.elementAt(i));
                ++i;
            }
            this.shownCommands.copyFrom(this.availableCommands);
        }
    }

    /**
     * Given digits (positive) and player entries (negative) both count as filled; only a 0 is
     * empty.
     */
    private static boolean isBoardFull() {
        int i = 0;
        while (i < 81) {
            if (GameState.puzzle.cellValues[i] == 0) {
                return false;
            }
            ++i;
        }
        return true;
    }

    /**
     * Repaints the notes bar image with the cursor cell's notes, with highlighting when notes mode
     * is on. It does not call repaint, so each caller does.
     */
    private void updateNotes() {
        Object value;
        Graphics graphics;
        if (this.notesBar != null) {
            // With no puzzle in progress the bar shows empty text instead of reading the notes
            // array.
            boolean started = !GameState.puzzle.puzzleName.equals("");
            value = this.lock;
            synchronized (value) {
                String text = "";
                if (started) {
                    text = GameState.notes.notes[this.cursorX + 9 * this.cursorY];
                }
                if (text == null) {
                    text = "";
                }
                this.notesBar.setSelected(this.notesMode);
                graphics = this.notesImage.getGraphics();
                this.notesBar.digits = text;
                this.notesBar.paint(graphics);
            }
        }
    }

    /**
     * Elapsed seconds are the current time minus the puzzle's startTime in milliseconds, divided
     * by 1000; 12,500 ms gives 12.
     */
    private void updateTime(boolean now) {
        long elapsedSeconds;
        StatusLabel targetLabel;
        String prefix;
        String text;
        if (this.timeLabel != null) {
            synchronized (this.lock) {
                elapsedSeconds = (Calendar.getInstance().getTime().getTime() - GameState.puzzle.startTime) / 1000L;
                // The label is redrawn when the second advances or when now forces it, as at
                // construction.
                if (elapsedSeconds > this.lastElapsed || now) {
                    this.lastElapsed = elapsedSeconds;
                    if (this.timeImage != null) {
                        if (!GameState.puzzle.puzzleName.equals("")) {
                            prefix = "";
                            // The difficulty name is prefixed only in the two-line layout, because
                            // the single-line label is sized for the time alone.
                            if (!this.singleLine) {
                                prefix = new StringBuffer(String.valueOf(GameState.difficultyName(this.level))).append("   ").toString();
                            }
                            targetLabel = this.timeLabel;
                            text = new StringBuffer(String.valueOf(prefix)).append(GameState.formatMS((int)elapsedSeconds)).toString();
                        } else {
                            targetLabel = this.timeLabel;
                            text = "";
                        }
                        targetLabel.setTitle(text);
                        Graphics g = this.timeImage.getGraphics();
                        this.timeLabel.paint(g);
                    }
                }
            }
        }
        ((Canvas)this).repaint();
    }

    /**
     * Given digits do not change during play, so this layer is drawn only from the constructor.
     * The picture bytes are decoded as the background, or the area is filled flat when there are
     * none. Each positive cell is then drawn with tile style 0.
     */
    private void drawDigits() throws Exception {
        Image image;
        Graphics g = this.digitsImage.getGraphics();
        synchronized (this.lock) {
            if (GameState.pictures.data != null) {
                // Graphics anchor 20 is TOP|LEFT, so images are placed by their top-left corner.
                image = Image.createImage(GameState.pictures.data, 0, GameState.pictures.data.length);
                g.drawImage(image, 0, 0, 20);
            } else {
                g.setColor(8421504);
                g.fillRect(0, 0, 9 * this.cellWidth, 9 * this.cellHeight);
            }
            if (!GameState.puzzle.puzzleName.equals("")) {
                int index = 0;
                int y = 0;
                while (y < 9) {
                    int x = 0;
                    while (x < 9) {
                        int value = GameState.puzzle.cellValues[index];
                        if (value > 0) {
                            this.digitRenderer.drawTile(value, 0, g, this.cellWidth * x, this.cellHeight * y);
                        }
                        index++;
                        x++;
                    }
                    ++y;
                }
            }
        }
    }

    /**
     * Rebuilds boardImage from digitsImage, then draws each negative cell as its digit with tile
     * style 1. An erased entry disappears without re-decoding the picture.
     */
    private void drawNotesLayer() throws Exception {
        Graphics g = this.boardImage.getGraphics();
        synchronized (this.lock) {
            g.drawImage(this.digitsImage, 0, 0, 20);
            if (!GameState.puzzle.puzzleName.equals("")) {
                int index = 0;
                int i = 0;
                while (i < 9) {
                    int j = 0;
                    while (j < 9) {
                        int value = GameState.puzzle.cellValues[index];
                        // Digits entered by the player are stored negated
                        if (value < 0) {
                            this.digitRenderer.drawTile(-value, 1, g, this.cellWidth * j, this.cellHeight * i);
                        }
                        index++;
                        j++;
                    }
                    ++i;
                }
            }
        }
    }

    /**
     * Key events only record the code; all handling happens on the game loop's thread.
     */
    public final void keyPressed(int keyCode) {
        this.lastKey = keyCode;
    }

    public final void keyRepeated(int keyCode) {
        this.lastKey = keyCode;
    }

    /**
     * getGameAction can throw for a code that maps to nothing. The fallback 0 matches no action
     * the loop handles.
     */
    private int keyToAction(int keyCode) {
        int action;
        action = 0;
        try {
            action = ((Canvas)this).getGameAction(keyCode);
        }
        catch (Exception ex) {}
        return action;
    }

    /**
     * Returns the pending key and marks it consumed, or returns 9999 when none is waiting.
     */
    private int takeKey() {
        if (this.lastKey == 9999) {
            return 9999;
        }
        int key = this.lastKey;
        this.lastKey = 9999;
        return key;
    }

    private void toggleNote(int digit) {
        String notes;
        String trimmed;
        StringBuffer buffer;
        String suffix;
        // 48 is the character code of '0', so digit 7 becomes '7'.
        char digitChar = (char)(48 + digit);
        notes = GameState.notes.notes[this.cursorX + 9 * this.cursorY];
        int position = notes.indexOf(digitChar);
        // Each note is stored as the digit followed by a space
        if (position == -1) {
            buffer = new StringBuffer(String.valueOf(notes));
            suffix = " ";
            notes = buffer.append(digitChar).append(suffix).toString();
        } else {
            // Removing a note also drops the space after it. Toggling 3 in "3 7 " leaves "7 ", and
            // toggling 7 in "3 7 " leaves "3 ". Adding 5 to "3 " appends it to give "3 5 ",
            // unsorted.
            trimmed = notes.substring(0, position);
            if (position + 2 < notes.length()) {
                buffer = new StringBuffer(String.valueOf(trimmed));
                suffix = notes.substring(position + 2);
                notes = buffer.append(suffix).toString();
            } else {
                notes = trimmed;
            }
        }
        GameState.notes.notes[this.cursorX + 9 * this.cursorY] = notes;
        this.notesDirty = true;
    }

    /**
     * Records whether the board was full before the change, so the menu is rebuilt only when
     * fullness flips and the check command appears or goes away.
     */
    private void setDigit(int digit) {
        long elapsedSeconds;
        boolean wasFull;
        wasFull = isBoardFull();
        int index = 9 * this.cursorY + this.cursorX;
        // An empty cell takes the digit negated and the second it was entered. A cell holding a
        // player entry is cleared whatever digit was pressed, and a given digit is left as is.
        if (GameState.puzzle.cellValues[index] == 0) {
            elapsedSeconds = (Calendar.getInstance().getTime().getTime() - GameState.puzzle.startTime) / 1000L;
            GameState.puzzle.cellValues[index] = -digit;
            GameState.puzzle.cellTimes[index] = (int)elapsedSeconds;
        } else if (GameState.puzzle.cellValues[index] < 0) {
            GameState.puzzle.cellValues[index] = 0;
        }
        this.boardDirty = true;
        if (isBoardFull() != wasFull) {
            updateCommands();
        }
    }

    /**
     * Blocks the calling thread until exit, a clear, a successful check or cancellation. Each pass
     * sleeps, retries pending saves, updates the time, then handles one command and at most one
     * key.
     */
    public final void runGameLoop() {
        Command pendingCommand;
        int key;
        int action;
        boolean hasPuzzle;
        HintFinder hintFinder;
        int digit;
        while (true) {
            try {
                Thread.sleep(200L);
                if (this.notesDirty) {
                    this.notesDirty = !GameState.notes.saveIfDue();
                }
                if (this.boardDirty) {
                    this.boardDirty = !GameState.puzzle.autoSave();
                }
                updateTime(false);
                hasPuzzle = !GameState.puzzle.puzzleName.equals("");
                pendingCommand = this.controller.takePendingCommand();
                // Notes mode can be switched by command only while a puzzle is in progress.
                if (pendingCommand == this.notesOnCommand && hasPuzzle) {
                    this.markVisible = false;
                    this.notesMode = true;
                    updateCommands();
                    updateNotes();
                    ((Canvas)this).repaint();
                }
                if (pendingCommand == this.notesOffCommand && hasPuzzle) {
                    this.markVisible = false;
                    this.notesMode = false;
                    updateCommands();
                    updateNotes();
                    ((Canvas)this).repaint();
                }
                if (pendingCommand == this.checkCommand) {
                    hintFinder = new HintFinder();
                    // Absolute values turn player entries into plain digits for validation. A
                    // valid board is submitted and reset, which ends the loop.
                    if (hintFinder.isValid(GameState.absoluteValues(GameState.puzzle.cellValues))) {
                        GameState.client.submitSolution(this.username, this.password, this.level);
                        SudokuCanvas.resetGame();
                        return;
                    }
                    // On a failed check the two cells reported by HintFinder are framed until the
                    // next move or key.
                    this.markX = hintFinder.currentRow;
                    this.markY = hintFinder.currentCol;
                    this.hintX = hintFinder.scanX;
                    this.hintY = hintFinder.scanY;
                    this.markVisible = true;
                }
                if (pendingCommand == this.clearCommand) {
                    SudokuCanvas.resetGame();
                    return;
                }
                if (pendingCommand == this.helpCommand) {
                    GameState.showMessage(Strings.puzzleHelp[GameState.language]);
                }
                if (pendingCommand == this.backCommand) {
                    GameState.showScreen((Displayable)this);
                }
                // A cancel status of 0 or the exit command saves notes and puzzle and leaves the
                // loop.
                if (GameState.cancelState.status == 0 || pendingCommand == this.exitCommand) {
                    GameState.notes.save();
                    GameState.puzzle.save();
                    return;
                }
                // Key codes 49 to 57 are the '1' to '9' keys, so key - 48 is the digit. continue
                // skips the navigation handling for this pass.
                if ((key = this.takeKey()) >= 49 && key <= 57 && hasPuzzle) {
                    this.markVisible = false;
                    digit = key - 48;
                    if (this.notesMode) {
                        this.toggleNote(digit);
                        this.updateNotes();
                        ((Canvas)this).repaint();
                    } else {
                        this.setDigit(digit);
                        this.drawNotesLayer();
                        ((Canvas)this).repaint();
                    }
                    continue;
                }
                if (key != 9999) {
                    // These are MIDP game actions: 8 is FIRE and toggles notes mode, and 1, 6, 2
                    // and 5 are UP, DOWN, LEFT and RIGHT.
                    action = this.keyToAction(key);
                    if (action == 8 && this.notesBar != null) {
                        this.markVisible = false;
                        this.notesMode = !this.notesMode;
                        this.updateCommands();
                        this.updateNotes();
                        ((Canvas)this).repaint();
                    }
                    if (action == 1 && hasPuzzle) {
                        this.markVisible = false;
                        // The cursor wraps around, so moving up from row 0 goes to row 8, and
                        // likewise on every edge.
                        this.cursorY--;
                        if (this.cursorY < 0) {
                            this.cursorY = 8;
                        }
                        this.updateNotes();
                        ((Canvas)this).repaint();
                    }
                    if (action == 6 && hasPuzzle) {
                        this.markVisible = false;
                        this.cursorY++;
                        if (this.cursorY > 8) {
                            this.cursorY = 0;
                        }
                        this.updateNotes();
                        ((Canvas)this).repaint();
                    }
                    if (action == 2 && hasPuzzle) {
                        this.markVisible = false;
                        this.cursorX--;
                        if (this.cursorX < 0) {
                            this.cursorX = 8;
                        }
                        this.updateNotes();
                        ((Canvas)this).repaint();
                    }
                    if (action == 5 && hasPuzzle) {
                        this.markVisible = false;
                        this.cursorX++;
                        if (this.cursorX > 8) {
                            this.cursorX = 0;
                        }
                        this.updateNotes();
                        ((Canvas)this).repaint();
                    }
                }
            }
            catch (Exception ex) {
                // An exception with the message "Program cancelled" ends the loop. Any other
                // exception is shown to the player and the loop carries on.
                ex.printStackTrace();
                if (ex.getMessage() != null && ex.getMessage().equals("Program cancelled")) {
                    return;
                }
                GameState.showMessage(ex.getMessage());
                GameState.showScreen((Displayable)this);
            }
        }
    }

    /**
     * An empty puzzle name is what every method here takes as "no puzzle in progress". All 81
     * notes are emptied and both stores are saved before the restart hint is shown.
     */
    private static void resetGame() {
        GameState.puzzle.puzzleName = "";
        GameState.puzzle.save();
        int i = 0;
        while (i < 81) {
            GameState.notes.notes[i] = "";
            ++i;
        }
        GameState.notes.save();
        GameState.showMessage(Strings.restartHint[GameState.language]);
    }

    /**
     * Two nested outlines one pixel apart give a frame two pixels thick.
     */
    private static void drawFrame(Graphics g, int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
    }

    /**
     * Clears the screen, then draws the notes bar at the top-left, the time and the board, and
     * finally a cell frame if a puzzle is in progress.
     */
    public final void paint(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        synchronized (this.lock) {
            if (this.notesImage != null) {
                g.drawImage(this.notesImage, 0, 0, 20);
            }
            if (this.timeImage != null) {
                // In the single-line layout the time image sits right after the notes bar on the
                // top row; otherwise it goes at timeY under the board.
                if (this.singleLine) {
                    g.drawImage(this.timeImage, this.notesBar.width, 0, 20);
                } else {
                    g.drawImage(this.timeImage, 0, this.timeY, 20);
                }
            }
            g.drawImage(this.boardImage, this.boardX, this.boardY, 20);
            if (!GameState.puzzle.puzzleName.equals("")) {
                // A failed check frames both marked cells instead of the cursor. Otherwise the
                // cursor frame uses the highlight colour in notes mode and the frame colour
                // outside it.
                if (this.markVisible) {
                    g.setColor(GameState.boards.frameColor);
                    SudokuCanvas.drawFrame(g, this.boardX + this.cellWidth * this.markX, this.boardY + this.cellHeight * this.markY, this.cellWidth, this.cellHeight);
                    SudokuCanvas.drawFrame(g, this.boardX + this.cellWidth * this.hintX, this.boardY + this.cellHeight * this.hintY, this.cellWidth, this.cellHeight);
                } else {
                    if (this.notesMode) {
                        g.setColor(GameState.boards.highlightColor);
                    } else {
                        g.setColor(GameState.boards.frameColor);
                    }
                    SudokuCanvas.drawFrame(g, this.boardX + this.cellWidth * this.cursorX, this.boardY + this.cellHeight * this.cursorY, this.cellWidth, this.cellHeight);
                }
            }
        }
    }
}
