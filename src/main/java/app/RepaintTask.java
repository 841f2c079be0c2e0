package app;

import java.util.TimerTask;

// Timer task that repaints the game screen
final class RepaintTask extends TimerTask
{

   private GameScreen  canvas;
   
   public RepaintTask(GameScreen canvas)
   {
      this.canvas  = canvas;
       
   }
   
   // when the timer task runs, call the canvas repaint method
   public final void run()
   {
      canvas.repaint();   
   }
   
}
