/*
 * Shows a timed splash sequence in which each paint call advances a phase counter: paints 1 to 6
 * show the midlet's logo, paints 7 and 8 show a background image, and from then on the timer is
 * cancelled and AdManager.show() is called. The first paint also builds the main menu and starts
 * the game through the midlet, so that work happens while the logo is on screen.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdManager;

public final class SplashCanvas extends Canvas {

	public StartMidlet midlet;

	private Image backImage;

	public MainMenuCanvas mainMenu;

	private Timer timer;

	public static int screenWidth;

	public static int screenHeight;

	/**
	 * Counts paint calls from 1, and its range selects what is drawn.
	 */
	private int phase = 1;

	public SplashCanvas(StartMidlet midlet) {
		screenWidth = 176;
		screenHeight = 208;

		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		setFullScreenMode(true);
		this.midlet = midlet;
		try {
			// A load failure is only printed, and construction continues without the image.
			backImage = Image.createImage("/BACK-GROUND.png");
		} catch (Exception e) {
			System.out.println("Prob in Welcome Image Load=" + e);
		}

		timer = new Timer();
		// A RepaintTask bound to this canvas first runs after 100 ms and then every 1000 ms.
		timer.schedule(new RepaintTask(this), 100, 1000L);

		new ImageLoader();

	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, graphics.getClipWidth(), graphics
				.getClipHeight());

		if (phase > 0 && phase <= 6) {
			if (phase == 1) {
				new ImageLoader();

				mainMenu = new MainMenuCanvas(midlet.welcomePage);
				midlet.startGame();
				mainMenu.createMainMenu();
			}

			System.out.println("check  3");
			graphics.setColor(0);
			graphics.fillRect(0, 0, graphics.getClipWidth(), graphics
					.getClipHeight());
			graphics.drawImage(midlet.logo, (graphics.getClipWidth() / 2),
					(graphics.getClipHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
		} else if (phase > 6 && phase < 9) {
			graphics.drawImage(backImage, graphics.getClipWidth() / 2, graphics
					.getClipHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		phase++;

		// From the ninth paint on, the timer is cancelled so its task stops running.
		if (phase >= 9) {

			if (timer != null) {
				timer.cancel();
			}

			AdManager.show();
		}
	}

}
