/*
 * Timer task that moves the given splash canvas one step each time it fires.
 */
import java.util.TimerTask;

public class RepaintTask extends TimerTask {
    private final SplashCanvas canvas;

    public RepaintTask(SplashCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        SplashCanvas.advance(canvas);
    }
}
