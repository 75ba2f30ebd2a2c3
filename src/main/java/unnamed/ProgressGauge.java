/*
 * Non-interactive 0–100 gauge whose own thread advances the value by one every 300 ms, wrapping
 * from 99 to 0. It keeps going until waitForDuration has blocked its caller for the given number
 * of milliseconds, counted from construction.
 */
package unnamed;

import javax.microedition.lcdui.Gauge;

public final class ProgressGauge extends Gauge implements Runnable {
    private long startTime;
    private long durationMs;
    private volatile boolean done = false;
    private int value= 0;

    public ProgressGauge(String title, long duration) {
        super(title, false, 100, 0);
        durationMs = duration;
        startTime = System.currentTimeMillis();
        Thread thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        while (!done) {
            setValue(value);
            value = (value + 1) % 100;
            try {
                Thread.sleep(300);
            }
            catch (InterruptedException ie) {
                // ignore
            }
        }
    }

    final public void waitForDuration()
    {
        while (System.currentTimeMillis() < startTime + durationMs) {
            try {
                Thread.sleep(300);
            } catch (Exception e) {
                // continue
            }
        }
        // Setting done lets the animation thread leave its loop; because the field is volatile,
        // that thread sees the change.
        done = true;
    }
}
