// Stand-in for CountdownView (library not served): a text view showing the time left (mm:ss, or
// hh:mm:ss from an hour up), ticking each second on the main looper, and telling its listener at zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private OnCountdownEndListener onCountdownEndListener;
    private long endTime;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    public void start(long millis) {
        handler.removeCallbacks(tick);
        endTime = SystemClock.uptimeMillis() + millis;
        tick();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void tick() {
        long left = Math.max(0, endTime - SystemClock.uptimeMillis());
        // Rounded up, so the display reaches 00:00 only when the time is over.
        long seconds = (left + 999) / 1000;
        if (seconds >= 3600) {
            setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        } else {
            setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
        if (left == 0) {
            if (onCountdownEndListener != null) {
                onCountdownEndListener.onEnd(this);
            }
        } else {
            handler.postDelayed(tick, (left - 1) % 1000 + 1);
        }
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
