/*
 * Shows a two-stage splash screen on a full-screen canvas, then hands control to the midlet's
 * game. loadLogo makes the canvas current, and showNotify then schedules a RepaintTask that calls
 * advance after the delay. Each advance raises stage and repaints, so paint draws the second logo
 * on blue and schedules the next task. The advance after that calls finish.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends FullCanvas {
    private Display display;
    private int width;
    private int height;
    private Timer timer;
    /** logo 图像 */
    public Image logoImage;
    private int delay;
    /**
     * Starts at 1 and only advance raises it: 1 draws the first logo, 2 the second, and 3 or more
     * plain white.
     */
    private int stage;
    private Ys3 midlet;
    public boolean skipRequested = false;
    public boolean finished = false;

    public SplashCanvas(Ys3 midlet, int delay) {
        this.timer = new Timer();
        this.display = Display.getDisplay(midlet);
        this.midlet = midlet;
        this.delay = delay;
        this.stage = 1;
        this.width = getWidth();
        this.height = getHeight();
    }

    public void loadLogo() {
        try {
            logoImage = Image.createImage("/kzlg.png");
            this.display.setCurrent(this);
        } catch (Exception e) {
        }
    }

    /** canvas 进入下一步 */
    public static void advance(SplashCanvas canvas) {
        // The first tick moves stage from 1 to 2. The second finds stage 2 and ends the splash, as
        // does any tick once skipRequested is set.
        if (canvas.stage > 1 || canvas.skipRequested) {
            canvas.finish();
        }

        ++canvas.stage;
        canvas.repaint();
        System.gc();
    }

    private void finish() {
        // Keeps startGame to a single call even if several ticks get here.
        if (!this.finished) {
            this.finished = true;
            // Once the timer is cancelled, later schedule calls in paint throw
            // IllegalStateException, which their catch absorbs.
            this.timer.cancel();
            this.midlet.startGame();
        }
    }

    public void keyPressed(int keyCode) {
    }

    public void paint(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.width, this.height);
        if (stage == 1) {
            graphics.drawImage(logoImage, width / 2, height / 2 - 5, (Graphics.HCENTER | Graphics.VCENTER));
        } else if (stage == 2) {
            try {
                logoImage = Image.createImage("/ys3.png");
            } catch (Exception e) {
            }
            //背景设为蓝色
            graphics.setColor(67,132,195);
            graphics.fillRect(0, 0, this.width, this.height);
            graphics.drawImage(logoImage, width / 2, height / 2, (Graphics.HCENTER | Graphics.VCENTER));
            // Each stage-2 repaint chains the next tick. With a delay of 0 or a skip, no task is
            // scheduled here.
            if (delay > 0 && !skipRequested) {
                try {
                    this.timer.schedule(new RepaintTask(this), this.delay);
                } catch (Exception e) {
                }
            }
        }
    }

    public void pointerPressed(int x, int y) {
    }

    public void showNotify() {
        if (this.delay > 0 && !skipRequested) {
            try {
                this.timer.schedule(new RepaintTask(this), this.delay);
            } catch (Exception e) {
            }
        }
    }
}
