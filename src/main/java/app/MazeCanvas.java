/*
 * Runs a territory-clearing game on a tile board. paint does both the drawing and every game-state
 * update, so each paint call is one game step. keyPressed sets a 4-pixel velocity and a direction
 * word. paint then moves the player, stamps the stage's trail tile on the cells it crosses, moves
 * the ghosts and the sweeping enemies, and checks their contact with the trail and the player.
 * Most state lives in static fields that other classes such as Hud, Pickups and TrailEraser also
 * read or write. When Hud.percentCleared reaches the threshold tied to an unlocked stage, the
 * board is filled, later frames empty one more row each, and advanceStage hands the display to
 * levelScreen.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdManager;

public final class MazeCanvas extends Canvas {
    /**
     * Menu this canvas returns through; its owner chain reaches highScores and the midlet whose
     * setScreen switches the display.
     */
    public MenuCanvas2 continueMenu;
    public Board board;
    /**
     * Number of ghost slots paint visits. It is static, so a value raised to 3 or 4 by a stage
     * change in paint outlives this canvas until the constructor sets it back to 2.
     */
    private static int ghostCount = 2;
    /**
     * Count of ghosts created into the ghosts array; it is zeroed and rebuilt whenever the ghost
     * set is replaced.
     */
    public int activeGhosts;
    /**
     * Up to 8 turn records, one created each time the player changes direction over a non-empty
     * cell. cornerCount is the number of filled slots, and reaching 8 moves the start position and
     * resets the board.
     */
    public PlayerConfig[] corners;
    /**
     * Ghost objects whose startX and startY are pixel positions that paint moves every frame; a
     * slot may be null and is then skipped.
     */
    private PlayerStart[] ghosts;
    public Hud stats;
    private TrailEraser player;
    private Pickups pickups;
    /**
     * Source of the stage 1 level drawing and of the stage 1 image used in the completion
     * sequence.
     */
    public LevelManager levels;
    /**
     * Screen shown by advanceStage; it also supplies the completion image for stages 2 to 5.
     */
    public LevelCanvas levelScreen;
    /**
     * Set to null by stopTimer, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * These three counters rise together, once per frame of normal play, and stay still during the
     * completion sequence.
     */
    public static int frameCount;
    public static int tickCount;
    public static int updateCount;
    /**
     * Current stage, 1 to 5. It selects the trail tile, the fill tile, the ghost count, the clear
     * threshold and which enemies are active.
     */
    public static int stage = 1;
    /**
     * Unlock flags that gate the clear-threshold checks in paint; the constructor sets only
     * stage1Reached.
     */
    public static boolean stage1Reached;
    public static boolean stage2Reached;
    public static boolean stage3Reached;
    public static boolean stage4Reached;
    public static boolean stage5Reached;
    /**
     * When set, paint rebuilds the ghost array with the count for the current stage and then
     * clears it.
     */
    public static boolean ghostsResetPending;
    /**
     * Per-frame player velocity in pixels. The keys set one axis to +4 or -4 and the other to 0,
     * so the player moves along one axis at a time.
     */
    private int moveX;
    private int moveY;
    /**
     * Canvas size captured at construction, used for the player's movement bounds.
     */
    private int viewWidth;
    private int viewHeight;
    public Font font;
    /**
     * Player pixel position. The cell under it is column (playerX - 4) / 4 and row (playerY - 4 -
     * hudOffset) / 4; for example, playerX 24 gives column 5, and playerY 40 with hudOffset 28
     * gives row 2.
     */
    public static int playerX;
    public static int playerY;
    /**
     * Frames of trail-making movement since the last direction change.
     */
    public static int steps;
    public static int cornerCount;
    /**
     * Player position at the end of the latest movement step.
     */
    public static int prevPlayerX;
    public static int prevPlayerY;
    /**
     * Respawn position after a life is lost; it moves to corners[0] once eight turns have been
     * recorded.
     */
    public static int startX;
    public static int startY;
    /**
     * Set to "up", "down", "left" or "right" by the direction keys. The initial string matches
     * none of these, so no direction-based branch in paint runs before a direction key is pressed.
     */
    public static String direction = "jdoe";
    /**
     * Direction at the latest recorded turn; paint detects a turn when this differs from
     * direction.
     */
    public static String lastDirection = "jdoe123";
    /**
     * Set when the player runs into its own trail. It stops eraseTrail from being called until
     * keyPressed starts the next run.
     */
    private boolean trailHit;
    public static int canvasWidth;
    public static int canvasHeight;
    public Sprite playerSprite;
    private Sprite ghostSprite;
    /**
     * True while the player waits at the start; paint does no movement, and the next key press
     * starts a run.
     */
    public static boolean atStart = true;
    /**
     * Set when a clear threshold is met; it switches paint to the row-clearing completion
     * sequence.
     */
    public static boolean levelComplete;
    /**
     * Two sprites from the same image, active from stage 3 and from stage 4 respectively.
     */
    private Sprite enemySprite1;
    private Sprite enemySprite2;
    private int enemy1X;
    private int enemy1Y;
    private int enemy2X;
    private int enemy2Y;
    /**
     * Phase flags of the two enemy sweep loops; each loop sets its flags in order and clears them
     * together to start over.
     */
    private boolean sweepComplete;
    private boolean sweepTopReached;
    private boolean sweepLeftReturned;
    private boolean sweepBottomReached;
    private boolean sweepLeftReached;
    private boolean sweepRightReached;
    private boolean sweepUpReturned;
    private boolean sweepDownReached;
    /**
     * With menuVisible it forms the pause cycle: a -7 press sets paused, paint clears menuVisible
     * while showing the overlay, and the next -7 sees menuVisible false and resumes.
     */
    public static boolean paused;
    public static boolean menuVisible = true;
    public static boolean gameOver;
    /**
     * Rows emptied so far in the completion sequence; introTicks counts frames since that sequence
     * began.
     */
    public static int levelTicks;
    public static int introTicks;
    /**
     * Pixels reserved at the top for an ad. Every row conversion subtracts it and every top bound
     * adds it.
     */
    public static int hudOffset;

    /**
     * Builds the sprites, board, ghosts, HUD and helpers, and places the player at (hudOffset,
     * hudOffset). It parks both enemies off the board and starts the timer. The clamp in paint
     * moves the player inside the border on the first step, for example to (4, 4) when hudOffset
     * is 0.
     */
    public MazeCanvas(MenuCanvas2 continueMenu) {
        this.activeGhosts = 0;
        this.corners = new PlayerConfig[8];
        this.ghosts = new PlayerStart[MazeCanvas.ghostCount];
        this.moveX = 0;
        this.moveY = 0;
        this.trailHit = false;
        this.enemy1X = 0;
        this.enemy1Y = 0;
        this.enemy2X = 0;
        this.enemy2Y = 0;
        this.setFullScreenMode(true);
        // 28 pixels are reserved at the top when the top ad is enabled, and 0 otherwise.
        if (!AdManager.isTopAdEnabled())
      {
      hudOffset=0;
                       }
                      else if ( AdManager.isTopAdEnabled()){
		      hudOffset=28;
		      }
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.playerSprite = new Sprite(ImageLoader.missileImage, ImageLoader.missileImage.getWidth(), ImageLoader.missileImage.getHeight());
        this.ghostSprite = new Sprite(ImageLoader.bulletImage, ImageLoader.bulletImage.getWidth(), ImageLoader.bulletImage.getHeight());
        new Sprite(ImageLoader.line2Image, ImageLoader.line2Image.getWidth(), ImageLoader.line2Image.getHeight());
        new Sprite(ImageLoader.lineImage, ImageLoader.lineImage.getWidth(), ImageLoader.lineImage.getHeight());
        // Static copies of the canvas size, used by the ghost and border checks in paint.
        MazeCanvas.canvasWidth = this.getWidth();
        MazeCanvas.canvasHeight = this.getHeight();
        this.continueMenu = continueMenu;
        this.board = new Board(this);
        new PlayerConfig(this);
        // The field is static, so the array above was sized with whatever value it last held and
        // may have more slots than the two filled here; paint visits only the first ghostCount
        // slots.
        MazeCanvas.ghostCount = 2;
        for (int i = 0; i < MazeCanvas.ghostCount; ++i) {
            this.ghosts[i] = new PlayerStart(this);
            this.activeGhosts++;
        }
        this.stats = new Hud(this);
        this.player = new TrailEraser(this);
        this.pickups = new Pickups(this);
        this.levels = new LevelManager(this);
        this.levelScreen = new LevelCanvas(this);
        MazeCanvas.steps = 0;
        MazeCanvas.cornerCount = 0;
        // The start position and the current position both begin at hudOffset on each axis.
        final int origin = MazeCanvas.hudOffset;
        MazeCanvas.playerX = origin;
        MazeCanvas.playerY = origin;
        MazeCanvas.startY = origin;
        MazeCanvas.startX = origin;
        this.moveX = 0;
        this.moveY = 0;
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
        this.timer = new Timer();
        MazeCanvas.stage5Reached = false;
        MazeCanvas.stage4Reached = false;
        MazeCanvas.stage3Reached = false;
        MazeCanvas.stage2Reached = false;
        // Only stage 1 is unlocked at the start.
        MazeCanvas.stage1Reached = true;
        this.enemySprite1 = new Sprite(ImageLoader.redCornerImage, ImageLoader.redCornerImage.getWidth(), ImageLoader.redCornerImage.getHeight());
        this.enemySprite2 = new Sprite(ImageLoader.redCornerImage, ImageLoader.redCornerImage.getWidth(), ImageLoader.redCornerImage.getHeight());
        // Sweep start points: enemy 1 at x 12 near the top edge, and enemy 2 at y 12 near the left
        // edge.
        this.enemy2Y = 12;
        this.enemy1X = 12;
        this.enemy2X = 1;
        this.enemy1Y = 1;
        // Both are parked off the board's top-left until stages 3 and 4 begin moving them; the
        // collision checks in paint still run at every stage.
        this.enemySprite1.setRefPixelPosition(-50, -50);
        this.enemySprite2.setRefPixelPosition(-50, -50);
        this.sweepLeftReached = false;
        this.sweepLeftReturned = false;
        this.sweepTopReached = false;
        this.sweepComplete = false;
        this.sweepDownReached = false;
        this.sweepUpReturned = false;
        this.sweepRightReached = false;
        this.sweepBottomReached = false;
        this.startTimer();
    }
    
    /**
     * One game step. With levelComplete set it runs the completion sequence. Otherwise it draws
     * the board, moves and checks the player, ghosts and enemies, applies the clear thresholds and
     * game over, and draws the HUD or the pause overlay. The ad is painted last, over everything.
     */
    public final void paint(final Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setFont(this.font);
        // Completion sequence: for the first 45 frames, only the filled board and the summary are
        // drawn.
        if (MazeCanvas.levelComplete) {
            ++MazeCanvas.introTicks;
            this.board.layer.setPosition(4, 4+MazeCanvas.hudOffset);
            this.board.layer.paint(g);
            this.stats.paintSummary(g);
            if (MazeCanvas.introTicks > 45) {
                // Stage 1 takes its image from LevelManager, and stages 2 to 5 take theirs from
                // LevelCanvas; a null image is skipped.
                if (MazeCanvas.stage == 1) {
                    if (this.levels.levelImage != null) {
                        g.drawImage(this.levels.levelImage, 4, 4+MazeCanvas.hudOffset, Graphics.TOP | Graphics.LEFT);
                    }
                }
                else if (MazeCanvas.stage == 2 || MazeCanvas.stage == 3 || MazeCanvas.stage == 4 || MazeCanvas.stage == 5) {
                    if (this.levelScreen.levelImage != null) {
                        g.drawImage(this.levelScreen.levelImage, 4, 4+MazeCanvas.hudOffset, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // The layer is painted after the image, on top of it.
                this.board.layer.setPosition(4, 4+MazeCanvas.hudOffset);
                this.board.layer.paint(g);
                // levelTicks rises by one per frame, and the loop sets rows 0 through levelTicks
                // to 0. After the first increment, frame n has n + 1 top rows empty; the in-range
                // check skips rows past the end.
                ++MazeCanvas.levelTicks;
                // clear the board row by row, one more row each frame
                int row = 0;
                while (row <= MazeCanvas.levelTicks) {
                    for (int col = 0; col < Board.cols; ++col) {
                        if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows) {
                            this.board.layer.setCell(col, row, 0);
                        }
                    }
                    ++row;
                }
                // Once every row is empty, the checks run in order from stage 1 to 5. stage is set
                // to the first one whose unlock flag and threshold both hold, and advanceStage is
                // called, which ends the sequence if the display switch can be made.
                if (MazeCanvas.levelTicks >= Board.rows) {
                    if (MazeCanvas.stage1Reached && Hud.percentCleared >= 65) {
                        MazeCanvas.stage = 1;
                        this.advanceStage();
                    }
                    else if (MazeCanvas.stage2Reached && Hud.percentCleared >= 70) {
                        MazeCanvas.stage = 2;
                        this.advanceStage();
                    }
                    else if (MazeCanvas.stage3Reached && Hud.percentCleared >= 75) {
                        MazeCanvas.stage = 3;
                        this.advanceStage();
                    }
                    else if (MazeCanvas.stage4Reached && Hud.percentCleared >= 80) {
                        MazeCanvas.stage = 4;
                        this.advanceStage();
                    }
                    else if (MazeCanvas.stage5Reached && Hud.percentCleared >= 85) {
                        MazeCanvas.stage = 5;
                        this.advanceStage();
                    }
                }
            }
        }
        else if (!MazeCanvas.levelComplete) {
            // Draws the level for the current stage, but only when both its unlock flag and the
            // matching LevelManager flag are set.
            if (MazeCanvas.stage1Reached && MazeCanvas.stage == 1 && LevelManager.levelZero) {
                this.levels.drawLevelOne(g);
            }
            else if (MazeCanvas.stage2Reached && MazeCanvas.stage == 2 && LevelManager.levelOne) {
                this.levels.drawLevelTwo(g);
            }
            else if (MazeCanvas.stage3Reached && MazeCanvas.stage == 3 && LevelManager.levelTwo) {
                this.levels.drawLevelThree(g);
            }
            else if (MazeCanvas.stage4Reached && MazeCanvas.stage == 4 && LevelManager.levelThree) {
                this.levels.drawLevelFour(g);
            }
            else if (MazeCanvas.stage5Reached && MazeCanvas.stage == 5 && LevelManager.levelFour) {
                this.levels.drawLevelFive(g);
            }
            // Replaces the ghosts with a fresh set: 3 for stages 2 and 3, and 4 for stages 4 and
            // 5. The flag is cleared first, so each request rebuilds once.
            if (MazeCanvas.ghostsResetPending) {
                if (MazeCanvas.stage == 2 && MazeCanvas.ghostsResetPending) {
                    MazeCanvas.ghostsResetPending = false;
                    for (int i = 0; i < MazeCanvas.ghostCount; ++i) {
                        if (this.ghosts[i] != null) {
                            this.ghosts[i] = null;
                        }
                    }
                    this.activeGhosts = 0;
                    // ghostCount is assigned inside the array size, so the new array and every
                    // later loop over ghosts use the same count.
                    this.ghosts = new PlayerStart[MazeCanvas.ghostCount = 3];
                    for (int i = 0; i < MazeCanvas.ghostCount; ++i) {
                        this.ghosts[i] = new PlayerStart(this);
                        this.activeGhosts++;
                    }
                }
                else if (MazeCanvas.stage == 3 && MazeCanvas.ghostsResetPending) {
                    MazeCanvas.ghostsResetPending = false;
                    for (int i = 0; i < MazeCanvas.ghostCount; ++i) {
                        if (this.ghosts[i] != null) {
                            this.ghosts[i] = null;
                        }
                    }
                    this.activeGhosts = 0;
                    this.ghosts = new PlayerStart[MazeCanvas.ghostCount = 3];
                    for (int i = 0; i < MazeCanvas.ghostCount; ++i) {
                        this.ghosts[i] = new PlayerStart(this);
                        this.activeGhosts++;
                    }
                }
                else if (MazeCanvas.stage == 4 && MazeCanvas.ghostsResetPending) {
                    MazeCanvas.ghostsResetPending = false;
                    for (int i = 0; i < MazeCanvas.ghostCount; ++i) {
                        if (this.ghosts[i] != null) {
                            this.ghosts[i] = null;
                        }
                    }
                    this.activeGhosts = 0;
                    this.ghosts = new PlayerStart[MazeCanvas.ghostCount = 4];
                    for (int i = 0; i < MazeCanvas.ghostCount; ++i) {
                        this.ghosts[i] = new PlayerStart(this);
                        this.activeGhosts++;
                    }
                }
                else if (MazeCanvas.stage == 5 && MazeCanvas.ghostsResetPending) {
                    MazeCanvas.ghostsResetPending = false;
                    for (int i = 0; i < MazeCanvas.ghostCount; ++i) {
                        if (this.ghosts[i] != null) {
                            this.ghosts[i] = null;
                        }
                    }
                    this.activeGhosts = 0;
                    this.ghosts = new PlayerStart[MazeCanvas.ghostCount = 4];
                    for (int i = 0; i < MazeCanvas.ghostCount; ++i) {
                        this.ghosts[i] = new PlayerStart(this);
                        this.activeGhosts++;
                    }
                }
            }
            // The fill tile for a stage equals its number, 1 to 5, and matches the filledTile that
            // a dropped trail turns back into.
            int fillTile = 0;
            if (MazeCanvas.stage == 1) {
                fillTile = 1;
            }
            else if (MazeCanvas.stage == 2) {
                fillTile = 2;
            }
            else if (MazeCanvas.stage == 3) {
                fillTile = 3;
            }
            else if (MazeCanvas.stage == 4) {
                fillTile = 4;
            }
            else if (MazeCanvas.stage == 5) {
                fillTile = 5;
            }
            // Held at 0 during play, so the completion sequence always starts from row 0.
            MazeCanvas.levelTicks = 0;
            // The clear thresholds are 65, 70, 75, 80 and 85 percent for stages 1 to 5. On
            // reaching one, the whole board is set to the fill tile, levelComplete is set and the
            // end-of-level bonus is added. For example, bonusScore 30, life 3 and stage 2 give
            // bonus = 10 + 12 + 6 = 28, bonusScore becomes 58, and all 58 are added to totalScore.
            // The next frame takes the completion branch, so this runs once per level.
            if (MazeCanvas.stage1Reached && Hud.percentCleared >= 65) {
                this.player.resetBoard();
                int row;
                for (row = 0; row < Board.rows; ++row) {
                    for (int col = 0; col < Board.cols; ++col) {
                        this.board.layer.setCell(col, row, fillTile);
                    }
                }
                if (row >= Board.rows) {
                    this.board.layer.setPosition(4, 4+MazeCanvas.hudOffset);
                    this.board.layer.paint(g);
                    MazeCanvas.levelComplete = true;
                    Hud.bonus = Hud.bonusScore/3 + (Hud.life << 2) + MazeCanvas.stage*3 ;
                    Hud.bonusScore += Hud.bonus;
                    Hud.totalScore+=Hud.bonusScore;
                }
            }
            else if (MazeCanvas.stage2Reached && Hud.percentCleared >= 70) {
                this.player.resetBoard();
                int row;
                for (row = 0; row < Board.rows; ++row) {
                    for (int col = 0; col < Board.cols; ++col) {
                        this.board.layer.setCell(col, row, fillTile);
                    }
                }
                if (row >= Board.rows) {
                    this.board.layer.setPosition(4, 4+MazeCanvas.hudOffset);
                    this.board.layer.paint(g);
                    MazeCanvas.levelComplete = true;
                    Hud.bonus = Hud.bonusScore/3 + (Hud.life << 2) + MazeCanvas.stage*3 ;
                    Hud.bonusScore += Hud.bonus;
                    Hud.totalScore+=Hud.bonusScore;
                }
            }
            else if (MazeCanvas.stage3Reached && Hud.percentCleared >= 75) {
                this.player.resetBoard();
                int row;
                for (row = 0; row < Board.rows; ++row) {
                    for (int col = 0; col < Board.cols; ++col) {
                        this.board.layer.setCell(col, row, fillTile);
                    }
                }
                if (row >= Board.rows) {
                    this.board.layer.setPosition(4, 4+MazeCanvas.hudOffset);
                    this.board.layer.paint(g);
                    MazeCanvas.levelComplete = true;
                    Hud.bonus = Hud.bonusScore/3 + (Hud.life << 2) + MazeCanvas.stage*3 ;
                    Hud.bonusScore += Hud.bonus;
                    Hud.totalScore+=Hud.bonusScore;
                }
            }
            else if (MazeCanvas.stage4Reached && Hud.percentCleared >= 80) {
                this.player.resetBoard();
                int row;
                for (row = 0; row < Board.rows; ++row) {
                    for (int col = 0; col < Board.cols; ++col) {
                        this.board.layer.setCell(col, row, fillTile);
                    }
                }
                if (row >= Board.rows) {
                    this.board.layer.setPosition(4, 4+MazeCanvas.hudOffset);
                    this.board.layer.paint(g);
                    MazeCanvas.levelComplete = true;
                    Hud.bonus = Hud.bonusScore/3 + (Hud.life << 2) + MazeCanvas.stage*3 ;
                    Hud.bonusScore += Hud.bonus;
                    Hud.totalScore+=Hud.bonusScore;
                }
            }
            else if (MazeCanvas.stage5Reached && Hud.percentCleared >= 85) {
                this.player.resetBoard();
                int row;
                for (row = 0; row < Board.rows; ++row) {
                    for (int col = 0; col < Board.cols; ++col) {
                        this.board.layer.setCell(col, row, fillTile);
                    }
                }
                if (row >= Board.rows) {
                    this.board.layer.setPosition(4, 4+MazeCanvas.hudOffset);
                    this.board.layer.paint(g);
                    MazeCanvas.levelComplete = true;
                    Hud.bonus = Hud.bonusScore/3 + (Hud.life << 2) + MazeCanvas.stage*3;
                    Hud.bonusScore += Hud.bonus;
                    Hud.totalScore+=Hud.bonusScore;
                }
                
            }
            // Board and a black frame inset 4 pixels from each edge, with its top moved down by
            // hudOffset.
            this.board.layer.setPosition(4, 4+MazeCanvas.hudOffset);
            this.board.layer.paint(g);
            g.setColor(0);
            g.drawRect(4, 4+MazeCanvas.hudOffset, g.getClipWidth()-8, g.getClipHeight()-8-MazeCanvas.hudOffset);
            g.setColor(255, 255, 255);
            this.playerSprite.setRefPixelPosition(MazeCanvas.playerX, MazeCanvas.playerY);
            this.playerSprite.setFrame(0);
            this.playerSprite.paint(g);
            // Movement and trail work happen only after a key has started a run.
            if (!MazeCanvas.atStart) {
                // Trail marking happens only while moving and strictly inside the border; stepping
                // onto the border is handled by the corner and trail checks further down.
                if ((this.moveX != 0 || this.moveY != 0) && MazeCanvas.playerX > 4 && MazeCanvas.playerX < this.viewWidth - ImageLoader.missileImage.getWidth() - 4 && MazeCanvas.playerY > 4+MazeCanvas.hudOffset && MazeCanvas.playerY < this.viewHeight - ImageLoader.missileImage.getHeight() - 4) {
                    ++MazeCanvas.steps;
                    int cellX = (MazeCanvas.playerX - 4) / 4;
                    int cellY = (MazeCanvas.playerY - 4-MazeCanvas.hudOffset) / 4;
                    // mark the cell under the player with the stage's trail tile
                    if (cellX >= 0 && cellX < Board.cols && cellY >= 0 && cellY < Board.rows && this.board.layer.getCell(cellX, cellY) != 0) {
                        if (MazeCanvas.stage == 1) {
                            this.board.layer.setCell(cellX, cellY, 5);
                        }
                        else if (MazeCanvas.stage == 2) {
                            this.board.layer.setCell(cellX, cellY, 4);
                        }
                        else if (MazeCanvas.stage == 3) {
                            this.board.layer.setCell(cellX, cellY, 2);
                        }
                        else if (MazeCanvas.stage == 4) {
                            this.board.layer.setCell(cellX, cellY, 3);
                        }
                        else if (MazeCanvas.stage == 5) {
                            this.board.layer.setCell(cellX, cellY, 1);
                        }
                    }
                    // The cell one step ahead in the current direction is checked from the
                    // position before the move. For example, moving right at playerX 24 marks
                    // column 5 and checks column 6. The current cell was just marked, so only
                    // trail laid earlier can cause a hit.
                    int x = 0;
                    int y = 0;
                    if (MazeCanvas.direction.equals("right")) {
                        x = (MazeCanvas.playerX - 4) / 4 + 1;
                        y = (MazeCanvas.playerY - 4-MazeCanvas.hudOffset) / 4;
                        if (x >= 0 && x < Board.cols && y >= 0 && y < Board.rows) {
                            this.breakTile(x, y);
                        }
                    }
                    if (MazeCanvas.direction.equals("left")) {
                        x = (MazeCanvas.playerX - 4) / 4 - 1;
                        y = (MazeCanvas.playerY - 4-MazeCanvas.hudOffset) / 4;
                        if (x >= 0 && x < Board.cols && y >= 0 && y < Board.rows) {
                            this.breakTile(x, y);
                        }
                    }
                    if (MazeCanvas.direction.equals("down")) {
                        x = (MazeCanvas.playerX - 4) / 4;
                        y = (MazeCanvas.playerY - 4-MazeCanvas.hudOffset) / 4 + 1;
                        if (x >= 0 && x < Board.cols && y >= 0 && y < Board.rows) {
                            this.breakTile(x, y);
                        }
                    }
                    if (MazeCanvas.direction.equals("up")) {
                        x = (MazeCanvas.playerX - 4) / 4;
                        y = (MazeCanvas.playerY - 4-MazeCanvas.hudOffset) / 4 - 1;
                        if (x >= 0 && x < Board.cols && y >= 0 && y < Board.rows) {
                            this.breakTile(x, y);
                        }
                    }
                }
                // Applies the velocity with the pickup adjustments, and firstBonus is used before
                // secondBonus. With a bonus of 2, an upward step of -4 becomes -2 with firstBonus
                // and -6 with secondBonus, and a downward step of 4 becomes 2 and 6. On every
                // axis, a positive firstBonus shortens the step and a positive secondBonus
                // lengthens it.
                if (MazeCanvas.direction.equals("up")) {
                    MazeCanvas.playerX += this.moveX;
                    if (Pickups.firstBonus == 0 && Pickups.secondBonus == 0) {
                        MazeCanvas.playerY += this.moveY;
                    }
                    else if (Pickups.firstBonus != 0) {
                        MazeCanvas.playerY += this.moveY + Pickups.firstBonus;
                    }
                    else if (Pickups.secondBonus != 0) {
                        MazeCanvas.playerY += this.moveY - Pickups.secondBonus;
                    }
                }
                if (MazeCanvas.direction.equals("down")) {
                    MazeCanvas.playerX += this.moveX;
                    if (Pickups.firstBonus == 0 && Pickups.secondBonus == 0) {
                        MazeCanvas.playerY += this.moveY;
                    }
                    else if (Pickups.firstBonus != 0) {
                        MazeCanvas.playerY += this.moveY - Pickups.firstBonus;
                    }
                    else if (Pickups.secondBonus != 0) {
                        MazeCanvas.playerY += this.moveY + Pickups.secondBonus;
                    }
                }
                if (MazeCanvas.direction.equals("left")) {
                    MazeCanvas.playerY += this.moveY;
                    if (Pickups.firstBonus == 0 && Pickups.secondBonus == 0) {
                        MazeCanvas.playerX += this.moveX;
                    }
                    else if (Pickups.firstBonus != 0) {
                        MazeCanvas.playerX += this.moveX + Pickups.firstBonus;
                    }
                    else if (Pickups.secondBonus != 0) {
                        MazeCanvas.playerX += this.moveX - Pickups.secondBonus;
                    }
                }
                if (MazeCanvas.direction.equals("right")) {
                    MazeCanvas.playerY += this.moveY;
                    if (Pickups.firstBonus == 0 && Pickups.secondBonus == 0) {
                        MazeCanvas.playerX += this.moveX;
                    }
                    else if (Pickups.firstBonus != 0) {
                        MazeCanvas.playerX += this.moveX - Pickups.firstBonus;
                    }
                    else if (Pickups.secondBonus != 0) {
                        MazeCanvas.playerX += this.moveX + Pickups.secondBonus;
                    }
                }
                // Clamps the player inside the frame: x stays in [4, viewWidth - spriteWidth - 4]
                // and y in [4 + hudOffset, viewHeight - spriteHeight - 4].
                if (MazeCanvas.playerX <= 4) {
                    MazeCanvas.playerX = 4;
                }
                if (MazeCanvas.playerX >= this.viewWidth - ImageLoader.missileImage.getWidth() - 4) {
                    MazeCanvas.playerX = this.viewWidth - ImageLoader.missileImage.getWidth() - 4;
                }
                if (MazeCanvas.playerY <= 4+MazeCanvas.hudOffset) {
                    MazeCanvas.playerY = 4+MazeCanvas.hudOffset;
                }
                if (MazeCanvas.playerY >= this.viewHeight - ImageLoader.missileImage.getHeight() - 4) {
                    MazeCanvas.playerY = this.viewHeight - ImageLoader.missileImage.getHeight() - 4;
                }
                // A turn records a corner when fewer than 8 are stored and the cell under the
                // player is not empty; at 8, the count goes back to 0. Either way, the turn
                // becomes the new lastDirection and steps restarts.
                if (!MazeCanvas.lastDirection.equals(MazeCanvas.direction)) {
                    if (MazeCanvas.cornerCount < 8) {
                        int cornerX = (MazeCanvas.playerX - 4) / 4;
                        final int cornerY = (MazeCanvas.playerY - 4-MazeCanvas.hudOffset) / 4;
                        if (cornerX >= 0 && cornerX < Board.cols && cornerY >= 0 && cornerY < Board.rows && this.board.layer.getCell(cornerX, cornerY) != 0) {
                            this.corners[MazeCanvas.cornerCount] = new PlayerConfig(this);
                            ++MazeCanvas.cornerCount;
                        }
                    }
                    else {
                        MazeCanvas.cornerCount = 0;
                    }
                    MazeCanvas.lastDirection = MazeCanvas.direction;
                    MazeCanvas.steps = 0;
                }
                MazeCanvas.prevPlayerX = MazeCanvas.playerX;
                MazeCanvas.prevPlayerY = MazeCanvas.playerY;
            }
            // Each ghost step draws the ghost, checks for trail contact, sets its direction flags
            // at the edges, moves it one diagonal step of 4 pixels, then reacts to empty cells
            // under and ahead of it.
            for (int i = 0; i < MazeCanvas.ghostCount; ++i) {
                if (this.ghosts[i] != null) {
                    this.ghostSprite.setRefPixelPosition(this.ghosts[i].startX, this.ghosts[i].startY);
                    this.ghostSprite.setFrame(0);
                    this.ghostSprite.paint(g);
                    final int cellX = (this.ghosts[i].startX - 4) / 4;
                    final int cellY = (this.ghosts[i].startY - 4-MazeCanvas.hudOffset) / 4;
                    int trailTile = 0;
                    int filledTile = 0;
                    // Same stage-to-tile mapping as in breakTile: trail 5, 4, 2, 3, 1 and fill 1
                    // to 5.
                    if (MazeCanvas.stage == 1) {
                        trailTile = 5;
                        filledTile = 1;
                    }
                    else if (MazeCanvas.stage == 2) {
                        trailTile = 4;
                        filledTile = 2;
                    }
                    else if (MazeCanvas.stage == 3) {
                        trailTile = 2;
                        filledTile = 3;
                    }
                    else if (MazeCanvas.stage == 4) {
                        trailTile = 3;
                        filledTile = 4;
                    }
                    else if (MazeCanvas.stage == 5) {
                        trailTile = 1;
                        filledTile = 5;
                    }
                    // a ghost touching the trail costs a life and sends the player back
                    if (cellX >= 0 && cellX < Board.cols && cellY >= 0 && cellY < Board.rows && this.board.layer.getCell(cellX, cellY) == trailTile && (MazeCanvas.playerX > 4 || MazeCanvas.playerY > 4+MazeCanvas.hudOffset || MazeCanvas.playerX < this.getWidth() - 8 || MazeCanvas.playerY < this.getHeight() - 8)) {
                        for (int row = 0; row < Board.rows; ++row) {
                            for (int col = 0; col < Board.cols; ++col) {
                                if (this.board.layer.getCell(col, row) == trailTile) {
                                    this.board.layer.setCell(col, row, filledTile);
                                }
                            }
                        }
                        for (int k = 0; k < MazeCanvas.cornerCount; ++k) {
                            if (k < 8) {
                                this.corners[k] = null;
                            }
                        }
                        Hud.life--;
                        Hud.bonusScore -= 5;
                        Pickups.firstBonus = 0;
                        MazeCanvas.playerX = MazeCanvas.startX;
                        MazeCanvas.playerY = MazeCanvas.startY;
                        MazeCanvas.atStart = true;
                    }
                    // At an edge, rotated (after the right edge) or flipped (after the left edge)
                    // chooses the x direction, and horizontal (after the bottom) or vertical
                    // (after the top) chooses the y direction; each pair is set and cleared
                    // together.
                    if (this.ghosts[i].startX >= MazeCanvas.canvasWidth - ImageLoader.bulletImage.getWidth() - 4) {
                        this.ghosts[i].rotated = true;
                        this.ghosts[i].flipped = false;
                    }
                    else if (this.ghosts[i].startX <= 4) {
                        this.ghosts[i].flipped = true;
                        this.ghosts[i].rotated = false;
                    }
                    if (this.ghosts[i].startY >= MazeCanvas.canvasHeight - ImageLoader.bulletImage.getWidth() - 4) {
                        this.ghosts[i].horizontal = true;
                        this.ghosts[i].vertical = false;
                    }
                    else if (this.ghosts[i].startY <= 4+MazeCanvas.hudOffset) {
                        this.ghosts[i].vertical = true;
                        this.ghosts[i].horizontal = false;
                    }
                    // Moves 4 pixels on each axis: rotated moves left, flipped right, horizontal
                    // up and vertical down. The label set here chooses the look-ahead cell below.
                    // A ghost whose flags match none of the four pairs is not moved this step.
                    if (this.ghosts[i].rotated && this.ghosts[i].horizontal) {
                        this.ghosts[i].startX -= 4;
                        this.ghosts[i].startY -= 4;
                        this.ghosts[i].playerName = "right";
                    }
                    else if (this.ghosts[i].rotated && this.ghosts[i].vertical) {
                        this.ghosts[i].startX -= 4;
                        this.ghosts[i].startY += 4;
                        this.ghosts[i].playerName = "up";
                    }
                    else if (this.ghosts[i].flipped && this.ghosts[i].horizontal) {
                        this.ghosts[i].startX += 4;
                        this.ghosts[i].startY -= 4;
                        this.ghosts[i].playerName = "down";
                    }
                    else if (this.ghosts[i].flipped && this.ghosts[i].vertical) {
                        this.ghosts[i].startX += 4;
                        this.ghosts[i].startY += 4;
                        this.ghosts[i].playerName = "left";
                    }
                    final int nextX = (this.ghosts[i].startX - 4) / 4;
                    final int nextY = (this.ghosts[i].startY - 4-MazeCanvas.hudOffset) / 4;
                    // ghosts that land on a cleared cell jump back into the open area
                    if (nextX >= 0 && nextX < Board.cols && nextY >= 0 && nextY < Board.rows && this.board.layer.getCell(nextX, nextY) == 0) {
                        this.ghosts[i].startX += 20;
                        this.ghosts[i].startY += 20;
                        if (this.ghosts[i].startX > this.getWidth() - 4) {
                            this.ghosts[i].startX -= 40;
                        }
                        if (this.ghosts[i].startY > this.getHeight() - 4) {
                            this.ghosts[i].startY -= 40;
                        }
                        if (this.ghosts[i].startX < 0) {
                            this.ghosts[i].startX += 20;
                        }
                        if (this.ghosts[i].startY < 0+MazeCanvas.hudOffset) {
                            this.ghosts[i].startY += 20;
                        }
                    }
                    // The look-ahead cell is the next diagonal cell along the ghost's motion; for
                    // "right", which moves up-left, it is one column left and one row up.
                    int aheadX = 0;
                    int aheadY = 0;
                    if (this.ghosts[i].playerName.equals("right")) {
                        aheadX = (this.ghosts[i].startX - 4) / 4 - 1;
                        aheadY = (this.ghosts[i].startY - 4-MazeCanvas.hudOffset) / 4 - 1;
                    }
                    else if (this.ghosts[i].playerName.equals("up")) {
                        aheadX = (this.ghosts[i].startX - 4) / 4 - 1;
                        aheadY = (this.ghosts[i].startY - 4-MazeCanvas.hudOffset) / 4 + 1;
                    }
                    else if (this.ghosts[i].playerName.equals("down")) {
                        aheadX = (this.ghosts[i].startX - 4) / 4 + 1;
                        aheadY = (this.ghosts[i].startY - 4-MazeCanvas.hudOffset) / 4 - 1;
                    }
                    else if (this.ghosts[i].playerName.equals("left")) {
                        aheadX = (this.ghosts[i].startX - 4) / 4 + 1;
                        aheadY = (this.ghosts[i].startY - 4-MazeCanvas.hudOffset) / 4 + 1;
                    }
                    // bounce off a cleared cell ahead
                    if (aheadX >= 0 && aheadX < Board.cols && aheadY >= 0 && aheadY < Board.rows && this.board.layer.getCell(aheadX, aheadY) == 0) {
                        if (this.ghosts[i].rotated && this.ghosts[i].horizontal) {
                            this.ghosts[i].flipped = true;
                            this.ghosts[i].rotated = false;
                            this.ghosts[i].horizontal = false;
                            this.ghosts[i].vertical = true;
                        }
                        else if (this.ghosts[i].flipped && this.ghosts[i].vertical) {
                            this.ghosts[i].flipped = false;
                            this.ghosts[i].rotated = true;
                            this.ghosts[i].horizontal = true;
                            this.ghosts[i].vertical = false;
                        }
                        else if (this.ghosts[i].vertical && this.ghosts[i].rotated) {
                            this.ghosts[i].flipped = true;
                            this.ghosts[i].rotated = false;
                            this.ghosts[i].horizontal = true;
                            this.ghosts[i].vertical = false;
                        }
                        else if (this.ghosts[i].horizontal && this.ghosts[i].flipped) {
                            this.ghosts[i].flipped = false;
                            this.ghosts[i].rotated = true;
                            this.ghosts[i].horizontal = false;
                            this.ghosts[i].vertical = true;
                        }
                    }
                }
            }
            // With at least one corner recorded, reaching the border or any exit that TrailEraser
            // reports records one more corner if a slot is free, or resets the board when all 8
            // are used. It then calls eraseTrail unless trailHit or TrailEraser.resetPending
            // blocks it.
            if (MazeCanvas.cornerCount > 0) {
                if (MazeCanvas.playerX <= 4 || MazeCanvas.playerY <= 4+MazeCanvas.hudOffset || MazeCanvas.playerX >= MazeCanvas.canvasWidth - (4 + ImageLoader.missileImage.getWidth()) || MazeCanvas.playerY >= MazeCanvas.canvasHeight - (4 + ImageLoader.missileImage.getWidth()) || this.player.isDownExit() || this.player.isUpExit() || this.player.isLeftExit() || this.player.isRightExit()) {
                    if (MazeCanvas.cornerCount < 8) {
                        this.corners[MazeCanvas.cornerCount] = new PlayerConfig(this);
                    }
                    else {
                        this.player.resetBoard();
                    }
                    if (!this.trailHit && !TrailEraser.resetPending) {
                        this.player.eraseTrail();
                    }
                }
            }
            else {
                final int cellX = (MazeCanvas.playerX - 4) / 4;
                final int cellY = (MazeCanvas.playerY - 4-MazeCanvas.hudOffset) / 4;
                final boolean onEmpty = cellX >= 0 && cellX < Board.cols && cellY >= 0 && cellY < Board.rows && this.board.layer.getCell(cellX, cellY) == 0;
                // With no corner recorded, stepping onto an empty cell or onto the border sets
                // every trail tile of the stage to 0.
                if ((onEmpty || MazeCanvas.playerX <= 4 || MazeCanvas.playerY <= 4+MazeCanvas.hudOffset || MazeCanvas.playerX >= MazeCanvas.canvasWidth - (4 + ImageLoader.missileImage.getWidth()) || MazeCanvas.playerY >= MazeCanvas.canvasHeight - (4 + ImageLoader.missileImage.getWidth())) && MazeCanvas.cornerCount == 0) {
                    int trailTile = 0;
                    if (MazeCanvas.stage == 1) {
                        trailTile = 5;
                    }
                    else if (MazeCanvas.stage == 2) {
                        trailTile = 4;
                    }
                    else if (MazeCanvas.stage == 3) {
                        trailTile = 2;
                    }
                    else if (MazeCanvas.stage == 4) {
                        trailTile = 3;
                    }
                    else if (MazeCanvas.stage == 5) {
                        trailTile = 1;
                    }
                    for (int row = 0; row < Board.rows; ++row) {
                        for (int col = 0; col < Board.cols; ++col) {
                            if (this.board.layer.getCell(col, row) == trailTile) {
                                this.board.layer.setCell(col, row, 0);
                            }
                        }
                    }
                }
            }
            ++MazeCanvas.frameCount;
            ++MazeCanvas.tickCount;
            ++MazeCanvas.updateCount;
            this.pickups.render(g);
            // From stage 3, enemy 1 moves in 4-pixel steps: right along the top, down the right
            // side, back up the right side, then left along the top. When it is back at x 4 with
            // all three flags set, the flags clear and it starts again from (4, 1). Several phase
            // checks run in one frame, so a phase change and the next phase's first step can
            // happen together.
            if (MazeCanvas.stage >= 3) {
                this.enemySprite1.setRefPixelPosition(this.enemy1X, this.enemy1Y+MazeCanvas.hudOffset);
                this.enemySprite1.setFrame(0);
                this.enemySprite1.paint(g);
                if (this.enemy1X < this.getWidth() - 4 && !this.sweepTopReached) {
                    this.enemy1X += 4;
                }
                else if (!this.sweepTopReached) {
                    this.enemy1X = this.getWidth() - 4 - 1;
                    this.sweepTopReached = true;
                    this.enemy1Y = 0;
                }
                if (this.enemy1Y < this.getHeight() - 4 && this.sweepTopReached && !this.sweepBottomReached) {
                    this.enemy1Y += 4;
                }
                else if (this.enemy1Y >= this.getHeight() - 4 && this.sweepTopReached && !this.sweepBottomReached) {
                    this.sweepBottomReached = true;
                    this.enemy1Y = this.getHeight() - 4;
                    this.enemy1X = this.getWidth() - 4 - 2;
                }
                if (this.enemy1Y > 4 && this.sweepBottomReached && this.sweepTopReached && !this.sweepLeftReturned) {
                    this.enemy1Y -= 4;
                }
                else if (this.enemy1Y <= 4 && !this.sweepLeftReturned && this.sweepTopReached && this.sweepBottomReached) {
                    this.sweepLeftReturned = true;
                    this.enemy1Y = 2;
                    this.enemy1X = this.getWidth() - 4;
                }
                if (this.enemy1X > 4 && this.sweepLeftReturned) {
                    this.enemy1X -= 4;
                }
                else if (this.sweepTopReached && this.sweepLeftReturned && this.sweepBottomReached) {
                    this.sweepBottomReached = false;
                    this.sweepLeftReturned = false;
                    this.sweepComplete = false;
                    this.sweepTopReached = false;
                    this.enemy1X = 4;
                    this.enemy1Y = 1;
                }
            }
            // From stage 4, enemy 2 goes down the left side, right along the bottom, back left
            // along the bottom, then up the left side, and starts again from (1, 4) at the top.
            if (MazeCanvas.stage >= 4) {
                this.enemySprite2.setRefPixelPosition(this.enemy2X, this.enemy2Y+MazeCanvas.hudOffset);
                this.enemySprite2.setFrame(0);
                this.enemySprite2.paint(g);
                if (this.enemy2Y < this.getHeight() - 4 && !this.sweepDownReached) {
                    this.enemy2Y += 4;
                }
                else if (this.enemy2Y >= this.getHeight() - 4 && !this.sweepDownReached) {
                    this.sweepDownReached = true;
                    this.enemy2Y = this.getHeight() - 4 - 2;
                    this.enemy2X = 4;
                }
                if (this.enemy2X < this.getWidth() - 4 && this.sweepDownReached && !this.sweepRightReached) {
                    this.enemy2X += 4;
                }
                else if (this.enemy2X >= this.getWidth() - 4 && this.sweepDownReached && !this.sweepRightReached) {
                    this.sweepRightReached = true;
                    this.enemy2X = this.getWidth() - 4;
                    this.enemy2Y = this.getHeight() - 4 - 3;
                }
                if (this.enemy2X > 4 && this.sweepDownReached && this.sweepRightReached && !this.sweepLeftReached) {
                    this.enemy2X -= 4;
                }
                else if (this.enemy2X <= 4 && !this.sweepLeftReached && this.sweepDownReached && this.sweepRightReached) {
                    this.sweepLeftReached = true;
                    this.enemy2X = 2;
                    this.enemy2Y = this.getHeight() - 4 - 2;
                }
                if (this.enemy2Y > 4 && this.sweepLeftReached && this.sweepRightReached && this.sweepDownReached) {
                    this.enemy2Y -= 4;
                }
                else if (this.enemy2Y <= 4 && this.sweepRightReached && this.sweepDownReached && this.sweepLeftReached) {
                    this.enemy2Y = 4;
                    this.enemy2X = 1;
                    this.sweepDownReached = false;
                    this.sweepUpReturned = false;
                    this.sweepRightReached = false;
                    this.sweepLeftReached = false;
                }
            }
            // Pixel-level contact with either enemy costs a life and 5 bonus points and resets the
            // board; the enemies sit off the board until their stages start them.
            if (this.enemySprite1.collidesWith(this.playerSprite, true)) {
                Hud.life--;
                Hud.bonusScore -= 5;
                this.player.resetBoard();
            }
            if (this.enemySprite2.collidesWith(this.playerSprite, true)) {
                Hud.life--;
                Hud.bonusScore -= 5;
                this.player.resetBoard();
            }
            // Game over when lives run out while not paused. The timer stops, and savePrevGame
            // gets stage 1, score 0 and 0 lives, the same values the -6 handler saves when lives
            // are gone. The board is then filled for the stage behind the lose image.
            if (!MazeCanvas.paused) {
                if (Hud.life <= 0) {
                    this.stopTimer();
                    this.continueMenu.owner.highScores.savePrevGame(1, 0, 0);
                    MazeCanvas.gameOver = true;
                    this.player.resetBoard();
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
                    int tile = 0;
                    if (MazeCanvas.stage == 1) {
                        tile = 1;
                    }
                    else if (MazeCanvas.stage == 2) {
                        tile = 2;
                    }
                    else if (MazeCanvas.stage == 3) {
                        tile = 3;
                    }
                    else if (MazeCanvas.stage == 4) {
                        tile = 4;
                    }
                    else if (MazeCanvas.stage == 5) {
                        tile = 5;
                    }
                    for (int row = 0; row < Board.rows; ++row) {
                        for (int col = 0; col < Board.cols; ++col) {
                            this.board.layer.setCell(col, row, tile);
                        }
                    }
                    this.board.layer.setPosition(4, 4+MazeCanvas.hudOffset);
                    this.board.layer.paint(g);
                    g.drawImage(ImageLoader.loseImage, g.getClipWidth() / 2, g.getClipHeight() / 2 + MazeCanvas.hudOffset, Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(0);
                    // keyPressed handles -7 for the menu action on the right and -6 for the save
                    // action on the left. "Save Score" is drawn only past stage 1, matching the
                    // stage check in the -6 handler.
                    g.drawString("Main Menu", g.getClipWidth() - 4, g.getClipHeight() - 4, Graphics.BOTTOM | Graphics.RIGHT);
                    if (MazeCanvas.stage != 1) {
                        g.drawString("Save Score", 4, g.getClipHeight() - 4, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            }
            if (!MazeCanvas.paused && !MazeCanvas.gameOver) {
                this.stats.paintHud(g);
            }
            // Pause overlay. Clearing menuVisible marks the pause as shown, so the next -7 resumes
            // instead of pausing again, and the timer stays stopped until then.
            if (MazeCanvas.paused && !MazeCanvas.gameOver) {
                g.drawImage(ImageLoader.pauseImage, g.getClipWidth() / 2, g.getClipHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0);
                g.drawString("Continue", g.getClipWidth() - 4, g.getClipHeight() - 4, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawString("Back", 4, g.getClipHeight() - 4, Graphics.BOTTOM | Graphics.LEFT);
                MazeCanvas.menuVisible = false;
                this.stopTimer();
            }
            // After 8 corners, the start moves to the first corner's position, the board resets
            // and the player is placed there.
            if (MazeCanvas.cornerCount >= 8) {
                if (this.corners[0] != null) {
                    MazeCanvas.startX = this.corners[0].x;
                    MazeCanvas.startY = this.corners[0].y;
                }
                this.player.resetBoard();
                MazeCanvas.playerX = MazeCanvas.startX;
                MazeCanvas.playerY = MazeCanvas.startY;
            }
        }
        AdManager.paintAd(g);
                                              
    }
    
    /**
     * Ends the completion sequence and shows levelScreen. It acts only when the whole continueMenu
     * owner chain to the midlet exists; otherwise levelComplete stays set and the call repeats on
     * later frames.
     */
    private void advanceStage() {
        if (this.continueMenu != null && this.continueMenu.owner != null && this.continueMenu.owner.splash != null && this.continueMenu.owner.splash.midlet != null) {
            MazeCanvas.levelComplete = false;
            MazeCanvas.levelTicks = 0;
            this.stopTimer();
            this.continueMenu.owner.splash.midlet.setScreen(this.levelScreen);
        }
    }
    
    /**
     * Checks the cell ahead of the player; holding the stage's trail tile means the player has run
     * into its own trail. Callers range-check the cell first.
     */
    private void breakTile(final int cellX, final int cellY) {
        int trailTile = 0;
        int filledTile = 0;
        if (MazeCanvas.stage == 1) {
            trailTile = 5;
            filledTile = 1;
        }
        else if (MazeCanvas.stage == 2) {
            trailTile = 4;
            filledTile = 2;
        }
        else if (MazeCanvas.stage == 3) {
            trailTile = 2;
            filledTile = 3;
        }
        else if (MazeCanvas.stage == 4) {
            trailTile = 3;
            filledTile = 4;
        }
        else if (MazeCanvas.stage == 5) {
            trailTile = 1;
            filledTile = 5;
        }
        // running into the own trail costs a life
        if (this.board.layer.getCell(cellX, cellY) == trailTile) {
            for (int row = 0; row < Board.rows; ++row) {
                for (int col = 0; col < Board.cols; ++col) {
                    if (this.board.layer.getCell(col, row) == trailTile) {
                        this.board.layer.setCell(col, row, filledTile);
                    }
                }
            }
            for (int i = 0; i <= MazeCanvas.cornerCount; ++i) {
                if (i < 8) {
                    this.corners[i] = null;
                }
            }
            Hud.life--;
            Hud.bonusScore -= 5;
            MazeCanvas.atStart = true;
            MazeCanvas.playerX = MazeCanvas.startX;
            MazeCanvas.playerY = MazeCanvas.startY;
            MazeCanvas.cornerCount = 0;
            this.trailHit = true;
            Pickups.secondBonus = 0;
            Pickups.firstBonus = 0;
            return;
        }
    }
    
    /**
     * Handles the soft keys, the fire key and the four directions, each through both a negative
     * code and a number key. Direction changes are ignored while paused, during completion and
     * after game over.
     */
    public final void keyPressed(final int keyCode) {
        // Any key other than fire or 5 hides the ad and unpauses it.
        if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
            AdManager.setAdVisible(false);
            AdManager.setAdPaused(false);
        }
        switch (keyCode) {
            case -7: {
                AdManager.setAdVisible(false);
                // Order matters here. The pause check runs first while menuVisible is still true,
                // so the resume check below cannot fire on the same press; resuming needs paint to
                // have shown the overlay and cleared menuVisible.
                if (MazeCanvas.menuVisible && !MazeCanvas.levelComplete && !MazeCanvas.gameOver) {
                    MazeCanvas.paused = true;
                }
                if (!MazeCanvas.menuVisible && !MazeCanvas.gameOver) {
                    MazeCanvas.paused = false;
                    MazeCanvas.menuVisible = true;
                    this.startTimer();
                    this.repaint();
                }
                // After game over, -7 saves the same values as at game over, stops the timer,
                // drops both level images and returns to the menu.
                if (MazeCanvas.gameOver) {
                    MazeCanvas.gameOver = false;
                    this.continueMenu.owner.highScores.savePrevGame(1, 0, 0);
                    this.stopTimer();
                    if (this.levels != null && this.levelScreen != null) {
                        this.levels.levelImage = null;
                        this.levelScreen.levelImage = null;
                    }
                    if (this.continueMenu != null && this.continueMenu.owner != null && this.continueMenu.owner.splash != null && this.continueMenu.owner.splash.midlet != null) {
                        this.continueMenu.owner.splash.midlet.setScreen(this.continueMenu.owner);
                    }
                    break;
                }
                break;
            }
            case -6: {
                AdManager.setAdPaused(false);
                AdManager.setAdVisible(false);
                // -6 while paused leaves for the menu, saving progress only past stage 1.
                if (!MazeCanvas.levelComplete && !MazeCanvas.gameOver && MazeCanvas.paused) {
                    this.stopTimer();
                    // Progress is saved as stage, totalScore plus bonusScore, and lives. For
                    // example, stage 3, totalScore 200, bonusScore 40 and life 2 save (3, 240, 2).
                    if (MazeCanvas.stage != 1 && this.continueMenu != null && this.continueMenu.owner != null && this.continueMenu.owner.highScores != null) {
                        if (Hud.life > 0) {
                            this.continueMenu.owner.highScores.savePrevGame(MazeCanvas.stage, Hud.totalScore + Hud.bonusScore, Hud.life);
                        }
                        else if (Hud.life <= 0) {
                            this.continueMenu.owner.highScores.savePrevGame(1, 0, 0);
                        }
                    }
                    if (this.levels != null && this.levelScreen != null) {
                        this.levels.levelImage = null;
                        this.levelScreen.levelImage = null;
                    }
                    if (this.continueMenu != null && this.continueMenu.owner != null && this.continueMenu.owner.splash != null && this.continueMenu.owner.splash.midlet != null) {
                        MazeCanvas.paused = false;
                    }
                    AdManager.setAdVisible(false);
                    AdManager.setAdPaused(false);
                    this.continueMenu.owner.splash.midlet.setScreen(this.continueMenu.owner);
                }
                // After game over past stage 1, name entry opens if totalScore beats any stored
                // score; the loop stops at the first such score.
                if (MazeCanvas.gameOver && MazeCanvas.stage != 1) {
                    this.stopTimer();
                    this.continueMenu.owner.highScores.loadScores();
                    for (int i = 0; i < this.continueMenu.owner.highScores.scores.length; ++i) {
                        if (Hud.totalScore > this.continueMenu.owner.highScores.scores[i]) {
                            this.levels.levelImage = null;
                            this.levelScreen.levelImage = null;
                            AdManager.setAdVisible(false);
                            AdManager.setAdPaused(false);
                            this.continueMenu.owner.highScores.showNameEntry();
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            case -5:
            case Canvas.KEY_NUM5: {
                
               // The fire key shows the top ad only when both ads are enabled and one is ready.
               if (AdManager.isTopAdEnabled() && AdManager.isBottomAdEnabled() && AdManager.isAdReady()) {
                    System.out.println("----------TOP ADD HIT----------");
                    AdManager.showTopAd();
                    break;
                }
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {
                if (!MazeCanvas.paused && !MazeCanvas.levelComplete && !MazeCanvas.gameOver) {
                    // Moves down 4 pixels per frame; like the other direction keys, it changes
                    // nothing while play is stopped.
                    this.moveY = 4;
                    this.moveX = 0;
                    MazeCanvas.direction = "down";
                    break;
                }
                break;
            }
            case -1:
            case Canvas.KEY_NUM2: {
                if (!MazeCanvas.paused && !MazeCanvas.levelComplete && !MazeCanvas.gameOver) {
                    this.moveY = -4;
                    this.moveX = 0;
                    MazeCanvas.direction = "up";
                }
                // The up key also shows the top ad when it is the only ad enabled and is ready,
                // even while paused.
                if (AdManager.isTopAdEnabled() && AdManager.isAdReady() && !AdManager.isBottomAdEnabled()) {
                    AdManager.setAdVisible(true);
                    AdManager.setAdPaused(false);
                    break;
                }
                break;
            }
            case -3:
            case Canvas.KEY_NUM4: {
                if (!MazeCanvas.paused && !MazeCanvas.levelComplete && !MazeCanvas.gameOver) {
                    this.moveX = -4;
                    this.moveY = 0;
                    MazeCanvas.direction = "left";
                    break;
                }
                break;
            }
            case -4:
            case Canvas.KEY_NUM6: {
                if (!MazeCanvas.paused && !MazeCanvas.levelComplete && !MazeCanvas.gameOver) {
                    this.moveX = 4;
                    this.moveY = 0;
                    MazeCanvas.direction = "right";
                    break;
                }
                break;
            }
        }
        // The first key after a respawn or at the start begins the run, whatever key it is.
        // direction is copied into lastDirection, so the first move records no turn. Corners
        // restart, the hit and reset flags clear, and the pickup bonuses drop.
        if (MazeCanvas.atStart) {
            MazeCanvas.atStart = false;
            MazeCanvas.lastDirection = MazeCanvas.direction;
            MazeCanvas.cornerCount = 0;
            this.trailHit = false;
            TrailEraser.resetPending = false;
            Pickups.secondBonus = 0;
            Pickups.firstBonus = 0;
        }
        // While paused, no repaint is asked for here; resuming through -7 repaints itself.
        if (!MazeCanvas.paused) {
            this.repaint();
        }
    }
    
    public final void requestRepaint() {
        // Public entry point for other classes to ask for a repaint of this canvas.
        this.repaint();
    }
    
    /**
     * Schedules a ScrollTimerTask for this canvas, first after 500 ms and then every 150 ms. A new
     * Timer is made when stopTimer has dropped the old one.
     */
    public final void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        this.timer.schedule(new ScrollTimerTask(this), 500L, 150L);
    }
    
    private void stopTimer() {
        // Cancels every scheduled task and drops the Timer; the null check makes a second call do
        // nothing.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
}
