/*
 * Keeps three record stores for the game: up to five name/score high-score records, one saved-game
 * record of level, score and lives, and one setting string. The constructor opens the stores and
 * seeds each empty one through initDefaults, while every save or load method reopens its store by
 * name, writes or reads it with Data streams, and closes it again. A name form feeds
 * commandAction, which saves Hud.totalScore; paint reloads and sorts the scores on every repaint
 * before drawing them. loadPrevGame fills static fields that other screens read.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.AdManager;

/**
 * This is High Score Canvas Class. Top 5 player name and scores are saved .
 */

public final class HighScoreCanvas extends Canvas implements CommandListener {

    
    /**
     * The name form, its field and its commands exist only between showNameEntry and the next
     * commandAction, which drops them.
     */
    private Form nameForm;
    private TextField nameField;
    private Command okCommand, cancelCommand;
    
    /**
     * These are kept open by the constructor so the has* checks can count records. The save and
     * load methods reopen and close these stores themselves.
     */
    private RecordStore scoreStore;
    private RecordStore prevGameStore;
    private RecordStore settingStore;
    
    private MainMenuCanvas owner;
    
    
    private String playerName;
    private int playerScore;
    /**
     * Level, score and lives from the last record read by loadPrevGame, shared statically with
     * other screens.
     */
    public static int prevLevel;
    public static int prevScore;
    public static  int prevLives;
    
    /**
     * Used only for the top margin in paint.
     */
    private int screenHeight;
    
    /**
     * Parallel arrays of the five high-score rows: index i in both describes one entry. loadScores
     * keeps them ordered highest score first.
     */
    private String[] playerNames = new String[5];
    public int[] scores = new int[5];

    /**
     * High Score Screen constructor takes
     * {@link MainMenuCanvas} instance as input.
     */
    public HighScoreCanvas(MainMenuCanvas mainMenuCanvas) {

        setFullScreenMode(true);

        owner = mainMenuCanvas;

        try {
            // Each store is created if missing. An exception while opening is swallowed here and
            // leaves the remaining fields unset.
            scoreStore = RecordStore.openRecordStore("ScoreDetails", true);
            prevGameStore = RecordStore.openRecordStore("PrevGameDetails", true);
            settingStore = RecordStore.openRecordStore("SettingDetails", true);
        } catch (Exception exception) {
        }

        // Read after setFullScreenMode so the stored height covers the whole full-screen area.
        screenHeight = getHeight();

        // Seeding must run after the stores are opened, because the has* checks count records on
        // the fields set above.
        initDefaults();

    }

    /**
     * Writes default records into every record store that is still empty.
     */
    private void initDefaults() {
        // Five placeholder rows with score 0 are written, each named by the asterisk prefix plus
        // its index, so a first run shows five rows.
        if (!hasScores()) {
            for (int i = 0; i < 5; i++) {
                saveScore(("*****" + i), 0);
            }
        }
        if (!hasPrevGame()) {
            // Default saved game: level 1, score 0, lives 0.
            savePrevGame(1, 0, 0);
        }
        if (!hasSettings()) {
            // Default setting value is the string "off".
            saveSetting("off");
        }
    }

