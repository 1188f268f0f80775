/*
 * Runs the countdown by posting one message at a time to its own main-looper Handler. Each message
 * works out the time left from a fixed stop time on the elapsed-realtime clock, calls onTick and
 * reposts itself. The static sRunning field is shared by all instances, and the mCancelled flag is
 * checked after every callback.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown used by every exercise and pause screen: onTick every countDownInterval ms on the main
 * thread, then onFinish. Unlike the platform timer, cancel() called from inside onTick stops it for
 * good, so a screen can pause itself from its own tick. Only one countdown runs at a time: starting
 * one cancels the one started before it, so a second tap on play resumes instead of doubling the
 * session. The last tick is made before onFinish, so a screen paused or left ends without finishing.
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;
    private static CountDownTimer sRunning;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public synchronized final CountDownTimer start() {
        if (sRunning != null && sRunning != this) sRunning.cancel();
        sRunning = this;
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // A zero or negative duration calls onFinish at once and synchronously, with no onTick at
        // all.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first tick is sent with no delay, so onTick runs right after start with about the
        // full duration left.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                // Measured against the fixed stop time, so a late message shortens the remaining
                // time instead of adding drift.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onTick(0);
                    if (!mCancelled) onFinish();
                    return;
                }
                long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                if (mCancelled) {
                    return;
                }
                long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                long delay;
                // With less than one interval left, the wait runs exactly to the end, minus the
                // time onTick took. For example, 300 ms left and a 5 ms tick gives a 295 ms delay.
                if (millisLeft < mCountdownInterval) {
                    delay = millisLeft - lastTickDuration;
                    if (delay < 0) delay = 0;
                } else {
                    // If a tick runs longer than an interval, the missed ticks are skipped. With a
                    // 1000 ms interval and a 2300 ms tick, -1300 becomes 700.
                    delay = mCountdownInterval - lastTickDuration;
                    while (delay < 0) delay += mCountdownInterval;
                }
                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    };
}
