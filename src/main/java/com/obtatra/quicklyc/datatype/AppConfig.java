/*
 * Wraps the app's default SharedPreferences as string key-value storage and records the display
 * metrics once at construction. Every saveData overload converts its value to text and goes
 * through the String version. getData returns "" for a key with no stored value, so callers must
 * parse numbers and booleans back themselves.
 */
package com.obtatra.quicklyc.datatype;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.obtatra.quicklyc.tools.ComUtils;
import com.obtatra.quicklyc.tools.Encrypt;

public class AppConfig {

    private Context mContext;
    private SharedPreferences mSharePre;
    private final String DESKEY = "YOUR_DES_KEY";
    private final String CONFIG_FNAME = "appcon.dat";

    public static final int ADD_CARD_WHAT=100001;
    public static final int ADD_DOOR_WHAT=100002;
    public static final int SCAN_QR_RESULT=110001;
    public static final int AP_DOWN_OVER=110002;

    public int DesktopW = 0;
    public int DesktopH = 0;
    public float Density = 0;
    public int DensityDpi = 0;
    public float Xdpi = 0;
    public float Ydip = 0;
    public String DeviceMAC = null;

    public AppConfig(Context context) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        if (mSharePre == null)
            mSharePre = PreferenceManager.getDefaultSharedPreferences(mContext);
        // These metrics are read only here, so they reflect the display at construction time.
        DesktopW = dm.widthPixels;
        DesktopH = dm.heightPixels;
        Density = dm.density;
        DensityDpi = dm.densityDpi;
        Xdpi = dm.xdpi;
        Ydip = dm.ydpi;

    }

    /*
     * 保存数据
     */
    public void saveData(String key, String val) {
        if (mSharePre != null) {
            SharedPreferences.Editor editor = mSharePre.edit();
            editor.putString(key, val);
            // commit writes synchronously before returning; its boolean result is not checked.
            editor.commit();
        }
    }

    /*
     * 保存数据
     */
    public void saveData(String key, int val) {
        // Stored as decimal text, so 2 becomes "2". This is how the address screens save
        // UserInfo.current under key current.
        saveData(key, String.valueOf(val));
    }

    /*
     * 保存数据
     */
    public void saveData(String key, boolean val) {
        saveData(key, String.valueOf(val));
    }

    /*
     * 保存数据
     */
    public void saveData(String key, float val) {
        saveData(key, String.valueOf(val));
    }

    /*
     * 获取数据
     */
    public String getData(String key) {
        String reStr = "";
        // If ComUtils.StrIsEmpty reports the key as empty, or the preferences are missing, the
        // method returns "" without reading storage.
        if (!ComUtils.StrIsEmpty(key) && mSharePre != null) {
            reStr = mSharePre.getString(key, "");
        }
        return reStr;
    }

    /*
     * 获取DES密钥
     */
    public String getDESKey() {
        // Returns the Encrypt.getMD5 digest of the DESKEY constant, not the constant itself.
        return Encrypt.getMD5(DESKEY);
    }

    public void emptydata() {
        // Clears every key in the default preferences, including current and anything else other
        // code stored there.
        mSharePre.edit().clear().commit();
    }
}
