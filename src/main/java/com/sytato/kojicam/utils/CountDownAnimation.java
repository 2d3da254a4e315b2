/*
 * start shows startCount at once and posts tick one second later. Each tick decrements the count
 * and, while it is still above zero, redraws it and posts itself again. When the count reaches
 * zero, tick calls the listener instead. cancel removes any pending tick.
 */
package com.sytato.kojicam.utils;

import android.os.Handler;
import android.widget.TextView;

/**
 * Counts down once a second on a TextView, in the "00:0N" form, and tells its listener when it
 * reaches zero.
 */
public class CountDownAnimation {

    public interface CountDownListener {
        void onCountDownEnd(CountDownAnimation animation);
    }

    private final TextView textView;
    /**
     * new Handler() binds to the Looper of the thread that builds this object, so construct it on
     * a thread that has a looper.
     */
    private final Handler handler = new Handler();
    private int startCount;
    private int currentCount;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // From 3 the screen shows 00:03, then 00:02 and 00:01 a second apart; on the third
            // tick the count reaches 0 and the listener fires, so 00:00 is never shown.
            currentCount--;
            if (currentCount > 0) {
                show(currentCount);
                handler.postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onCountDownEnd(CountDownAnimation.this);
            }
        }
    };

    public CountDownAnimation(TextView textView, int startCount) {
        this.textView = textView;
        this.startCount = startCount;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing first means a second start cannot leave two ticks running, which would count
        // down twice a second.
        handler.removeCallbacks(tick);
        currentCount = startCount;
        show(currentCount);
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    private void show(int count) {
        // Counts above 9 are not padded: 10 shows "00:10".
        textView.setText("00:" + (count < 10 ? "0" + count : String.valueOf(count)));
    }
}
