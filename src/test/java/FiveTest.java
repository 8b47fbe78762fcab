/*
 * Drives the five MIDlet end to end in headless MicroEmulator. Each test starts the suite from a
 * descriptor and waits for the menu. It then sends list selections, key presses and soft-key
 * commands through DisplayAccess, and checks the public fields of five and QzcCanvas along with
 * pixels read back from the board's graphics. Every press is followed by settle before its effects
 * are asserted. In qipan, cells are row-major with N columns, holding 0 for empty, 1 for the
 * player and 2 for the computer. currentA/LastChessmanA are one-based columns and
 * currentB/LastChessmanB one-based rows.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;

/**
 * What a player or the phone asks of the game, one test each, then the rules it rests on. Each
 * test starts the suite in headless MicroEmulator as the start command does, and works it through
 * the menu, the keys and the soft keys as the phone would.
 */
public class FiveTest {
    /**
     * Descriptor used by every test except the attributes test, which writes its own.
     */
    private static final String SUITE = "src/main/jad/five.jad";
    /**
     * Empty-board colour; pixels are compared with the alpha byte masked off.
     */
    private static final int BACKGROUND = 0x6699CC;
    /**
     * Lines per side of the default board, and the row length that at() multiplies by.
     */
    private static final int N = 11;

    /**
     * The instance from the latest start; exit compares it with the current MIDlet so one already
     * ended from the menu is not destroyed again.
     */
    private five midlet;
    private DisplayAccess phone;

    @Before
    public void start() throws Exception {
        start(SUITE);
    }

