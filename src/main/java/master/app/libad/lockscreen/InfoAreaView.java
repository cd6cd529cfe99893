package master.app.libad.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The lock screen's info area; on short screens it gives way to the compact charge status.
 */
public class InfoAreaView extends LinearLayout {

    public InfoAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
