package app;

import java.util.TimerTask;

// Timer task that repaints the game screen
final class RepaintTask extends TimerTask
{

   private SplashCanvas  canvas;
   
   public RepaintTask(SplashCanvas canvas)
   {
      this.canvas  = canvas;
       
   }
   
   // when the timer task runs, call the canvas repaint method
   public final void run()
   {
      // repaint only requests a paint; the canvas paints later.
      canvas.repaint();   
   }
   
}
