/*
 * Takes a snapshot of MazeCanvas's static player position, direction and step count, stepping back
 * 4 px when the last move was left or up.
 */
package app;

/**
 * The player's last position, direction and step count.
 */

public final class PlayerConfig {

    public int x = 0;
    public int y = 0;
    public int length = 0;
    public String direction = "alex";
    public String facing = "alex123";

    public PlayerConfig(MazeCanvas gameCanvas) {

        this.x = MazeCanvas.prevPlayerX;
        this.y = MazeCanvas.prevPlayerY;
        this.direction = MazeCanvas.lastDirection;
        this.length = MazeCanvas.steps;
        this.facing = MazeCanvas.direction;

        // Left or up moves are stepped back 4 px on that axis.
        if(direction.equals("left"))
            x = x - 4;

        if(direction.equals("up"))
            y = y - 4;
        }
}
