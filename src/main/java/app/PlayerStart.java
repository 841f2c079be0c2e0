/*
 * Places a player at the centre of the canvas, with orientation flags chosen by the owner's
 * activeGhosts count. Counts 0 to 3 each set one fixed pair of flags. Higher counts use horizontal
 * and rotated and shift startX by 25 px per ghost: right for even counts, left for odd ones.
 */
package app;

/**
 * Start position and orientation of a player on the maze.
 */

public final class PlayerStart {

    public int startX = 0, startY = 0;
    public boolean rotated;
    public boolean flipped;
    public boolean vertical;
    public boolean horizontal;

    MazeCanvas owner;
    private int offsetX = 0, offsetY = 0;
    public String playerName = "Alex";

    public PlayerStart(MazeCanvas owner) {
        this.owner = owner;
        startY = MazeCanvas.canvasHeight / 2;
        startX = MazeCanvas.canvasWidth / 2;

        if (this.owner.activeGhosts == 0) {
            horizontal = true;
            rotated = true;
        } else if (this.owner.activeGhosts == 1) {
            vertical = true;
            flipped = true;
        } else if (this.owner.activeGhosts == 2) {
            horizontal = true;
            flipped = true;
        } else if (this.owner.activeGhosts == 3) {
            vertical = true;
            rotated = true;
        } else {
            horizontal = true;
            rotated = true;
            // For example, 4 ghosts move the start 100 px right of centre, and 5 ghosts move it
            // 125 px left.
            if (this.owner.activeGhosts % 2 == 0)
                startX = startX + this.owner.activeGhosts * 25;
            else
                startX = startX - this.owner.activeGhosts * 25;
        }
        offsetX = 0;
        offsetY = 0;
    }
}
