/*
 * Opens the Facebook share dialog for the app's share URL string and lets the dialog pick its
 * display mode; nothing happens when the activity is null or finishing.
 */
package master.app.vpnmaster.util;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.vpn.master.privacy.defender.hotspot.com.R;

public class ShareHelper {

    public static void shareApp(Activity activity) {
        if(activity != null && !activity.isFinishing()) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(activity.getString(R.string.share_url))).build();
            new ShareDialog(activity).show(content, ShareDialog.Mode.AUTOMATIC);
        }
    }
}
