/*
 * Copies the Facebook, AdMob and a third network's ad-unit keys from string-array resources into
 * static lists, and looks keys up by 1-based placement id. init must run before the getters, and
 * before the cache managers loop over FB_IDS or ADMOB_IDS. Otherwise the lists are empty and no
 * placements load.
 */
package master.app.libad.manager;

import android.content.Context;

import java.util.ArrayList;

import master.app.libad.R;

public class AdKeyManager {

    public static ArrayList<String> FB_IDS = new ArrayList<>();
    public static ArrayList<String> ADMOB_IDS = new ArrayList<>();
    public static ArrayList<String> ALTA_IDS = new ArrayList<>();
    public static ArrayList<Integer> IDS = new ArrayList<>();

    public static String ALTA_ID_RESULT = "";

    public static void init(Context context) {
        Context applicationContext = context.getApplicationContext();

        String[] fbIds = applicationContext.getResources().getStringArray(R.array.fb_ids);
        for (int i = 0; i < fbIds.length; i++) {
            FB_IDS.add(fbIds[i]);
        }

        String[] admobIds = applicationContext.getResources().getStringArray(R.array.admob_ids);
        for (int i = 0; i < admobIds.length; i++) {
            ADMOB_IDS.add(admobIds[i]);
        }

        String[] altaIds = applicationContext.getResources().getStringArray(R.array.alta_ids);
        for (int i = 0; i < altaIds.length; i++) {
            ALTA_IDS.add(altaIds[i]);
        }

        // IDS holds 0 to n-1, where n is the length of the longest of the three arrays. For
        // example, 3 fb, 5 admob and 2 alta keys give maxSize 5 and IDS [0,1,2,3,4].
        int maxSize = 0;

        maxSize = fbIds.length >= admobIds.length ? fbIds.length : admobIds.length;
        maxSize = maxSize >= altaIds.length ? maxSize : altaIds.length;

        for (int j = 0; j < maxSize; j++) {
            IDS.add(j);
        }
    }


    /**
     * id is 1-based: id 1 maps to index 0, and any id outside 1 to size returns null. getAdmobKey
     * and getAltaKey follow the same rule.
     */
    public static String getFBKey(int id) {
        int index = id - 1;
        if (index >= 0 && index < FB_IDS.size()) {
            return FB_IDS.get(index);
        }
        return null;
    }

    public static String getAdmobKey(int id) {
        int index = id - 1;
        if (index >= 0 && index < ADMOB_IDS.size()) {
            return ADMOB_IDS.get(index);
        }
        return null;
    }

    public static String getAltaKey(int id) {
        int index = id - 1;
        if (index >= 0 && index < ALTA_IDS.size()) {
            return ALTA_IDS.get(index);
        }
        return null;
    }

}
