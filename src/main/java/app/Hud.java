package app;

import javax.microedition.lcdui.Graphics;

/**
 * This class draws and updates the heads-up display on the game screen.
 */
public final class Hud {
    private MazeCanvas game;

    //Number of lives for the Player
    public static int life = 5;
    //Bonus shown in the summary
    public static int bonus = 0;
    public static int percentCleared = 0;
    public static int bonusScore = 0;
    //Target Percent for a level which the player has to achieve
    public static int targetPercent = 65;
    //The total Score shown in the summary
    public static int totalScore = 0;

    /**
     * Creates a new <code>Hud</code> instance.
     *
     * @param game
     */
    public Hud(MazeCanvas game) {
        this.game = game;
    }

    /**
     * Draw the HUD.
     */
    public final void paintHud(Graphics g) {
        //Set the Font
        g.setFont(game.font);
        //Set the color
        g.setColor(0);
        //Draw Level Label
        g.drawString("Level: " + MazeCanvas.stage, 5, g.getClipHeight() - 4, Graphics.BOTTOM | Graphics.LEFT);
        //Draw Life Label
        g.drawString("Life: " + life, (g.getClipWidth() / 3) + (g.getClipWidth() / 10), g.getClipHeight() - 4, Graphics.BOTTOM | Graphics.LEFT);
        //Draw the cleared and the Target Percent
        g.drawString("" + percentCleared + " / " + targetPercent, g.getClipWidth() - 4, g.getClipHeight() - 4, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /*
      * Update the percentage cleared and the bonus:
      * BONUS = 12*%Cleared + (%Cleared + 4).
      */
    private int emptyCount = 0;

    /**
     * Recounts the whole board on every call, so the result does not depend on how many cells
     * changed since the last call.
     */
    public final void update() {
        emptyCount = 0;
        for (int y = 0; y < Board.rows; y++) {
            for (int x = 0; x < Board.cols; x++) {
                if ((game.board.layer.getCell(x, y)) == 0) {
                    emptyCount++;

                }

            }
        }
        //Percentage  Cleared
        percentCleared = emptyCount / ((Board.rows * Board.cols) / 100);
        int temp = (percentCleared * 3) << 2;  //12*%Cleared

        // This adds up to 13 * %Cleared + 4, so 53 percent gives 636 + 57 = 693.
        bonusScore = temp + (percentCleared + 4);


        if (bonusScore <= 0)
            bonusScore = 0;
    }

    public final void paintSummary(Graphics g) {
        //Set the Font
        g.setFont(game.font);
        //Set the color
        g.setColor(0);
        //Draw the bonus
        g.drawString("Bonus= " + bonus, g.getClipWidth() / 3, g.getClipHeight() / 2, Graphics.TOP | Graphics.LEFT);
        //Draw the total score
        g.drawString("Total Score= " + totalScore, g.getClipWidth() / 3, (g.getClipHeight() / 2) + (game.font.getHeight() + 3), Graphics.TOP | Graphics.LEFT);
        //Draw the remaining lives
        g.drawString("Total Life= " + life, g.getClipWidth() / 3, (g.getClipHeight() / 2) + ((game.font.getHeight() << 1) + 4), Graphics.TOP | Graphics.LEFT);
    }
}
