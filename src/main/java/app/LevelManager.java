/*
 * Moves the game from one level to the next by resetting shared static state held in MazeCanvas,
 * Hud and Pickups, and draws the level background. Each startLevel method clears the current level
 * flag, sets the next one, sets the stage number and the target percent, puts the player back at
 * the start, refills the board with a stage-specific value and zeroes the counters. The
 * constructor loads one image into levelImage. drawLevelOne draws that image, while the later draw
 * methods draw the image held by game.levelScreen.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelManager
{
	/**
	 * Set by the constructor; it stays null if the load fails.
	 */
	public Image  levelImage;
	/**
	 * Flags marking the current level. levelZero starts true, and each startLevel method clears
	 * the previous flag and sets the next one, so the methods are meant to run in the order One,
	 * Two, Three, Four.
	 */
	public static boolean levelZero = true;
    public static boolean levelOne = false;
    public static boolean levelTwo = false;
    public static boolean levelThree = false;
    public static boolean levelFour = false;
    
    /**
     * Canvas whose board, levelScreen and static state these methods change.
     */
    private MazeCanvas game;
    
    public LevelManager(MazeCanvas  game)
    {
		 this.game = game;
 	     levelImage = null;
 	     // The check skips the clear when game.levelScreen is null.
 	     if (this.game.levelScreen != null)
 	     {
 	    	  this.game.levelScreen.levelImage = null;
 	     }
		 try
		 {
			// Load level image
			 levelImage = Image.createImage("/one.jpg");
		
		 }
		 catch (Exception e)
		 {
		   System.out.println("Imag eloading in Level=" + e);
		 }
      }
	 
	 /**
	  * Moves from level zero to level one. Stage becomes 2 with a 70 percent target and the board
	  * is filled with 2. The counters that Pickups uses to time its bonuses are zeroed, so those
	  * bonuses restart their cycles. Unlike levels two and three, no life is added.
	  */
	 public final void startLevelOne()
	 {
		  MazeCanvas.stage1Reached = false;
		  MazeCanvas.stage2Reached  = true;
		  MazeCanvas.stage= 2;
		  Hud.percentCleared = 0;
		  Hud.targetPercent = 70;
		  MazeCanvas.atStart = true;
		 
		  // Place player at the start position
		  MazeCanvas.playerX        =  4;
		  MazeCanvas.startX         =  4;
		  // startY and playerY both take hudOffset, so the player starts at the top edge of the
		  // play area below the HUD. The x of 4 matches the 4-pixel inset used by the draw
		  // methods.
		  MazeCanvas.startY = MazeCanvas.playerY  =  MazeCanvas.hudOffset;	        
		 
		  game.board.fillCells(2);
		  levelZero = false;
		  levelOne = true;
		  MazeCanvas.ghostsResetPending = true;
		  MazeCanvas.levelComplete=false;
		  MazeCanvas.levelTicks=0;
		  MazeCanvas.introTicks = 0;
		  MazeCanvas.paused = false;
		  MazeCanvas.menuVisible = true;  
		 
		  Pickups.secondBonus = 0;
		  Pickups.firstBonus = 0;
		  MazeCanvas.updateCount = 0;
		  MazeCanvas.tickCount = 0;
		  MazeCanvas.frameCount = 0;
		  Pickups.cycleCount = 0;
		  MazeCanvas.gameOver  = false;
	}
	 /**
	  * Same reset for stage 3 with a 75 percent target, and Hud.life is raised by one.
	  */
	 public final void startLevelTwo ()
	{
		MazeCanvas.stage2Reached = false;
		MazeCanvas.stage3Reached = true;
		MazeCanvas.stage = 3;
		Hud.percentCleared = 0;
		Hud.targetPercent = 75;
		MazeCanvas.atStart = true;
	
		// Place player at the start position
		MazeCanvas.playerX        =  4;
		MazeCanvas.startX         =  4;
		MazeCanvas.startY = MazeCanvas.playerY  = MazeCanvas.hudOffset;	        
	       	
		game.board.fillCells(3);
		 Pickups.secondBonus = 0;
		 Pickups.firstBonus = 0;
		levelOne = false;
		levelTwo = true;
		MazeCanvas.ghostsResetPending = true;
		MazeCanvas.levelComplete=false;
		MazeCanvas.levelTicks=0;
		MazeCanvas.introTicks = 0;
		MazeCanvas.paused = false;
		MazeCanvas.menuVisible = true;
		Hud.life++;
		MazeCanvas.updateCount = 0;
		MazeCanvas.tickCount = 0;
		MazeCanvas.frameCount = 0;
		Pickups.cycleCount = 0;
		MazeCanvas.gameOver  = false;	
	   
	     
	}
	/**
	 * Same reset for stage 4 with an 80 percent target, and Hud.life is raised by one.
	 * ghostsResetPending and levelComplete are each assigned twice, and the second assignment
	 * changes nothing.
	 */
	public final void startLevelThree()
	{
		
		MazeCanvas.stage3Reached = false;
		MazeCanvas.stage4Reached = true;
		MazeCanvas.stage = 4;
		Hud.percentCleared = 0;
		Hud.targetPercent = 80;
		MazeCanvas.atStart = true;
	   
		MazeCanvas.ghostsResetPending = true;
		
		// Place player at the start position
		MazeCanvas.playerX        =  4;
		MazeCanvas.startX         =  4;
		MazeCanvas.startY = MazeCanvas.playerY  = MazeCanvas.hudOffset;
		game.board.fillCells(4);
		MazeCanvas.levelComplete=false;
		levelTwo = false;
		levelThree = true;
		MazeCanvas.ghostsResetPending = true;
		MazeCanvas.levelComplete=false;
		MazeCanvas.levelTicks=0;
		MazeCanvas.introTicks = 0;
		MazeCanvas.paused = false;
		MazeCanvas.menuVisible = true;
		 
		Pickups.secondBonus = 0;
		Pickups.firstBonus = 0;
		Hud.life++;
		 
		MazeCanvas.updateCount = 0;
		MazeCanvas.tickCount = 0;
		MazeCanvas.frameCount = 0;
		Pickups.cycleCount = 0;
		MazeCanvas.gameOver  = false;
	}
	/**
	 * Same reset for stage 5 with an 85 percent target. No life is added here.
	 */
	public final void startLevelFour()
	{
		
		MazeCanvas.stage4Reached = false;
		MazeCanvas.stage5Reached = true;
		MazeCanvas.stage = 5;
		Hud.percentCleared   = 0;   
		Hud.targetPercent  = 85;
		MazeCanvas.atStart         = true;
     	  
		MazeCanvas.ghostsResetPending = true;
	
		// Place player at the start position
		MazeCanvas.playerX        =  4;
		MazeCanvas.startX         =  4;
		MazeCanvas.startY = MazeCanvas.playerY  = MazeCanvas.hudOffset;	        
		game.board.fillCells(5);
		MazeCanvas.levelComplete=false;
		levelThree = false;
		levelFour = true;
		MazeCanvas.ghostsResetPending = true;
		MazeCanvas.levelComplete=false;
		MazeCanvas.levelTicks=0;
		MazeCanvas.introTicks = 0;
		MazeCanvas.paused = false;
		MazeCanvas.menuVisible = true;
	
		Pickups.secondBonus = 0;
		Pickups.firstBonus = 0;
        MazeCanvas.updateCount = 0;
		MazeCanvas.tickCount = 0;
		MazeCanvas.frameCount = 0;
		Pickups.cycleCount = 0;
		MazeCanvas.gameOver  = false;	  
	  }
	
    /**
     * Draws this instance's image with its top-left corner at x 4 and y 4 plus hudOffset; with
     * hudOffset 20 that is (4, 24). A null image only prints a message.
     */
    public final void drawLevelOne( Graphics g)
    {
         // draw the level for level one
    	if (levelImage != null)
    	{
            g.drawImage(levelImage, 4, 4 + MazeCanvas.hudOffset, Graphics.TOP|Graphics.LEFT);
      	
    	}
    	else
    	{
    		
    		System.out.println("levelImage=null Level One");
    	}
    }
  /**
   * Reads game.levelScreen's image, not this instance's. game.levelScreen must be set before this
   * runs, because only the image is null-checked.
   */
  public final void drawLevelTwo( Graphics g)
   {
       // draw the level two image
	   if (game.levelScreen.levelImage != null)
	    {
          g.drawImage(game.levelScreen.levelImage, 4, 4 + MazeCanvas.hudOffset, Graphics.TOP|Graphics.LEFT);

	    }
	    else
	    {
		
	    	System.out.println("levelImage=null Level Two");
	    
	    }
        
    }
   
  /**
   * Same placement and the same levelScreen image as drawLevelTwo.
   */
  public final void drawLevelThree( Graphics g)
   {
	     
	    // draw the level Three image
	if (game.levelScreen.levelImage != null)
	{
           g.drawImage(game.levelScreen.levelImage, 4, 4 + MazeCanvas.hudOffset, Graphics.TOP|Graphics.LEFT);

	}
    else
    {
   	
    	System.out.println("levelImage=null Level three");
    
    }
  }
  
  /**
   * Same placement and the same levelScreen image as drawLevelTwo.
   */
  public final void drawLevelFour( Graphics g)
   {
          // draw the level Four image
	   if (game.levelScreen.levelImage != null)
	   {
           g.drawImage(game.levelScreen.levelImage, 4, 4 + MazeCanvas.hudOffset, Graphics.TOP|Graphics.LEFT);

	   }
    else
    {
   	
    	System.out.println("levelImage=null Level four");
    
    }
  }
  /**
   * Same placement and the same levelScreen image as drawLevelTwo.
   */
  public final void drawLevelFive( Graphics g)
  {
      
         // draw the level Five image
   if (game.levelScreen.levelImage != null)
   {
       g.drawImage(game.levelScreen.levelImage, 4, 4 + MazeCanvas.hudOffset, Graphics.TOP|Graphics.LEFT);

   }
   else
   {
	   
	    System.out.println("levelImage=null Level five");
   
   }
 }
} // end of class LevelManager