    /**
     * Checks on the Record Store to see if any Settings records already exist.
     *
     * @return True if settings records exist, false otherwise
     */
    private boolean hasSettings() {
        // A store error is printed and reported as false, which makes initDefaults write a default
        // record.
        try {
            if (settingStore.getNumRecords() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Checks on the Record Store to see if any Scores records already exist.
     *
     * @return True if scoring records exist, false otherwise
     */
    private boolean hasScores() {
        // Same rule as hasSettings: zero records or a store error gives false, which triggers
        // seeding of the placeholder scores.
        try {
            if (scoreStore.getNumRecords() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Checks on the Record Store to see if any PreGame records already exist.
     *
     * @return True if PreGame records exist, false otherwise
     */
    private boolean hasPrevGame() {
        // Zero records or a store error gives false, so initDefaults writes the level 1 default.
        try {
            if (prevGameStore.getNumRecords() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (RecordStoreException ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Displays the Name entry screen.
     */
    public final void showNameEntry() {

        nameForm = new Form("");
        // Name input is capped at 15 characters with no input constraint.
        nameField = new TextField("Enter name: ", "", 15, (TextField.ANY));
        okCommand = new Command("Ok", Command.OK, 2);
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        nameForm.append(nameField);
        nameForm.addCommand(okCommand);
        nameForm.addCommand(cancelCommand);
        nameForm.setCommandListener(this);
        // The form replaces this canvas on the display, and control comes back through
        // commandAction.
        owner.splash.midlet.setScreen(nameForm);

    }

    /**
     * Responds to name entry screen cancel or ok commands.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Ad focus is cleared on either command so the menu shown next starts with no banner
        // selected.
        AdManager.setTopSelected(false);
        AdManager.setBottomSelected(false);
        if (command == okCommand) {
            String name = nameField.getString();
            // An empty entry is stored as "NoName" so each saved row has a printable name.
            if (name.length() == 0) {
                name = "NoName";
            }
            // Saves the running total from Hud. Once five records exist, saveScore replaces the
            // lowest stored score.
            saveScore(name, Hud.totalScore);

            // Both commands clear LevelCanvas.pendingReset before returning to the owner menu.
            LevelCanvas.pendingReset = false;
            owner.splash.midlet.setScreen(owner);

        } else if (command == cancelCommand) {

            LevelCanvas.pendingReset = false;
            owner.splash.midlet.setScreen(owner);
        }

        // Dropping the form references means each showNameEntry call builds a fresh form.
        nameField = null;
        nameForm = null;
    }

    /**
     * Persists the setting value to the record store.
     */
    private void saveSetting(String sound) {
        try {
            // Reopening by name gives this method its own open, which the closeRecordStore at the
            // end balances.
            settingStore = RecordStore.openRecordStore("SettingDetails", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The record layout is a single UTF string.
            dos.writeUTF(sound);
            dos.flush();

            byte[] b = baos.toByteArray();

            int rec;

            // With records present, the enumeration is walked to its end and the last id it yields
            // is overwritten, so the store keeps one setting record instead of growing.
            if (settingStore.getNumRecords() > 0) {
                RecordEnumeration recEnum = settingStore.enumerateRecords(null,
                        null, true);
                rec = 1;
                while (recEnum.hasNextElement()) {
                    rec = recEnum.nextRecordId();
                }
                settingStore.setRecord(rec, b, 0, b.length);
            } else {
                // The first write adds the record instead.
                settingStore.addRecord(b, 0, b.length);
            }

            baos.reset();
            baos.close();
            dos.close();
            settingStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Problen in Write Setting DB=" + e);
        }
    }

    /**
     * Saves a highscore to the record store. This method will always recognise
     * the high scores by moving the lowest score out of the list when the total
     * number of saved scores already totals the limits.
     *
     * @param name username associated with the result
     * @param score the score
     */
    private void saveScore(String name, int score) {
        try {
            // Uses the same reopen, write and close pattern as saveSetting.
            scoreStore = RecordStore.openRecordStore("ScoreDetails", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Record layout is a UTF name followed by a 4-byte score. findLowestScoreId and
            // loadScores read the fields in this order.
            dos.writeUTF(name);
            dos.writeInt(score);
            dos.flush();
            byte[] b = baos.toByteArray();

            // Below five records the entry is appended. At five, the record holding the lowest
            // score is overwritten without comparing it to the new score. For example, with stored
            // 40, 30, 20, 10, 0 and a new score of 5, the 0 row becomes 5.
            if (scoreStore.getNumRecords() < 5) {
                scoreStore.addRecord(b, 0, b.length);
            } else {
                scoreStore.setRecord(findLowestScoreId(), b, 0, b.length);
            }

            baos.reset();
            baos.close();
            dos.close();
            scoreStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Problen in Write Score DB=" + e);
        }
    }

    /**
     * Finds and returns the id of the lowest score in the list. It is used to
     * overwrite the lowest score saved on the score list.
     *
     * @return integer record store id
     */
    private int findLowestScoreId() {
        // Walks every score record and keeps the id of the smallest score. Because the test is <=,
        // a tie goes to the record the enumeration yields last, so with five seeded zeros the
        // last-enumerated placeholder is replaced. If no record is read, the result is 0.
        int lowestScore = 147483647;
        int lowestId = 0;
        try {
            scoreStore = RecordStore.openRecordStore("ScoreDetails", true);
            RecordEnumeration recEnum = scoreStore.enumerateRecords(null, null,
                    true);
            while (recEnum.hasNextElement()) {
                int rec = recEnum.nextRecordId();

                ByteArrayInputStream baos = new ByteArrayInputStream(
                        scoreStore.getRecord(rec));
                DataInputStream dos = new DataInputStream(baos);
                // The name is read only to step past it to the score.
                String UserName = dos.readUTF();
                int score = dos.readInt();
                System.out.println("UserName = " + UserName);
                if (score <= lowestScore) {
                    lowestScore = score;
                    lowestId = rec;
                }
            }


        } catch (Exception e) {
            System.out.println("line no 272" + e);
            e.printStackTrace();
        }

        return lowestId;
    }

    /**
     * Loads the highscore records to populate the scores array.
     */
    public final void loadScores() {
        try {
            // One 100-byte buffer is reused for every record. getRecord copies into it, and
            // baos.reset() rewinds the stream to offset 0 so the next read starts at the new
            // record.
            scoreStore = RecordStore.openRecordStore("ScoreDetails", true);
            byte[] b = new byte[100];
            ByteArrayInputStream baos = new ByteArrayInputStream(b);
            DataInputStream dos = new DataInputStream(baos);

            // Record ids 1 through the record count are read, filling slots 0 to count minus 1 of
            // the arrays.
            for (int i = 1; i <= scoreStore.getNumRecords(); i++) {
                scoreStore.getRecord(i, b, 0);
                playerName = dos.readUTF();
                playerScore = dos.readInt();
                playerNames[i - 1] = playerName;
                scores[i - 1] = playerScore;
                baos.reset();
            }

            int tmp;
            String tmp2;
            // Exchange sort over all five slots in descending score order, moving each name with
            // its score. Example with 10, 30, 20: i=0 swaps in 30, giving 30, 10, 20; i=1 swaps 10
            // and 20, giving 30, 20, 10.
            for (int i = 0; i < 4; i++) {
                for (int j = i + 1; j < 5; j++) {
                    if (scores[i] < scores[j]) {
                        tmp = scores[i];
                        tmp2 = playerNames[i];
                        scores[i] = scores[j];
                        playerNames[i] = playerNames[j];
                        scores[j] = tmp;
                        playerNames[j] = tmp2;
                    }
                }
            }
            baos.close();
            dos.close();
            scoreStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Problen in Read Score DB=" + e);
        }
    }

    /**
     * Saves a game to the record store.
     */
    public final void savePrevGame(int level, int score, int lives) {
        try {
            // Uses the same reopen and close pattern as saveSetting.
            prevGameStore = RecordStore.openRecordStore("PrevGameDetails", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Record layout is three ints, level, score and lives (12 bytes), and loadPrevGame
            // reads them in this order.
            dos.writeInt(level);
            dos.writeInt(score);
            dos.writeInt(lives);
            byte[] b = baos.toByteArray();

            int rec;

            // As in saveSetting, an existing store has its last-enumerated record overwritten, so
            // one saved game is kept.
            if (prevGameStore.getNumRecords() > 0) {
                RecordEnumeration recEnum = prevGameStore.enumerateRecords(null,
                        null, true);
                rec = 1;
                while (recEnum.hasNextElement()) {
                    rec = recEnum.nextRecordId();
                }
                prevGameStore.setRecord(rec, b, 0, b.length);
            } else {
                prevGameStore.addRecord(b, 0, b.length);
            }

            baos.reset();
            baos.close();
            dos.close();
            prevGameStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Problen in Write Contiuue DB=" + e);
        }
    }

    /**
     * Loads the saved game details from the record store.
     */
    public final void loadPrevGame() {
        try {
            prevGameStore = RecordStore.openRecordStore("PrevGameDetails", true);
            // A 200-byte buffer is reused per record as in loadScores. After the loop, the static
            // fields hold the values of the last record id read.
            byte[] b = new byte[200];
            ByteArrayInputStream baos = new ByteArrayInputStream(b);
            DataInputStream dos = new DataInputStream(baos);

            for (int i = 1; i <= prevGameStore.getNumRecords(); i++) {
                prevGameStore.getRecord(i, b, 0);
                prevLevel = dos.readInt();
                prevScore = dos.readInt();
                prevLives = dos.readInt();
                baos.reset();
            }
            baos.close();
            dos.close();
            prevGameStore.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Problen in Read Continue DB=" + e);
        }
    }

    /**
     * Draws the High Score screen
     */
    public final void paint(Graphics graphics) {

        graphics.setFont(MainMenuCanvas.smallFont);
        graphics.setColor(255, 255, 255);
        // White fill first, then the owner's background is drawn over it.
        graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());

        owner.drawBackground(graphics);

        int y;

        // The top margin is one twelfth of the screen height, plus 5 pixels added below.
        y = screenHeight / 12;

        graphics.setColor(178, 34, 34);
        graphics.setFont(MainMenuCanvas.boldFont);

        // Scores are reloaded and re-sorted from the store on every repaint, so a newly saved
        // score shows up without extra calls.
        loadScores();
        y = y + 5;
        graphics.setFont(MainMenuCanvas.smallFont);
        for (int i = 0; i < 5; i++) {

            // Each row advances by the small font height plus one sixteenth of the clip height,
            // minus 3, before drawing. Example with height 320, font height 16 and a full clip:
            // start y = 26 + 5 = 31, first row at 31 + 16 + 20 - 3 = 64, second row at 97.
            y = y + MainMenuCanvas.smallFont.getHeight() + (graphics.getClipHeight() / 16) - 3;


            // Draw The Score Details
            graphics.setColor(0, 0, 0);
            // The name is left-aligned 4 pixels from the left edge, and the score is right-aligned
            // 4 pixels from the right edge.
            graphics.drawString(playerNames[i], 4, y, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(String.valueOf(scores[i]),
                    graphics.getClipWidth() - 4, y, (Graphics.TOP | Graphics.RIGHT));
        }
        // Draw the Back command option depending on whether ads are shown

        graphics.setColor(0, 0, 0);
        // With ads enabled, the Back label sits the banner height plus 5 pixels above the bottom
        // so the bottom banner does not cover it.
        if (AdManager.isEnabled()) {

            graphics.drawString("Back", graphics.getClipWidth(),
                    graphics.getClipHeight() - (AdManager.getBannerHeight() + 5), (Graphics.BOTTOM | Graphics.RIGHT));
        } else {

            graphics.drawString("Back", graphics.getClipWidth(),
                    graphics.getClipHeight(), (Graphics.BOTTOM | Graphics.RIGHT));
        }

        // The clip is reset to the full canvas so the banners are drawn in full even when a
        // partial repaint narrowed the clip.
        graphics.setClip(0, 0, getWidth(), getHeight());
        ScreenOverlay.drawOverlay(graphics, getWidth(), getHeight());
    }

    /**
     * Checks for key entries on the highscore screen
     */
    public final void keyPressed(int keyCode) {

        // Key code -7 returns to the owner menu, clearing ad focus first.
        if (keyCode == -7) {

            AdManager.setTopSelected(false);
            AdManager.setBottomSelected(false);
            owner.splash.midlet.setScreen(owner);

        } else if (keyCode == -1) {

            // Up moves focus to the top banner only when ads are enabled, a top ad exists and it
            // is not already focused. Bottom focus is cleared at the same time.
            System.out.println("........UP KEY 1 PRESSED.........." + keyCode);
            if (AdManager.isEnabled()) {
                System.out.println("........UP KEY 2 PRESSED.........." + keyCode);
                if (AdManager.hasTopAd()) {
                    System.out.println("........UP KEY 3 PRESSED.........." + keyCode);
                    if (!AdManager.isTopSelected()) {
                        System.out.println("........UP KEY 4 PRESSED.........." + keyCode);
                        AdManager.setTopSelected(true);
                        AdManager.setBottomSelected(false);

                    }

                }
            }
        } else if (keyCode == -2) {

            // Down mirrors the up branch for the bottom banner.
            System.out.println("........DOWN KEY PRESSED.........." + keyCode);
            if (AdManager.isEnabled()) {
                if (AdManager.hasBottomAd()) {
                    if (!AdManager.isBottomSelected()) {

                        AdManager.setTopSelected(false);
                        AdManager.setBottomSelected(true);

                    }
                }
            }
        } else if (keyCode == -5) {

            System.out.println(".......................OK KEY PRESSED......................");
            // OK opens whichever banner is focused, if that ad exists. Without focus, nothing
            // happens.
            if (AdManager.isEnabled()) {

                if (AdManager.isTopSelected()) {
                    if (AdManager.hasTopAd()) {
                        System.out.println("----------TOP ADD HIT----------");
                        AdManager.openTopAd();

                    }
                } else if (AdManager.isBottomSelected()) {
                    if (AdManager.hasBottomAd()) {
                        System.out.println("----------BOTTOM ADD HIT----------");
                        AdManager.openBottomAd();

                    }

                }
            }
        }

        // Every key triggers a repaint, which also reloads the scores.
        repaint();
    }
}
