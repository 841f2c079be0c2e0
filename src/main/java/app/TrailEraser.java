/*
 * Clears the part of the maze grid enclosed by the player's recorded trail once the trail closes,
 * then prepares the board for the next stage. eraseTrail picks one case in order: the player
 * touching the top, left, right or bottom screen edge, or one of four exits where the player also
 * reaches a target cell. Each case turns pixel positions into grid cells, zeroes the cells bounded
 * by each stored corner, refreshes the stats and calls resetBoard. All state is shared through
 * MazeCanvas statics and the canvas's corners array and board layer.
 */
package app;

public final class TrailEraser {
	private MazeCanvas canvas;
	/**
	 * Set to true by every resetBoard call and never cleared in this class.
	 */
	public static boolean resetPending = false;

	public TrailEraser(MazeCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Pixels become cells as col = (x - 4) / 4 and row = (y - 4 - hudOffset) / 4, so with
	 * hudOffset 20 a player at x 24, y 44 sits at col 5, row 5. The first matching branch wins, so
	 * an edge hit always takes precedence over the exit tests, and if no branch matches nothing
	 * changes.
	 */
	public final void eraseTrail() {
		// Top edge: for a corner heading right, rows 0 up to the corner's row are cleared over the
		// length cells left of the corner, so a corner at col 10, row 6 with length 3 clears rows
		// 0 to 5, cols 9, 8 and 7. A corner heading left clears cols 11 to 14 instead.
		if (MazeCanvas.playerY <= 4 + MazeCanvas.hudOffset) {
			// The current position becomes the start point of the next trail.
			MazeCanvas.startX = MazeCanvas.playerX;
			MazeCanvas.startY = MazeCanvas.playerY;
			for (int t = 0; t < MazeCanvas.cornerCount; t++) {
				// Slots below cornerCount can be null and are skipped.
				if (canvas.corners[t] == null)
					continue;
				int from = canvas.corners[t].length;
				int tx = canvas.corners[t].x;
				int ty = canvas.corners[t].y;
				String dir = canvas.corners[t].direction;

				if (dir.equals("right")) {
					for (int row = 0; row < (ty - 4 - MazeCanvas.hudOffset) / 4; row++) {
						for (int col = (tx - 4) / 4 - 1; col >= (tx - 4) / 4 - from; col--) {
							// Cells computed outside the grid, such as negative columns when a
							// length runs past the edge, are skipped instead of written.
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				} else if (dir.equals("left")) {
					for (int row = 0; row < (ty - 4 - MazeCanvas.hudOffset) / 4; row++) {
						for (int col = (tx - 4) / 4 + 1; col <= (tx - 4) / 4 + from + 1; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				}
			}
			// Stats are refreshed after the cells are cleared and before resetBoard wipes the
			// corners.
			canvas.stats.update();
			resetBoard();
		} else if (MazeCanvas.playerX <= 4) {
			MazeCanvas.startX = MazeCanvas.playerX;
			MazeCanvas.startY = MazeCanvas.playerY;
			for (int t = 0; t < MazeCanvas.cornerCount; t++) {
				if (canvas.corners[t] == null)
					continue;
				int from = canvas.corners[t].length;
				int tx = canvas.corners[t].x;
				int ty = canvas.corners[t].y;
				String dir = canvas.corners[t].direction;

				if (dir.equals("down")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4 - from + 1; row <= (ty - 4 - MazeCanvas.hudOffset)
							/ 4; row++) {
						for (int col = 0; col < (tx - 4) / 4 - 1; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				} else if (dir.equals("up")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4 + 1; row <= (ty - 4 - MazeCanvas.hudOffset) / 4
							+ from + 1; row++) {
						for (int col = 0; col < (tx - 4) / 4 - 1; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				}
			}
			canvas.stats.update();
			resetBoard();
		} else if (MazeCanvas.playerX >= canvas.getWidth() - (4 + canvas.playerSprite.getWidth())) {
			MazeCanvas.startX = MazeCanvas.playerX;
			MazeCanvas.startY = MazeCanvas.playerY;
			for (int t = 0; t < MazeCanvas.cornerCount; t++) {
				if (canvas.corners[t] == null)
					continue;
				int from = canvas.corners[t].length;
				int tx = canvas.corners[t].x;
				int ty = canvas.corners[t].y;
				String dir = canvas.corners[t].direction;

				if (dir.equals("down")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4; row > (ty - 4 - MazeCanvas.hudOffset) / 4
							- from; row--) {
						for (int col = (tx - 4) / 4 + 1; col < Board.cols; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				} else if (dir.equals("up")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4 + 1; row <= (ty - 4 - MazeCanvas.hudOffset) / 4
							+ from + 1; row++) {
						for (int col = (tx - 4) / 4 + 1; col < Board.cols; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				}
			}
			canvas.stats.update();
			resetBoard();
		} else if (MazeCanvas.playerY >= canvas.getHeight() - (4 + canvas.playerSprite.getWidth())) {
			MazeCanvas.startX = MazeCanvas.playerX;
			MazeCanvas.startY = MazeCanvas.playerY;
			for (int t = 0; t < MazeCanvas.cornerCount; t++) {
				if (canvas.corners[t] == null)
					continue;
				int from = canvas.corners[t].length;
				int tx = canvas.corners[t].x;
				int ty = canvas.corners[t].y;
				String dir = canvas.corners[t].direction;

				if (dir.equals("right")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4 + 1; row < Board.rows; row++) {
						for (int col = (tx - 4) / 4; col >= (tx - 4) / 4 - from; col--) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				} else if (dir.equals("left")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4 + 1; row < Board.rows; row++) {
						for (int col = (tx - 4) / 4 + 1; col < (tx - 4) / 4 + from + 1; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				}
			}
			canvas.stats.update();
			resetBoard();
		} else if (isUpExit()) {
			MazeCanvas.startX = MazeCanvas.playerX;
			MazeCanvas.startY = MazeCanvas.playerY;
			for (int t = 0; t < MazeCanvas.cornerCount; t++) {
				if (canvas.corners[t] == null)
					continue;
				int from = canvas.corners[t].length;
				int tx = canvas.corners[t].x;
				int ty = canvas.corners[t].y;
				String dir = canvas.corners[t].direction;
				if (dir.equals("right")) {
					for (int row = (MazeCanvas.playerY - 4 - MazeCanvas.hudOffset) / 4; row < (ty - 4
							- MazeCanvas.hudOffset) / 4; row++) {
						for (int col = (tx - 4) / 4 - 1; col >= (tx - 4) / 4 - from; col--) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				} else if (dir.equals("left")) {
					for (int row = (MazeCanvas.playerY - 4 - MazeCanvas.hudOffset) / 4; row < (ty - 4
							- MazeCanvas.hudOffset) / 4; row++) {
						for (int col = (tx - 4) / 4 + 1; col <= (tx - 4) / 4 + from + 1; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				}
			}
			canvas.stats.update();
			resetBoard();
		} else if (isLeftExit()) {
			MazeCanvas.startX = MazeCanvas.playerX;
			MazeCanvas.startY = MazeCanvas.playerY;
			for (int t = 0; t < MazeCanvas.cornerCount; t++) {
				if (canvas.corners[t] == null)
					continue;
				int from = canvas.corners[t].length;
				int tx = canvas.corners[t].x;
				int ty = canvas.corners[t].y;
				String dir = canvas.corners[t].direction;
				if (dir.equals("down")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4 - from + 1; row <= (ty - 4 - MazeCanvas.hudOffset)
							/ 4; row++) {
						for (int col = (MazeCanvas.playerX - 4) / 4; col < (tx - 4) / 4 - 1; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				} else if (dir.equals("up")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4 + 1; row <= (ty - 4 - MazeCanvas.hudOffset) / 4
							+ from + 1; row++) {
						for (int col = (MazeCanvas.playerX - 4) / 4; col < (tx - 4) / 4 - 1; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				}
			}
			canvas.stats.update();
			resetBoard();
		} else if (isRightExit()) {
			MazeCanvas.startX = MazeCanvas.playerX;
			MazeCanvas.startY = MazeCanvas.playerY;
			for (int t = 0; t < MazeCanvas.cornerCount; t++) {
				if (canvas.corners[t] == null)
					continue;
				int from = canvas.corners[t].length;
				int tx = canvas.corners[t].x;
				int ty = canvas.corners[t].y;
				String dir = canvas.corners[t].direction;
				if (dir.equals("down")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4; row > (ty - 4 - MazeCanvas.hudOffset) / 4
							- from; row--) {
						for (int col = (tx - 4) / 4 + 1; col < (MazeCanvas.playerX - 4) / 4 + 1; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				} else if (dir.equals("up")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4 + 1; row <= (ty - 4 - MazeCanvas.hudOffset) / 4
							+ from + 1; row++) {
						for (int col = (tx - 4) / 4 + 1; col < (MazeCanvas.playerX - 4) / 4 + 1; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				}
			}
			canvas.stats.update();
			resetBoard();
		} else if (isDownExit()) {
			MazeCanvas.startX = MazeCanvas.playerX;
			MazeCanvas.startY = MazeCanvas.playerY;
			for (int t = 0; t < MazeCanvas.cornerCount; t++) {
				if (canvas.corners[t] == null)
					continue;
				int from = canvas.corners[t].length;
				int tx = canvas.corners[t].x;
				int ty = canvas.corners[t].y;
				String dir = canvas.corners[t].direction;
				if (dir.equals("right")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4 + 1; row < (MazeCanvas.playerY - 4
							- MazeCanvas.hudOffset) / 4 + 1; row++) {
						for (int col = (tx - 4) / 4; col >= (tx - 4) / 4 - from; col--) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				} else if (dir.equals("left")) {
					for (int row = (ty - 4 - MazeCanvas.hudOffset) / 4 + 1; row < (MazeCanvas.playerY - 4
							- MazeCanvas.hudOffset) / 4 + 1; row++) {
						for (int col = (tx - 4) / 4 + 1; col < (tx - 4) / 4 + from + 1; col++) {
							if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows)
								canvas.board.layer.setCell(col, row, 0);
						}
					}
				}
			}
			canvas.stats.update();
			resetBoard();
		}
	}

	/**
	 * True when the cell above the player is empty, the last recorded corner faces up, and
	 * isOnTarget finds the stage's target value on the opposite side of the player.
	 */
	public final boolean isUpExit() {
		int col = (MazeCanvas.playerX - 4) / 4;
		int row = (MazeCanvas.playerY - 4 - MazeCanvas.hudOffset) / 4 - 1;
		// Keeping cornerCount - 1 within 0 to 7 keeps the corners index in range, and it also
		// guards isOnTarget, which reads the same slot without checking.
		if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows && MazeCanvas.cornerCount - 1 >= 0
				&& MazeCanvas.cornerCount - 1 < 8) {
			if (canvas.board.layer.getCell(col, row) == 0 && canvas.corners[MazeCanvas.cornerCount - 1] != null) {
				if (canvas.corners[MazeCanvas.cornerCount - 1].facing.equals("up") && isOnTarget()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Mirror of isUpExit: it looks one row down for an empty cell and needs the last corner to
	 * face down.
	 */
	public final boolean isDownExit() {
		int col = (MazeCanvas.playerX - 4) / 4;
		int row = (MazeCanvas.playerY - 4 - MazeCanvas.hudOffset) / 4 + 1;
		if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows && MazeCanvas.cornerCount - 1 >= 0
				&& MazeCanvas.cornerCount - 1 < 8) {
			if (canvas.board.layer.getCell(col, row) == 0 && canvas.corners[MazeCanvas.cornerCount - 1] != null) {
				if (canvas.corners[MazeCanvas.cornerCount - 1].facing.equals("down") && isOnTarget()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test one column to the right, with a corner facing right.
	 */
	public final boolean isRightExit() {
		int col = (MazeCanvas.playerX - 4) / 4 + 1;
		int row = (MazeCanvas.playerY - 4 - MazeCanvas.hudOffset) / 4;
		if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows && MazeCanvas.cornerCount - 1 >= 0
				&& MazeCanvas.cornerCount - 1 < 8) {
			if (canvas.board.layer.getCell(col, row) == 0 && canvas.corners[MazeCanvas.cornerCount - 1] != null) {
				if (canvas.corners[MazeCanvas.cornerCount - 1].facing.equals("right") && isOnTarget()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test one column to the left, with a corner facing left.
	 */
	public final boolean isLeftExit() {
		int col = (MazeCanvas.playerX - 4) / 4 - 1;
		int row = (MazeCanvas.playerY - 4 - MazeCanvas.hudOffset) / 4;
		if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows && MazeCanvas.cornerCount - 1 >= 0
				&& MazeCanvas.cornerCount - 1 < 8) {
			if (canvas.board.layer.getCell(col, row) == 0 && canvas.corners[MazeCanvas.cornerCount - 1] != null) {
				if (canvas.corners[MazeCanvas.cornerCount - 1].facing.equals("left") && isOnTarget()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Callers must already have checked that corners[cornerCount - 1] is in range and non-null.
	 * The target value is 5, 4, 2, 3 and 1 for stages 1 to 5 and 0 otherwise, the same value
	 * resetBoard replaces. The cell examined lies behind the player, opposite its facing, so a
	 * player facing left at col 5 has col 6 checked.
	 */
	private boolean isOnTarget() {
		int value = 0;
		if (MazeCanvas.stage == 1)
			value = 5;
		else if (MazeCanvas.stage == 2)
			value = 4;
		else if (MazeCanvas.stage == 3)
			value = 2;
		else if (MazeCanvas.stage == 4)
			value = 3;
		else if (MazeCanvas.stage == 5)
			value = 1;

		if (canvas.corners[MazeCanvas.cornerCount - 1].facing.equals("left")) {
			int col = (MazeCanvas.playerX - 4) / 4 + 1;
			int row = (MazeCanvas.playerY - 4 - MazeCanvas.hudOffset) / 4;
			if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows) {
				if (canvas.board.layer.getCell(col, row) == value) {
					return true;
				}
			}
		}
		if (canvas.corners[MazeCanvas.cornerCount - 1].facing.equals("right")) {
			int col = (MazeCanvas.playerX - 4) / 4 - 1;
			int row = (MazeCanvas.playerY - 4 - MazeCanvas.hudOffset) / 4;
			if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows) {
				if (canvas.board.layer.getCell(col, row) == value) {
					return true;
				}
			}
		}
		if (canvas.corners[MazeCanvas.cornerCount - 1].facing.equals("up")) {
			int col = (MazeCanvas.playerX - 4) / 4;
			int row = (MazeCanvas.playerY - 4 - MazeCanvas.hudOffset) / 4 + 1;
			if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows) {
				if (canvas.board.layer.getCell(col, row) == value) {
					return true;
				}
			}
		}
		if (canvas.corners[MazeCanvas.cornerCount - 1].facing.equals("down")) {
			int col = (MazeCanvas.playerX - 4) / 4;
			int row = (MazeCanvas.playerY - 4 - MazeCanvas.hudOffset) / 4 - 1;
			if (col >= 0 && col < Board.cols && row >= 0 && row < Board.rows) {
				if (canvas.board.layer.getCell(col, row) == value) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Ends the current trail: clears both bonus counters and the corner list, marks the player as
	 * back at the start, and recolours the board for the next stage.
	 */
	public final void resetBoard() {
		Pickups.firstBonus = 0;
		Pickups.secondBonus = 0;
		// Nulls slots 0 through cornerCount inclusive, skipping any index of 8 or more.
		for (int w = 0; w <= MazeCanvas.cornerCount; w++) {
			if (w < 8) {
				canvas.corners[w] = null;
			}
		}
		MazeCanvas.cornerCount = 0;
		MazeCanvas.atStart = true;
		resetPending = true;
		// Each stage swaps its target value for a new one: stage 1 turns 5 into 1, stage 2 turns 4
		// into 2, and so on up to stage 5 turning 1 into 5. Any other stage leaves both at 0, so
		// the scan changes nothing.
		int oldValue = 0, newValue = 0;
		if (MazeCanvas.stage == 1) {
			oldValue = 5;
			newValue = 1;
		} else if (MazeCanvas.stage == 2) {
			oldValue = 4;
			newValue = 2;
		} else if (MazeCanvas.stage == 3) {
			oldValue = 2;
			newValue = 3;
		} else if (MazeCanvas.stage == 4) {
			oldValue = 3;
			newValue = 4;
		} else if (MazeCanvas.stage == 5) {
			oldValue = 1;
			newValue = 5;
		}

		// One pass over the whole grid rewrites every cell holding oldValue.
		for (int row = 0; row < Board.rows; row++) {
			for (int col = 0; col < Board.cols; col++) {
				if (canvas.board.layer.getCell(col, row) == oldValue) {
					canvas.board.layer.setCell(col, row, newValue);
				}
			}
		}
	}
}
