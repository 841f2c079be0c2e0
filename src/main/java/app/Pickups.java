package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Three timed bonus pickups whose visibility and position come from shared frame counters.
 */
public final class Pickups
{
	private MazeCanvas game;
	
	private Sprite digitOneSprite; // FIRST Bonus PICKUP SPRITE & MECHANICS
    private Sprite digitTwoSprite; // SECOND Bonus PICKUP SPRITE & MECHANICS
    private Sprite oneUpSprite; // 3RD Bonus PICKUP SPRITE + ENHANCEMENT FPR THIS SPRITE    
    // spacing between pickups
	private int spacing = 3;
	private int sprite1Cycle = 0;
	private int sprite2Cycle = 2;
	private int spriteX = 0;
	private int spriteY = 0;
	private int secondX = 0;
	private int secondY = 0;
	
    // additional first bonus properties
    private boolean  firstHit = false;
    private boolean secondSpawned = false;
    
    // enhancement  
    private boolean oneUpCollected = false;
    public static int firstBonus = 0;
    public static int secondBonus = 0;
    public static int cycleCount = 0;

	public Pickups(MazeCanvas  game)
	{
		  this.game = game;
		  // create first bonus sprite
		  digitOneSprite = new Sprite(ImageLoader.digitOneImage, ImageLoader.digitOneImage.getWidth(), ImageLoader.digitOneImage.getHeight());
		  // create second bonus sprite
		  digitTwoSprite = new Sprite(ImageLoader.digitTwoImage, ImageLoader.digitTwoImage.getWidth(), ImageLoader.digitTwoImage.getHeight());
		  // create third bonus sprite
		  oneUpSprite = new Sprite(ImageLoader.oneUpImage, ImageLoader.oneUpImage.getWidth(), ImageLoader.oneUpImage.getHeight());
		  // Sets the reference pixel location for the sprite
		  digitOneSprite.setRefPixelPosition(-80, -80);
		  digitTwoSprite.setRefPixelPosition(-80, -80);
		  oneUpSprite.setRefPixelPosition(-100, -80);
		  // Example: a canvas 320 high gives spacing 40.
		  spacing       =  this.game.getHeight() /8;
		  secondBonus = 0;
		  firstBonus =   0;
	 }
	
		public final void render(Graphics g)
		{
			
		     // Resets run before drawing, so a counter pushed past its limit hides the sprite in
		     // the same frame.
		     if (MazeCanvas.tickCount > 100){  // second bonus pickup resets after 100 ticks
		     	 digitTwoSprite.setRefPixelPosition(-50, -50);
		     	 MazeCanvas.tickCount = 0;
		         secondSpawned = false;
		     	 sprite2Cycle ++;
		     	// The second pickup slot cycles 2 to 5.
		     	if (sprite2Cycle > 5)
		     		sprite2Cycle = 2;		     		
		     } 
		     if (MazeCanvas.frameCount > 60){  // first bonus pickup resets after 60 frames
	           	digitOneSprite.setRefPixelPosition(-50, -50);
	            firstHit = false;    
	            MazeCanvas.frameCount = 0;
	            sprite1Cycle ++;
		        // The first pickup slot cycles 0 to 4.
		        if (sprite1Cycle >= 5)
		        	sprite1Cycle = 0;		                                                
		     } 
		     if (MazeCanvas.updateCount > 250){  // third bonus pickup resets after 250 updates
		          oneUpSprite.setRefPixelPosition(-50, -50);
		          MazeCanvas.updateCount = 0;
		          oneUpCollected = false;
		          cycleCount ++;
		        	
		     }
		    	 
		     
		     // Shown while updateCount is 200 to 250, but only while cycleCount is at most 1. That
		     // means at most twice per level, since LevelManager resets cycleCount.
		     if ((MazeCanvas.updateCount >= 200) && (MazeCanvas.updateCount <= 250)  ){	    
		    		// set sprite position relative to the spacing factor
		    		spriteX = 80 + (spacing *cycleCount);
		    		spriteY = 80 + (spacing * cycleCount);
		    		
		    		// this guards against sprites spawning outside of the boundaries of the canvas
		    		if( (spriteX <= 4) && (spriteX >= game.getWidth()  - 4 ) && (spriteY <= 4) && (spriteY >= game.getHeight() - 4) ){
		    			 spriteX = game.getWidth() / 2;
		    			 spriteY = game.getHeight() / 2;
		    		}
		    		
		    		if (cycleCount <= 1)
		    		{
		    	    //  position the sprite		    		
		             oneUpSprite.setRefPixelPosition(spriteX,  spriteY);		    		 
		    		// paint the first frame of sprite
		             oneUpSprite.setFrame(0);
			         oneUpSprite.paint(g);	
		    		}	              
		             else
		             {
		            	 oneUpSprite.setRefPixelPosition(-50, -50);
		             }
	     }
         // compute position interval

		  
         if ((MazeCanvas.frameCount >= 20) &&  (MazeCanvas.frameCount <= 60)  ){
               
 		// set sprite position relative to the spacing factor
 		spriteX = 60 + (spacing *sprite1Cycle);
 	    // Example: slot 3 with spacing 40 gives (180, 180).
 	    spriteY = 60 + (spacing * sprite1Cycle);
 		
		   // position the sprite
          digitOneSprite.setRefPixelPosition(spriteX,  spriteY);
		   // paint first frame of sprite
          digitOneSprite.setFrame(0);
          digitOneSprite.paint(g);	
		               
         }
        if ((MazeCanvas.tickCount >= 60) &&  (MazeCanvas.tickCount <= 100)){
        	 	secondX = 40 + (spacing * sprite2Cycle );
    
        	   
			    secondY = secondX;
			   // position the sprite
			    digitTwoSprite.setRefPixelPosition(secondX,  secondY);
			   // paint first frame of sprite
			    digitTwoSprite.setFrame(0);
			    digitTwoSprite.paint(g);		    	
		  }   
        
        // Collisions are checked even while a sprite is not painted. Its parked off-canvas
        // position keeps it from matching.
        if (firstHit==false){
		        // check for each sprite collison with player
		        if( digitOneSprite.collidesWith(game.playerSprite, true)) {
		        	// Any value above 60 makes the next render hide the sprite and advance its
		        	// slot.
		        	MazeCanvas.frameCount  = 100;
		        	Hud.bonusScore = Hud.bonusScore - 10;
		        	firstHit = true;	
		        	firstBonus = 2;
		        }				
           } // end of collision detection first sprite                 		 
			 
		     // check for each sprite collison with player
		     if( digitTwoSprite.collidesWith(game.playerSprite, true)) 
		     {
		          // Above 100, this forces the second pickup's reset on the next render.
		          MazeCanvas.tickCount = 120; 
		          secondSpawned = true;
		          Hud.bonusScore = Hud.bonusScore  + 10;
		          secondBonus = 4;
	         }               		 
		     if ( oneUpCollected == false)
		     {
		     	if( oneUpSprite.collidesWith(game.playerSprite, true)) 
		   	    {
		   		   // Above 250, this forces the one-up's reset on the next render.
		   		   MazeCanvas.updateCount = 800;
		   		   Hud.bonusScore += 10; 
		   		   Hud.life = Hud.life + 1;
		   		   oneUpCollected = true;
		   	    }	
		     }
		
		
    } // end of Render method
} // end of class Pickups
