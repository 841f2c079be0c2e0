package app;

import javax.microedition.lcdui.game.TiledLayer;

/**
 * Defines the layer that shows the current status of the game board.
 */
public final class Board {
    private MazeCanvas game;
    public TiledLayer layer;
    public static int rows, cols;

    /**
     * Creates a new <code>Board</code> instance.
     */
    public Board(MazeCanvas game) {
        this.game = game;
        //Rows and columns = Screen Size / Size of a Tile
        rows = (game.getHeight() -(8+MazeCanvas.hudOffset) )/ 4;
        // Each tile is 4 pixels square, so a 176-pixel-wide screen gives (176 - 8) / 4 = 42
        // columns.
        cols = (game.getWidth() - 8) / 4;
        layer = new TiledLayer(cols, rows, ImageLoader.percentImage, 4, 4);
        // Every cell starts as tile 1, and Hud.update counts only cells set to 0 as cleared.
        fillCells(1);
    }

    /**
     * Fills the board with the specified value.
     *
     * @param tweenValue
     */
    public final void fillCells(int tweenValue) {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                layer.setCell(x, y, tweenValue);
            }
        }
    }
}
