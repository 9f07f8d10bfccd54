/*
 * Saves and reads one string under key "oppid" in a private preferences file named by the caller.
 * The instance keeps a single editor from construction, and each save commits synchronously. A
 * read returns an empty string when nothing has been saved.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static final String KEY_OPPID = "oppid";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SPUtil(Context context, String spName) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void saveOppidToSp(String oppid) {
        editor.putString(KEY_OPPID, oppid);
        editor.commit();
    }

    public String getOppidFromSp() {
        return sp.getString(KEY_OPPID, "");
    }
}
