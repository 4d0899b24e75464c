/*
 * Repeats a callback on the main thread at a fixed interval given in seconds, in the style of
 * setInterval and clearInterval. start fires the callback at once, and each run then posts the
 * next one after it returns. stop only sets a flag that the next scheduling step checks.
 */
package ai.torlalio.wvs.engine;

import android.os.Handler;
import android.os.Looper;

public class Timer {
    public interface Callback {
        void callback(Timer t);
    }
    float mInterval;
    Boolean mStopped = false;
    Callback mCallback;

    public Timer(float interval, Callback callback) {
        mInterval = interval;
        mCallback = callback;
    }

    public void scheduleNext() {
        if (mStopped) return;
        // Each post goes to the main looper, so callbacks run on the UI thread; the delay converts
        // seconds to milliseconds, e.g. 0.5 becomes 500.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallback.callback(Timer.this);
                scheduleNext();
            }
        }, (long)(mInterval * 1000));
    }
    void start() {
        mStopped = false;
        mCallback.callback(this);
        scheduleNext();
    }
    void stop() {
        // A run already posted still fires once; its scheduleNext then sees the flag and ends the
        // chain.
        mStopped = true;
    }
    public static Timer setInterval(float interval, Timer.Callback callback) {
        Timer timer = new Timer(interval, callback);
        timer.start();
        return timer;
    }
    public static void clearInterval(Timer timer) {
        timer.stop();
    }

}
