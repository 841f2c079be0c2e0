/*
 * Loads the game's shared images from classpath resources into public static fields that other
 * classes read directly. Constructing an instance is what fills them, so it has to happen before
 * any reader runs. One try block covers every load, so if one load throws, the fields after it
 * keep their previous values (null on a first run) and only a console message is printed.
 */
package app;

import javax.microedition.lcdui.Image;

public final class ImageLoader
                             
{
	/**
	 * Static so every class shares one copy; each field holds null until the constructor assigns
	 * it.
	 */
	public static Image missileImage;
    public static Image bulletImage; 
    public static Image line2Image;
    public static Image lineImage;
    public static Image loseImage;
    public static Image pauseImage;
    public static Image percentImage;
    public static Image digitOneImage; 
    public static Image digitTwoImage;
    public static Image menuBarImage;
    public static Image menuBarAltImage;
    public static Image redCornerImage;
    public static Image backgroundImage;   
    public static Image oneUpImage;
    
    /**
     * A second construction loads the images again and replaces the shared references.
     */
    public ImageLoader()
    {
    	  
	    	
	        try
	        {         
	           	        
	           
	           
	            
	           // Loads run top to bottom; an exception from any of them skips all the loads below
	           // it.
	           missileImage  = Image.createImage("/missile.png"); 
	           bulletImage   = Image.createImage("/Ebulet.png");
	           line2Image    = Image.createImage("/line2.png");
	           lineImage     = Image.createImage("/line.png");
	            
	            
	           percentImage	=  Image.createImage("/90%.png");
	           oneUpImage    =  Image.createImage("/1up.png");
	           digitOneImage =  Image.createImage("/1.png");
	           digitTwoImage =  Image.createImage("/2.png");
	          
	           redCornerImage = Image.createImage("/RedCorner.png");  
	           menuBarImage	= Image.createImage("/menubar.png");
	           menuBarAltImage	= Image.createImage("/menubar1.png");  
	           backgroundImage   = Image.createImage("/BACK-GROUND.png");
	           
	           loseImage      =  Image.createImage("/lose.png");             
	           pauseImage     =  Image.createImage("/Pause.png");
	                      
	           
	        }
	        catch (Exception e)
	        {
	    	   // Catching here lets construction finish even when a resource is missing, leaving
	    	   // some fields unset.
	    	   System.out.println("Problem in Image Loader=" + e);
	        }
    }
} // end of class ImageLoader
