package master.app.libad.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a time left, given in seconds, as hours and minutes, e.g. 3600 as "1:00".
 */
public class DigitalTimeDisplay extends TextView {

    public DigitalTimeDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeLeft(int seconds) {
        setText(String.format(Locale.ENGLISH, "%d:%02d", seconds / 3600, seconds % 3600 / 60));
    }
}
