/*
 * Stores the details of one organization for the current user in SharedPreferences: name, subject,
 * type name and id, province, city name and code, street, tag, and free keys through setOrgInfo.
 * Every call opens the preference file named by obtainName, which depends on the signed-in user's
 * id, so one user's values are not seen while another user is signed in. Setters write with
 * apply(), which updates memory at once and writes to disk in the background. With a null context
 * the setters do nothing, String getters return null and int getters return -1.
 */
package com.dravivan.org;

import android.content.Context;

import com.dravivan.basePro.service.impl.ServiceManager;

public class SharedFocus {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static SharedFocus ourInstance = new SharedFocus();

    public static SharedFocus getInstance() {
        synchronized (SharedFocus.class) {
            return ourInstance;
        }
    }

    private SharedFocus() {
    }

    /**
     * Removes every key in the current user's file, including keys written through setOrgInfo;
     * other users' files keep their values.
     */
    public void clearShared(Context _context) {
        if (_context != null) {
            _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    public static final String FOCUS_ORG_NAME = "FOCUS_ORG_NAME";

    public void setOrgName(Context _context, String _orgName) {
        if (_context != null) {
            _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).edit().putString(FOCUS_ORG_NAME, _orgName).apply();
        }
    }

    public String getOrgName(Context _context) {
        if (_context != null) {
            // Returns "" when the key was never written and null only for a null context, so
            // callers may need to handle both.
            return _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).getString(FOCUS_ORG_NAME, "");
        }
        return null;
    }

    public static final String FOCUS_ORG_SUBJECT = "FOCUS_ORG_SUBJECT";

    public void setOrgSubject(Context _context, String _orgSubject) {
        if (_context != null) {
            _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).edit().putString(FOCUS_ORG_SUBJECT, _orgSubject).apply();
        }
    }

    public String getOrgSubject(Context _context) {
        if (_context != null) {
            return _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).getString(FOCUS_ORG_SUBJECT, "");
        }
        return null;
    }

    public static final String FOCUS_ORG_TYPE_NAME = "FOCUS_ORG_TYPE_NAME";

    public void setOrgTypeName(Context _context, String _orgTypeName) {
        if (_context != null) {
            _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).edit().putString(FOCUS_ORG_TYPE_NAME, _orgTypeName).apply();
        }
    }

    public String getOrgTypeName(Context _context) {
        if (_context != null) {
            return _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).getString(FOCUS_ORG_TYPE_NAME, "");
        }
        return null;
    }

    public static final String FOCUS_ORG_TYPE_ID = "FOCUS_ORG_TYPE_ID";

    public void setOrgTypeID(Context _context, int _orgTypeID) {
        if (_context != null) {
            _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).edit().putInt(FOCUS_ORG_TYPE_ID, _orgTypeID).apply();
        }
    }

    public int getOrgTypeID(Context _context) {
        if (_context != null) {
            // Returns -1 both when the value is unset and when the context is null, so a stored -1
            // reads the same as an unset value.
            return _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).getInt(FOCUS_ORG_TYPE_ID, -1);
        }
        return -1;
    }

    public static final String FOCUS_PROVINCE_ID = "FOCUS_PROVINCE_ID";

    public void setProvinceID(Context _context, int _provinceID) {
        if (_context != null) {
            _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).edit().putInt(FOCUS_PROVINCE_ID, _provinceID).apply();
        }
    }

    public int getProvinceID(Context _context) {
        if (_context != null) {
            return _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).getInt(FOCUS_PROVINCE_ID, -1);
        }
        return -1;
    }

    public static final String FOCUS_ORG_CITY_NAME = "FOCUS_ORG_CITY_NAME";

    public void setOrgCityName(Context _context, String _city) {
        if (_context != null) {
            _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).edit().putString(FOCUS_ORG_CITY_NAME, _city).apply();
        }
    }

    public String getOrgCityName(Context _context) {
        if (_context != null) {
            return _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).getString(FOCUS_ORG_CITY_NAME, "");
        }
        return null;
    }

    public static final String FOCUS_ORG_CITY_CODE = "FOCUS_ORG_CITY_CODE";

    /**
     * The city code is kept as an int under its own key, separate from the city name, so the two
     * are written and cleared independently.
     */
    public void setOrgCityCode(Context _context, int _cityCode) {
        if (_context != null) {
            _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).edit().putInt(FOCUS_ORG_CITY_CODE, _cityCode).apply();
        }
    }

    public int getOrgCityCode(Context _context) {
        if (_context != null) {
            return _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).getInt(FOCUS_ORG_CITY_CODE, -1);
        }
        return -1;
    }

    public static final String FOCUS_ORG_STREET = "FOCUS_ORG_STREET";

    public void setOrgStreet(Context _context, String _street) {
        if (_context != null) {
            _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).edit().putString(FOCUS_ORG_STREET, _street).apply();
        }
    }

    public String getOrgStreet(Context _context) {
        if (_context != null) {
            return _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).getString(FOCUS_ORG_STREET, "");
        }
        return null;
    }

    public static final String FOCUS_ORG_TAG = "FOCUS_ORG_TAG";

    public void setOrgTag(Context _context, String _tag) {
        if (_context != null) {
            _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).edit().putString(FOCUS_ORG_TAG, _tag).apply();
        }
    }

    public String getOrgTag(Context _context) {
        if (_context != null) {
            return _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).getString(FOCUS_ORG_TAG, "");
        }
        return null;
    }

    /**
     * The key is chosen by the caller and shares the file with the fixed keys above, so passing
     * FOCUS_ORG_NAME here overwrites the same value that setOrgName writes.
     */
    public void setOrgInfo(Context _context, String _infoKey, String _info) {
        if (_context != null) {
            _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).edit()
                    .putString(_infoKey, _info).apply();
        }
    }

    public String getOrgInfo(Context _context, String _infoKey) {
        if (_context != null) {
            // SharedPreferences throws ClassCastException if the key holds an int, for example
            // FOCUS_ORG_TYPE_ID.
            return _context.getSharedPreferences(obtainName(), Context.MODE_PRIVATE).getString(_infoKey, "");
        }
        return null;
    }

    /**
     * Has no dedicated setter or getter here; it can be passed as the key to setOrgInfo and
     * getOrgInfo.
     */
    public static final String FOCUS_ORG_LOGO = "FOCUS_ORG_LOGO";

    private String obtainName() {
        // Read on every access, so a change of signed-in user switches files at the next call; for
        // example, selfId 42 gives the file "42EZJ_SHARED_FOCUS".
        int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
        return selfId + "EZJ_SHARED_FOCUS";
    }
}
