/*
 * Shows a three-item menu (Continue, New Game, Back) and, when ads are enabled, extends the key
 * cycle to the top and bottom ad banners. keyPressed moves selectedIndex and the AdManager focus
 * flags, and the select keys pass the index to onItemSelected. onItemSelected builds a fresh
 * MazeCanvas, resets shared static state in MazeCanvas, Hud, LevelManager and Pickups, and
 * switches the display to it. Continue restores lives and score from HighScoreCanvas's static prev
 * fields for stages 2 to 5 and starts a fresh game for stage 1. New Game also rewrites the stored
 * saved game.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

public final class MenuCanvas2 extends Canvas {

    /**
     * The game screen shown by Continue and New Game, replaced with a new MazeCanvas on each of
     * those selections.
     */
    public MazeCanvas gameScreen;
    public MainMenuCanvas owner;
    private int screenHeight;
    private int screenWidth;
    private String[] menuItems;
    /**
     * Indexes 0 to 2 pick a menu item. With ads enabled, menuItems.length (3) stands for the
     * bottom banner and menuItems.length + 1 (4) for the top banner.
     */
    private int selectedIndex = 0;
    
    /**
     * MenuCanvas2 constructor.
     */
    public MenuCanvas2(MainMenuCanvas mainMenuCanvas) {
        menuItems = new String[]{
            "Continue",
            "New Game",
            "Back",
        };
        setFullScreenMode(true);
        owner = mainMenuCanvas;
        // A game screen is created up front. The size is read after full-screen mode is set so it
        // covers the whole display.
        gameScreen = new MazeCanvas(this);
        screenHeight = getHeight();
        screenWidth = getWidth();
    }

    public final void paint(Graphics graphics) {
        graphics.setFont(MainMenuCanvas.boldFont);
        graphics.setColor(0x00bfff);

        MainMenuCanvas.smallFont.stringWidth(this.menuItems[0]);
        owner.drawBackground(graphics);
        int drawX = screenWidth / 2;
        // Centres the block of bars vertically: half the height minus half of bar height times
        // item count. Example with screen height 320 and bar height 30: 160 - 90 / 2 = 115 for the
        // first bar's centre.
        int drawY = screenHeight / 2 - ImageLoader.menuBarImage.getHeight() * menuItems.length / 2;
        for (int index = 0; index < menuItems.length; index++) {

            final int labelWidth = MainMenuCanvas.smallFont.stringWidth(menuItems[index]);
            graphics.setColor(0x00bfff);
            // Only the selected item gets menuBarImage. When a banner index (3 or 4) is selected,
            // every item uses the alternate image.
            if (index == selectedIndex) {
                graphics.drawImage(ImageLoader.menuBarImage, drawX, drawY, Graphics.VCENTER | Graphics.HCENTER);
            } else {
                graphics.drawImage(ImageLoader.menuBarAltImage, drawX, drawY, Graphics.VCENTER | Graphics.HCENTER);
            }
            graphics.setColor(255, 255, 255);
            // The label is centred horizontally by its small-font width and placed 2 pixels below
            // the bar's top edge.
            graphics.drawString(menuItems[index], drawX - labelWidth / 2,
                    drawY - ImageLoader.menuBarImage.getHeight() / 2 + 2, Graphics.TOP | Graphics.LEFT);
            // The next bar's centre is one bar height plus a 1-pixel gap lower.
            drawY = drawY + ImageLoader.menuBarImage.getHeight() + 1;
        }
        
        // Banners are drawn over the menu only when ads are enabled, with the clip reset to the
        // whole canvas first.
        if(AdManager.isEnabled())
        {

            graphics.setClip(0, 0, getWidth(), getHeight());
            ScreenOverlay.drawOverlay(graphics, getWidth(), getHeight());
        }

    }

    /**
     * Checks for keypad selections and changes option in focus.
     */
    public final void keyPressed(int keyCode) {

        // Any key other than the two select keys clears both banner flags first, so the select
        // keys keep the current banner focus for onItemSelected.
        if(keyCode== -5 || keyCode == KEY_NUM5)
        {
           
        }
        else
        {
            AdManager.setTopSelected(false);
            AdManager.setBottomSelected(false);
        }
        switch (keyCode) {
            // Upward step. With ads enabled the cycle is 0, top banner (4), bottom banner (3), 2,
            // 1, 0, skipping a banner that has no ad. For example, from 0 with only a bottom ad
            // the index goes to 3, then to 2.
            case -1:
                // If the first item is selected, loop round to the last.
                if (AdManager.isEnabled()) {
                if(selectedIndex==0)
                {
                    if(AdManager.hasTopAd())
                   {
                       selectedIndex = menuItems.length+1;
                   }
                    else if(AdManager.hasBottomAd())
                    {
                        selectedIndex = menuItems.length ;
                    }
                    else
                    {
                          selectedIndex= menuItems.length-1;
                    }
                }else if(selectedIndex==(menuItems.length+1) )
                {
                   if(AdManager.hasBottomAd())
                    {
                       selectedIndex = menuItems.length ;
                    }
                    else
                    {
                        selectedIndex = menuItems.length -1;
                    }
                }
                else if(selectedIndex==(menuItems.length))
                {
                     selectedIndex = menuItems.length -1;
                }
                else
                {
                     selectedIndex--;
                }
                 // After the move, the banner flag matching the new index is set, and a menu-item
                 // index clears both flags.
                 if(selectedIndex==(menuItems.length+1))
                 {
                     AdManager.setTopSelected(true);
                 }else if(selectedIndex==(menuItems.length))
                 {
                     AdManager.setBottomSelected(true);
                 }else
                 {
                     AdManager.setTopSelected(false);
                     AdManager.setBottomSelected(false);
                 }
            }
            else {
                // Without ads, the index wraps only among the three items.
                if (selectedIndex == 0) {
                    selectedIndex = this.menuItems.length - 1;
                } else {
                    selectedIndex--;
                }
                }
                break;
            case -2:

                // If the last item is selected, loop round to the first.
                if (AdManager.isEnabled()) {

                // Downward step runs the reverse cycle: 2, bottom banner (3), top banner (4), 0,
                // again skipping banners without an ad. For example, from 2 with only a top ad the
                // index goes to 4, then back to 0.
                if(selectedIndex == menuItems.length-1)
                {
                   if(AdManager.hasBottomAd())
                   {
                       selectedIndex = menuItems.length;
                   }
                    else if(AdManager.hasTopAd())
                    {
                        selectedIndex = menuItems.length +1;
                    }
                    else
                    {
                        selectedIndex = 0;
                    }
                }
                else if(selectedIndex==menuItems.length)
                {
                    if(AdManager.hasTopAd())
                    {
                        selectedIndex = menuItems.length +1;
                    }
                    else
                    {
                        selectedIndex = 0;
                    }
                }
                else if(selectedIndex==(menuItems.length+1))
                {
                     selectedIndex=0;
                }
                else
                {
                     selectedIndex++;
                }

                if(selectedIndex==(menuItems.length+1))
                 {
                     AdManager.setTopSelected(true);
                 }else if(selectedIndex==(menuItems.length))
                 {
                     AdManager.setBottomSelected(true);
                 }else
                 {
                     AdManager.setTopSelected(false);
                      AdManager.setBottomSelected(false);
                 }
                }else
                {
                        // Without ads, the index wraps from the last item to 0.
                        if (selectedIndex == menuItems.length - 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
                }
                break;
            case KEY_NUM5:
            // KEY_NUM5 and -5 both act on the current index, including the banner indexes 3 and 4.
            case -5:
                onItemSelected(selectedIndex);

                break;
        }
        
        // Repaint after every key so the highlight follows selectedIndex.
        repaint();
    }

    /**
     * Performs the relevent action when a menu item is selected.
     *
     * @param selectedIndex index of item selected.
     */
    private void onItemSelected(int selectedIndex) {
        // Indexes 3 and 4 match no case and go straight to the banner check below.
        switch (selectedIndex) {
            case 0: {
                // Stage 1 has nothing to restore, so Continue starts a fresh game here without
                // rewriting the stored record.
                if (MazeCanvas.stage == 1) {
                    gameScreen = new MazeCanvas(MenuCanvas2.this);
                    startNewGame();

                } else if (MazeCanvas.stage == 2) {
                    // A new MazeCanvas is built first, because the level-image resets and
                    // loadLevel below act on its levelScreen.
                    gameScreen = new MazeCanvas(MenuCanvas2.this);
                    // Only the reached flag for the stage being continued is set.
                    MazeCanvas.stage5Reached = false;
                    MazeCanvas.stage4Reached = false;
                    MazeCanvas.stage1Reached = false;
                    MazeCanvas.stage3Reached = false;
                    MazeCanvas.stage2Reached = true;

                    MazeCanvas.stage = 2;

                    // Lives and score come from HighScoreCanvas's static prev fields as they
                    // stand, and bonusScore and totalScore both take the saved score.
                    Hud.life = HighScoreCanvas.prevLives;

                    Hud.totalScore = Hud.bonusScore = HighScoreCanvas.prevScore;

                    Hud.percentCleared = 0;
                    // The target percent rises by 5 per stage: 65 for a new game, then 70, 75, 80
                    // and 85 for stages 2 to 5.
                    Hud.targetPercent = 70;



                    // The LevelManager flag set is the one for stage minus 1: stage 2 sets
                    // levelOne, up to stage 5 setting levelFour.
                    LevelManager.levelOne = true;
                    LevelManager.levelFour = false;
                    LevelManager.levelThree = false;
                    LevelManager.levelTwo = false;
                    LevelManager.levelZero = false;
                    // Counters and flags are reset so the continued level starts from its intro
                    // state.
                    MazeCanvas.ghostsResetPending = true;
                    gameScreen.levels.levelImage = null;
                    gameScreen.levelScreen.levelImage = null;

                    Pickups.firstBonus = 0;
                    Pickups.secondBonus = 0;
                    MazeCanvas.levelComplete = false;
                    MazeCanvas.levelTicks = 0;
                    MazeCanvas.introTicks = 0;
                    MazeCanvas.paused = false;

                    MazeCanvas.menuVisible = true;
                    Pickups.cycleCount = 0;
                    MazeCanvas.gameOver = false;
                    MazeCanvas.updateCount = 0;
                    MazeCanvas.tickCount = 0;
                    MazeCanvas.frameCount = 0;
                    if (gameScreen.levelScreen.levelImage != null) {
                        gameScreen.levelScreen.levelImage = null;

                    }
                    // The level index passed is stage minus 1, so stage 2 loads level 1.
                    gameScreen.levelScreen.loadLevel(MazeCanvas.stage - 1);
                } else if (MazeCanvas.stage == 3) {
                    // Same steps as stage 2, with stage 3, levelTwo and a target of 75.
                    gameScreen = new MazeCanvas(MenuCanvas2.this);
                    MazeCanvas.stage5Reached = false;
                    MazeCanvas.stage4Reached = false;
                    MazeCanvas.stage1Reached = false;
                    MazeCanvas.stage3Reached = true;
                    MazeCanvas.stage2Reached = false;

                    MazeCanvas.stage = 3;

                    Hud.life = HighScoreCanvas.prevLives;

                    Hud.totalScore = Hud.bonusScore = HighScoreCanvas.prevScore;

                    Hud.percentCleared = 0;
                    Hud.targetPercent = 75;


                    LevelManager.levelTwo = true;
                    LevelManager.levelFour = false;
                    LevelManager.levelThree = false;
                    LevelManager.levelZero = false;
                    LevelManager.levelOne = false;
                    MazeCanvas.ghostsResetPending = true;
                    gameScreen.levels.levelImage = null;
                    gameScreen.levelScreen.levelImage = null;

                    Pickups.firstBonus = 0;
                    Pickups.secondBonus = 0;
                    MazeCanvas.levelComplete = false;
                    MazeCanvas.levelTicks = 0;
                    MazeCanvas.introTicks = 0;
                    MazeCanvas.paused = false;

                    MazeCanvas.menuVisible = true;
                    Pickups.cycleCount = 0;
                    MazeCanvas.gameOver = false;
                    MazeCanvas.updateCount = 0;
                    MazeCanvas.tickCount = 0;
                    MazeCanvas.frameCount = 0;
                    if (gameScreen.levelScreen.levelImage != null) {
                        gameScreen.levelScreen.levelImage = null;

                    }
                    gameScreen.levelScreen.loadLevel(MazeCanvas.stage - 1);
                } else if (MazeCanvas.stage == 4) {
                    // Same steps for stage 4, with levelThree and a target of 80.
                    gameScreen = new MazeCanvas(MenuCanvas2.this);
                    MazeCanvas.stage5Reached = false;
                    MazeCanvas.stage4Reached = true;
                    MazeCanvas.stage1Reached = false;
                    MazeCanvas.stage3Reached = false;
                    MazeCanvas.stage2Reached = false;

                    MazeCanvas.stage = 4;

                    Hud.life = HighScoreCanvas.prevLives;

                    Hud.totalScore = Hud.bonusScore = HighScoreCanvas.prevScore;

                    Hud.percentCleared = 0;
                    Hud.targetPercent = 80;

                    LevelManager.levelThree = true;
                    LevelManager.levelFour = false;
                    LevelManager.levelZero = false;
                    LevelManager.levelTwo = false;
                    LevelManager.levelOne = false;
                    MazeCanvas.ghostsResetPending = true;
                    gameScreen.levels.levelImage = null;
                    gameScreen.levelScreen.levelImage = null;

                    Pickups.firstBonus = 0;
                    Pickups.secondBonus = 0;
                    MazeCanvas.levelComplete = false;
                    MazeCanvas.levelTicks = 0;
                    MazeCanvas.introTicks = 0;
                    MazeCanvas.paused = false;

                    MazeCanvas.menuVisible = true;
                    Pickups.cycleCount = 0;
                    MazeCanvas.gameOver = false;
                    MazeCanvas.updateCount = 0;
                    MazeCanvas.tickCount = 0;
                    MazeCanvas.frameCount = 0;
                    if (gameScreen.levelScreen.levelImage != null) {
                        gameScreen.levelScreen.levelImage = null;

                    }
                    gameScreen.levelScreen.loadLevel(MazeCanvas.stage - 1);
                } else if (MazeCanvas.stage == 5) {
                    // Same steps for stage 5, with levelFour and a target of 85.
                    gameScreen = new MazeCanvas(MenuCanvas2.this);

                    MazeCanvas.stage5Reached = true;
                    MazeCanvas.stage4Reached = false;
                    MazeCanvas.stage1Reached = false;
                    MazeCanvas.stage3Reached = false;
                    MazeCanvas.stage2Reached = false;
                    MazeCanvas.stage = 5;

                    Hud.life = HighScoreCanvas.prevLives;
                    Hud.totalScore = Hud.bonusScore = HighScoreCanvas.prevScore;

                    Hud.percentCleared = 0;
                    Hud.targetPercent = 85;

                    LevelManager.levelFour = true;
                    LevelManager.levelZero = false;
                    LevelManager.levelThree = false;
                    LevelManager.levelTwo = false;
                    LevelManager.levelOne = false;
                    MazeCanvas.ghostsResetPending = true;
                    gameScreen.levels.levelImage = null;
                    gameScreen.levelScreen.levelImage = null;

                    Pickups.firstBonus = 0;
                    Pickups.secondBonus = 0;
                    MazeCanvas.levelComplete = false;
                    MazeCanvas.levelTicks = 0;
                    MazeCanvas.introTicks = 0;
                    MazeCanvas.paused = false;

                    MazeCanvas.menuVisible = true;
                    Pickups.cycleCount = 0;
                    MazeCanvas.gameOver = false;
                    MazeCanvas.updateCount = 0;
                    MazeCanvas.tickCount = 0;
                    MazeCanvas.frameCount = 0;
                    if (gameScreen.levelScreen.levelImage != null) {
                        gameScreen.levelScreen.levelImage = null;

                    }
                    gameScreen.levelScreen.loadLevel(MazeCanvas.stage - 1);
                }
                // If stage is outside 1 to 5, no branch runs and the existing gameScreen is shown.
                owner.splash.midlet.setScreen(gameScreen);

            }
            break;
            case 1: {
                // startNewGame dereferences gameScreen.levelScreen, so the new MazeCanvas must be
                // assigned first.
                gameScreen = new MazeCanvas(MenuCanvas2.this);
                startNewGame();
                // The stored saved game is reset to level 1, score 0, lives 0 through the owner's
                // HighScoreCanvas.
                owner.highScores.savePrevGame(1, 0, 0);
                owner.splash.midlet.setScreen(gameScreen);
            }
            break;
            case 2:
                // Back returns to the owner menu.
                owner.splash.midlet.setScreen(owner);
                break;
        }
        // Opens the ad whose flag is set. Navigating onto a menu item with ads enabled clears both
        // flags, so this acts on the banner indexes.
        if (AdManager.isEnabled()) {
            if (AdManager.hasTopAd()) {
                if (AdManager.isTopSelected()) {

                    AdManager.openTopAd();
                }

            }

            if (AdManager.hasBottomAd()) {
                if (AdManager.isBottomSelected()) {
                    AdManager.openBottomAd();
                }
            }
        }
    }

    /**
     * Initialises a new game to the default values if the game has been
     * requested from a new game or main menu screen.
     */
    public final void startNewGame() {

        // Resets the shared statics to first-level values: stage 1, 5 lives, zero scores, a 65
        // percent target and levelZero.
        MazeCanvas.stage5Reached = false;
        MazeCanvas.stage4Reached = false;
        MazeCanvas.stage1Reached = true;
        MazeCanvas.stage3Reached = false;
        MazeCanvas.stage2Reached = false;
        MazeCanvas.stage = 1;

        Hud.life = 5;

        Hud.bonusScore = 0;
        Hud.totalScore = 0;
        Hud.percentCleared = 0;
        Hud.targetPercent = 65;

        LevelManager.levelZero = true;
        LevelManager.levelFour = false;
        LevelManager.levelThree = false;
        LevelManager.levelTwo = false;
        LevelManager.levelOne = false;
        MazeCanvas.ghostsResetPending = true;

        MazeCanvas.updateCount = 0;
        MazeCanvas.tickCount = 0;
        MazeCanvas.frameCount = 0;
        MazeCanvas.levelComplete = false;
        MazeCanvas.levelTicks = 0;
        MazeCanvas.introTicks = 0;
        MazeCanvas.paused = false;
        MazeCanvas.menuVisible = true;
        Pickups.firstBonus = 0;

        Pickups.secondBonus = 0;
        // Requires gameScreen to be non-null. Both callers assign a new MazeCanvas just before
        // calling.
        gameScreen.levelScreen.levelImage = null;
        Pickups.cycleCount = 0;
        MazeCanvas.gameOver = false;
        if (gameScreen.levelScreen.levelImage != null) {
            gameScreen.levelScreen.levelImage = null;

        }
    }
}