    @After
    public void exit() {
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.destroyApp(true);
            midlet.notifyDestroyed();
        }
        // CSound.wavPlayer is static and shared across tests, so sound is stopped after every test
        // whatever it did.
        new CSound().stopSound();
    }

    private void start(String descriptor) throws Exception {
        // The descriptor passed here supplies the attributes that end up in midlet.value.
        Headless.main(new String[] {"--device", "org/microemu/device/default/five.xml",
                "--appclassloader", "system", "five", "--propertiesjad", descriptor});
        midlet = (five) MIDletBridge.getCurrentMIDlet();
        phone = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Tests begin only once the menu list is the current screen.
        await(() -> five.display.getCurrent() == five.list);
    }

    /** Waits until the phone has handled every event sent so far. */
    private void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // MIDP runs callSerially runnables on the event thread after events already queued, so the
        // count-down proves earlier input was handled; a 5 second timeout fails the test instead
        // of hanging.
        five.display.callSerially(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 seconds, then asserts once more so a timeout
        // fails rather than passing silently.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void select(int item) throws InterruptedException {
        // Items are 0 Begin, 1 About, 2 Exit, as the first test checks.
        five.list.setSelectedIndex(item, true);
        phone.commandAction(List.SELECT_COMMAND, five.list);
    }

    private void exitFromTheMenu() throws InterruptedException {
        select(2);
        // Waits until the list is emptied and the MIDlet is no longer current, so a following
        // start does not see the old one.
        await(() -> five.list.size() == 0 && MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /** Begin from the menu; returns the board once the phone has painted it. */
    private QzcCanvas begin() throws InterruptedException {
        select(0);
        // intRunMode 1 means a game in progress; later tests expect 2 once it is over.
        await(() -> five.display.getCurrent() instanceof QzcCanvas
                && ((QzcCanvas) five.display.getCurrent()).intRunMode == 1);
        return (QzcCanvas) five.display.getCurrent();
    }

    private void press(QzcCanvas board, int action) throws InterruptedException {
        // getKeyCode maps the game action to this device's key code, so tests do not depend on a
        // key layout.
        phone.keyPressed(board.getKeyCode(action));
        settle();
    }

    private static int pixel(QzcCanvas board, int x, int y) {
        int[] rgb = new int[1];
        ((J2SEDisplayGraphics) board.gg).getImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** The restar soft key; returns once the phone has painted the new board. */
    private void restar(QzcCanvas board) throws InterruptedException {
        phone.commandAction(board.cmdRestart, board);
        settle();
        // Waiting for intRunMode 1 as well as settling means the new board is in play before the
        // test edits qipan.
        await(() -> board.intRunMode == 1);
    }

    /** The colour of a single-colour picture. */
    private static int colour(Image picture) {
        int[] rgb = new int[1];
        // Reads only the top-left pixel, so it holds only for pictures of one colour.
        picture.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    private static int at(int row, int column) {
        // Row-major: at(5, 5) = 5 * 11 + 5 = 60, the centre point that the focus at currentA =
        // currentB = 6 addresses.
        return row * N + column;
    }

    private static int count(int[] qipan, int stone) {
        int n = 0;
        for (int i = 0; i < qipan.length; i++) {
            n += qipan[i] == stone ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startShowsTheMenuWithTheSuiteSettings() {
        // An empty lineNumber gives 11 and the other four entries 10.
        assertArrayEquals(new int[] {11, 10, 10, 10, 10}, midlet.value);
        assertEquals("Five", five.list.getTitle());
        assertEquals(3, five.list.size());
        assertEquals("Begin", five.list.getString(0));
        assertEquals("About", five.list.getString(1));
        assertEquals("Exit", five.list.getString(2));
    }

    @Test
    public void beginPaintsTheBoardWithTheFocusAtTheCentre() throws Exception {
        QzcCanvas board = begin();
        assertEquals(N, board.lineNumber);
        for (int line = 1; line <= N; line++) {
            // Lines sit every 10 px from 10 to 110; x = 15 crosses each horizontal line and y = 15
            // each vertical one.
            assertNotEquals(BACKGROUND, pixel(board, 15, line * 10));
            assertNotEquals(BACKGROUND, pixel(board, line * 10, 15));
        }
        // At 115, past the eleventh line, only background shows.
        assertEquals(BACKGROUND, pixel(board, 15, 115));
        assertEquals(BACKGROUND, pixel(board, 115, 15));
        assertEquals(6, board.currentA);
        assertEquals(6, board.currentB);
        // The focus mark is read 5 px up and left of the centre point at (60, 60).
        assertEquals(0x00FF00, pixel(board, 55, 55));
    }

    @Test
    public void arrowsMoveTheFocusAndStopAtTheEdges() throws Exception {
        QzcCanvas board = begin();
        press(board, Canvas.RIGHT);
        assertEquals(7, board.currentA);
        // Eleven more presses from column 7 would overshoot, so reaching exactly N shows the focus
        // clamps at the edge.
        for (int i = 0; i < N; i++) {
            press(board, Canvas.RIGHT);
            press(board, Canvas.DOWN);
        }
        assertEquals(N, board.currentA);
        assertEquals(N, board.currentB);
        for (int i = 0; i < N; i++) {
            press(board, Canvas.LEFT);
            press(board, Canvas.UP);
        }
        assertEquals(1, board.currentA);
        assertEquals(1, board.currentB);
        assertEquals(0x00FF00, pixel(board, 5, 5));
    }

    @Test
    public void fireOnAnEmptyPointPlaysAndTheComputerAnswers() throws Exception {
        QzcCanvas board = begin();
        press(board, Canvas.FIRE);
        assertEquals(1, board.qipan[at(5, 5)]);
        assertNotNull(CSound.wavPlayer);
        assertEquals(1, count(board.qipan, 2));
        // Turns the one-based position of the computer's last stone into a qipan index.
        int first = at(board.LastChessmanB - 1, board.LastChessmanA - 1);
        assertEquals(2, board.qipan[first]);
        int x = board.LastChessmanA * 10;
        int y = board.LastChessmanB * 10;
        // The computer's newest stone is red; after the next move the earlier one reads white, so
        // only the latest stays red.
        assertEquals(0xFF0000, pixel(board, x, y));

        // Moves right unless the computer already took (5, 6), so the second stone lands on an
        // empty point.
        press(board, board.qipan[at(5, 6)] == 0 ? Canvas.RIGHT : Canvas.LEFT);
        press(board, Canvas.FIRE);
        assertEquals(2, count(board.qipan, 1));
        assertEquals(2, count(board.qipan, 2));
        assertEquals(2, board.qipan[at(board.LastChessmanB - 1, board.LastChessmanA - 1)]);
        assertEquals(0xFF0000, pixel(board, board.LastChessmanA * 10, board.LastChessmanB * 10));
        assertEquals(0xFFFFFF, pixel(board, x, y));
    }

    @Test
    public void fireOnATakenPointChangesNothing() throws Exception {
        QzcCanvas board = begin();
        press(board, Canvas.FIRE);
        int[] before = board.qipan.clone();
        Player click = CSound.wavPlayer;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures System.out to see the refusal message; the finally restores it even if the
        // press fails.
        System.setOut(new PrintStream(printed, true));
        try {
            press(board, Canvas.FIRE);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("it is alread have!"));
        assertArrayEquals(before, board.qipan);
        assertNotNull(CSound.wavPlayer);
        // A refused move still gets a fresh sound player.
        assertNotSame(click, CSound.wavPlayer);
        assertEquals(1, board.intRunMode);
    }

    @Test
    public void fiveInARowEndsTheGame() throws Exception {
        QzcCanvas board = begin();
        for (int column = 1; column < 5; column++) {
            // Columns 1 to 4 of row 5 plus the centre the player fires on make five.
            board.qipan[at(5, column)] = 1;
        }
        press(board, Canvas.FIRE);
        assertEquals(2, board.intRunMode);
        assertSame(board.winImage, board.resultImage);
        // The result picture is drawn over the board, and its colour is read at (80, 80).
        assertEquals(0xFFFFFF, pixel(board, 170, 170));
        assertEquals(colour(board.winImage), pixel(board, 80, 80));
        assertNotNull(CSound.wavPlayer);
        assertEquals(-1, board.sound.nloops);

        // Once over, the game ignores keys: the focus stays at 6 and FIRE does not start a new
        // game.
        press(board, Canvas.LEFT);
        press(board, Canvas.FIRE);
        assertEquals(6, board.currentA);
        assertEquals(2, board.intRunMode);

        // A board where every window holds both colours ends in a draw when it fills up, whether
        // the computer or the player takes the last point; no stone is ever overwritten.
        int[] full = new int[N * N];
        for (int i = 0; i < N * N; i++) {
            // Pairs of columns alternate colour along a row and shift by one each row: row 0 gives
            // 2, 2, 1, 1, 2 and row 1 gives 1, 1, 2, 2, 1, so no five of one colour line up.
            full[i] = (i % N / 2 + i / N + 1) % 2 + 1;
        }
        // With at(1, 4) left empty, the computer fills it after the player's centre move; with
        // only the centre empty, the player's move fills the board.
        for (int last : new int[] {at(1, 4), at(5, 5)}) {
            restar(board);
            System.arraycopy(full, 0, board.qipan, 0, N * N);
            board.qipan[at(5, 5)] = 0;
            board.qipan[last] = 0;
            press(board, Canvas.FIRE);
            assertEquals(2, board.intRunMode);
            // full[at(1, 4)] = (2 + 1 + 1) % 2 + 1 = 1, so the computer's 2 there is full + 1; the
            // centre's full value is 1, the player's own stone.
            assertEquals(full[last] + (last == at(5, 5) ? 0 : 1), board.qipan[last]);
            board.qipan[last] = full[last];
            assertArrayEquals(full, board.qipan);
        }
    }

    @Test
    public void restarClearsTheBoardAndStopsTheMusic() throws Exception {
        QzcCanvas board = begin();
        press(board, Canvas.RIGHT);
        press(board, Canvas.FIRE);
        restar(board);
        assertEquals(0, count(board.qipan, 1) + count(board.qipan, 2));
        assertEquals(6, board.currentA);
        assertEquals(6, board.currentB);
        // Restarting also stops the music.
        assertNull(CSound.wavPlayer);
        press(board, Canvas.FIRE);
        // The focus returns to the centre, so FIRE plays at(5, 5) again.
        assertEquals(1, board.qipan[at(5, 5)]);
    }

    @Test
    public void exitOnTheBoardGoesBackToTheMenu() throws Exception {
        QzcCanvas board = begin();
        press(board, Canvas.FIRE);
        phone.commandAction(board.cmdExit, board);
        settle();
        await(() -> five.display.getCurrent() == five.list);
        assertNull(CSound.wavPlayer);
        // Each Begin gives a new, empty board.
        QzcCanvas next = begin();
        assertNotSame(board, next);
        assertEquals(0, count(next.qipan, 1) + count(next.qipan, 2));
    }

    @Test
    public void aboutShowsTheHelpThenTheMenu() throws Exception {
        select(1);
        await(() -> five.display.getCurrent() instanceof Alert);
        Alert about = (Alert) five.display.getCurrent();
        assertEquals("MuLinFeng", about.getTitle());
        assertEquals(AlertType.INFO, about.getType());
        // The about alert times out after 3000 ms, inside await's 5 seconds, and the menu follows.
        assertEquals(3000, about.getTimeout());
        assertTrue(about.getString().length() > 0);
        await(() -> five.display.getCurrent() == five.list);
    }

    @Test
    public void exitOnTheMenuEndsTheMidletAndAStartShowsTheMenuOnce() throws Exception {
        exitFromTheMenu();
        start(SUITE);
        // Starting again shows three items, so the menu is not filled twice.
        assertEquals(3, five.list.size());
    }

    @Test
    public void resumeShowsTheScreenThatWasCurrent() throws Exception {
        QzcCanvas board = begin();
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        settle();
        assertSame(board, five.display.getCurrent());
    }

    @Test
    public void computerWinsBeforeItBlocksAndBlocksAFour() throws Exception {
        QzcCanvas board = begin();
        for (int column = 0; column < 4; column++) {
            // Column 0 is the board edge, so (8, 4) is the only point that stops the player's
            // four.
            board.qipan[at(8, column)] = 1;
        }
        press(board, Canvas.FIRE);
        assertEquals(2, board.qipan[at(8, 4)]);
        assertEquals(1, board.intRunMode);

        for (int column = 0; column < 4; column++) {
            board.qipan[at(2, column)] = 2;
            board.qipan[at(10, column)] = 1;
        }
        // UP moves the focus to row 4, column 5, an empty point away from both fours.
        press(board, Canvas.UP);
        press(board, Canvas.FIRE);
        assertEquals(2, board.qipan[at(2, 4)]);
        // The computer completes its own row 2 rather than blocking row 10.
        assertEquals(0, board.qipan[at(10, 4)]);
        assertEquals(2, board.intRunMode);
        assertSame(board.failImage, board.resultImage);
        assertEquals(colour(board.failImage), pixel(board, 80, 80));
    }

    @Test
    public void fiveIsFoundInEveryDirectionButNotAcrossARowEnd() throws Exception {
        QzcCanvas board = begin();
        // Horizontal, vertical, diagonal and anti-diagonal fours that the centre completes.
        int[][] fours = {
            {at(5, 1), at(5, 2), at(5, 3), at(5, 4)},
            {at(1, 5), at(2, 5), at(3, 5), at(4, 5)},
            {at(1, 1), at(2, 2), at(3, 3), at(4, 4)},
            {at(1, 9), at(2, 8), at(3, 7), at(4, 6)},
        };
        for (int[] four : fours) {
            restar(board);
            for (int i : four) {
                board.qipan[i] = 1;
            }
            press(board, Canvas.FIRE);
            assertEquals(2, board.intRunMode);
        }

        restar(board);
        for (int column = 7; column < N; column++) {
            // at(4, 10) = 54 and at(5, 0) = 55 are neighbours in qipan, so this five across a row
            // end must not count.
            board.qipan[at(4, column)] = 1;
        }
        for (int i = 0; i < 5; i++) {
            press(board, Canvas.LEFT);
        }
        press(board, Canvas.FIRE);
        assertEquals(1, board.qipan[at(5, 0)]);
        assertEquals(1, board.intRunMode);
    }

    @Test
    public void attributesGiveDefaultsWhenEmptyAndTheFallbackWhenMissing() throws Exception {
        exitFromTheMenu();
        File descriptor = File.createTempFile("five", ".jad");
        descriptor.deleteOnExit();
        try (FileWriter jad = new FileWriter(descriptor)) {
            // lineNumber is empty; gridLength 12 fills two entries, and baseX and baseY the last
            // two.
            jad.write("MIDlet-1: Five, , five\nlineNumber: \ngridLength: 12\nbaseX: 9\nbaseY: 7\n");
        }
        start(descriptor.getPath());
        assertArrayEquals(new int[] {11, 12, 12, 9, 7}, midlet.value);

        exitFromTheMenu();
        try (FileWriter jad = new FileWriter(descriptor)) {
            jad.write("MIDlet-1: Five, , five\nlineNumber: 13\n");
        }
        start(descriptor.getPath());
        // Here only lineNumber is given, and every entry takes the fallback, lineNumber included.
        assertArrayEquals(new int[] {15, 8, 8, 8, 8}, midlet.value);
    }
}
