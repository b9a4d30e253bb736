/*
 * Stateless static helpers for colour parsing, app version lookup, Base64 and string formatting,
 * and conversion between JSON and Java objects. Two JSON appliers copy the keys present in a JSON
 * string onto face or document config objects and leave absent keys at their current values. Two
 * reflection paths serialise objects: toJsonDefault and toJsonExcluding walk public fields,
 * including inherited ones, through putFieldJson, while toStringMap walks the fields the class
 * itself declares. Most helpers print or log exceptions and return a partial or empty result
 * instead of throwing.
 */
package com.drabelio.zeta.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Base64;

import com.drabelio.zeta.api.ZetaDocConfig;
import com.drabelio.zeta.api.ZetaFaceConfig;
import com.drabelio.zeta.api.ZetaResolutionEnum;
import com.drabelio.zeta.util2.ZetaLog;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ZetaUtils {
    /**
     * Field names that toJsonDefault leaves out; the list is fixed-size, so it cannot be added to,
     * but the reference can be replaced.
     */
    public static List<String> EXCLUDED_FIELDS = Arrays.asList(new String[]{"license"});

    private ZetaUtils() {
    }

    /**
     * Returns the fallback for null, empty or unparseable input, so "#FF0000" parses while "abc"
     * yields the given default.
     */
    public static int parseColorOrDefault(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return i;
        }
        try {
            return Color.parseColor(str);
        } catch (Throwable unused) {
            return i;
        }
    }

    /**
     * Returns an empty string when the package manager cannot find the running package.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ZetaLog.logWarnThrowable(e);
            return "";
        }
    }

    public static String castToString(Object obj) {
        // A non-String argument throws ClassCastException; only null is mapped without a cast.
        return obj == null ? null : (String) obj;
    }

    /**
     * Each size is followed by a semicolon, so 640x480 and 320x240 give "640*480;320*240;".
     */
    public static String formatPreviewSizes(List<Camera.Size> list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Camera.Size size : list) {
            stringBuilder.append(MessageFormat.format("{0}*{1}", new Object[]{Integer.valueOf(size.width), Integer.valueOf(size.height)}));
            stringBuilder.append(";");
        }
        return stringBuilder.toString();
    }

    public static String encodeBase64(byte[] bArr) {
        // Uses the same flag value as decodeBase64, so strings made here decode there.
        return Base64.encodeToString(bArr, 10);
    }

    public static byte[] decodeBase64(String str) {
        return Base64.decode(str, 10);
    }

    /**
     * Every value gets a trailing comma, so {1.5f, 2.0f} gives "1.5,2.0,", and null gives "".
     */
    public static String joinFloats(float[] fArr) {
        if (fArr == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (float f : fArr) {
            stringBuilder.append(f);
            stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * Each element is turned into a string with String.valueOf, so numbers and booleans become
     * their text form and JSON null becomes "null".
     */
    public static ArrayList<String> toStringList(JSONArray jSONArray) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < jSONArray.length(); i++) {
            try {
                arrayList.add(String.valueOf(jSONArray.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Shallow: nested objects and arrays stay as JSONObject and JSONArray values; a null input
     * gives an empty map.
     */
    private static Map<String, Object> jsonToMap(JSONObject jSONObject) throws Exception {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (jSONObject == null) {
            return hashMap;
        }
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String str = keys.next();
            hashMap.put(str, jSONObject.get(str));
        }
        return hashMap;
    }

    /**
     * getFields returns public fields only, including inherited ones; a null exclusion list keeps
     * every field.
     */
    public static JSONObject toJsonExcluding(Object obj, List<String> list) {
        JSONObject jSONObject = new JSONObject();
        if (obj == null) {
            return jSONObject;
        }
        Field[] fields = obj.getClass().getFields();
        if (fields == null || fields.length == 0) {
            fields = obj.getClass().getFields();
        }
        int length = fields.length;
        for (int i = 0; i < length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            if (list == null || !list.contains(field.getName())) {
                putFieldJson(obj, jSONObject, field);
            }
        }
        return jSONObject;
    }

    /**
     * Each key overwrites a field only if it is present; for example, {"page":2} changes only
     * page. An exception stops the remaining keys but keeps those already applied, and a null or
     * empty string changes nothing.
     */
    public static void applyDocConfig(ZetaDocConfig zetaDocConfig, String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                if (jSONObject.opt("imageCompressRate") != null) {
                    zetaDocConfig.imageCompressRate = (float) jSONObject.optDouble("imageCompressRate");
                }
                if (jSONObject.opt("captureMode") != null) {
                    // optInt coerces numeric strings, so "3" becomes 3, and other non-numbers
                    // become 0.
                    zetaDocConfig.captureMode = jSONObject.optInt("captureMode");
                }
                if (jSONObject.opt("uiType") != null) {
                    zetaDocConfig.uiType = jSONObject.optString("uiType");
                }
                if (jSONObject.opt("page") != null) {
                    zetaDocConfig.page = jSONObject.optInt("page");
                }
                if (jSONObject.opt("frameLocation") != null) {
                    zetaDocConfig.frameLocation = (float) jSONObject.optDouble("frameLocation");
                }
                if (jSONObject.opt("extInfo") != null) {
                    zetaDocConfig.extInfo = jsonToMap(jSONObject.optJSONObject("extInfo"));
                }
                if (jSONObject.opt("needShowBrand") != null) {
                    zetaDocConfig.needShowBrand = jSONObject.optBoolean("needShowBrand");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void applyFaceConfig(ZetaFaceConfig zetaFaceConfig, String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                if (jSONObject.opt("imageResolution") != null) {
                    // The value must be a string; a name that getEnum does not recognise leaves
                    // the current resolution in place.
                    ZetaResolutionEnum enumOf = ZetaResolutionEnum.getEnum((String) jSONObject.opt("imageResolution"));
                    if (enumOf != null) {
                        zetaFaceConfig.imageResolution = enumOf;
                    }
                }
                if (jSONObject.opt("imageCompressRate") != null) {
                    zetaFaceConfig.imageCompressRate = (float) jSONObject.optDouble("imageCompressRate");
                }
                if (jSONObject.opt("attemptLimits") != null) {
                    // Keys are applied in this order, so an exception on an earlier key leaves
                    // this and later fields unchanged.
                    zetaFaceConfig.attemptLimits = jSONObject.optInt("attemptLimits");
                }
                if (jSONObject.opt("colorLivenessShowTime") != null) {
                    zetaFaceConfig.colorLivenessShowTime = jSONObject.optInt("colorLivenessShowTime");
                }
                if (jSONObject.opt("timeOutSeconds") != null) {
                    zetaFaceConfig.timeOutSeconds = jSONObject.optInt("timeOutSeconds");
                }
                if (jSONObject.opt("enableAntiInjectionAttack") != null) {
                    zetaFaceConfig.enableAntiInjectionAttack = jSONObject.optBoolean("enableAntiInjectionAttack");
                }
                if (jSONObject.opt("extInfo") != null) {
                    zetaFaceConfig.extInfo = jsonToMap(jSONObject.optJSONObject("extInfo"));
                }
                if (jSONObject.opt("needShowBrand") != null) {
                    zetaFaceConfig.needShowBrand = jSONObject.optBoolean("needShowBrand");
                }
                if (jSONObject.opt("isMotionLivenessRandom") != null) {
                    zetaFaceConfig.isMotionLivenessRandom = jSONObject.optBoolean("isMotionLivenessRandom");
                }
                if (jSONObject.opt("motionLivenessList") != null) {
                    // The list is rebuilt from the array with toStringList, replacing any previous
                    // list.
                    zetaFaceConfig.motionLivenessList = toStringList(jSONObject.optJSONArray("motionLivenessList"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    // Maps become JSON objects, ArrayLists become JSON arrays, anything else is put as is
    private static void putFieldJson(Object obj, JSONObject jSONObject, Field field) {
        try {
            Object jSONObject2;
            // Map keys must be Strings and ArrayList elements must be Strings, or the casts fail.
            if (field.get(obj) instanceof Map) {
                JSONObject mapJson = new JSONObject();
                jSONObject2 = mapJson;
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) field.get(obj)).entrySet()) {
                    mapJson.put((String) entry.getKey(), entry.getValue());
                }
            } else if (field.get(obj) instanceof ArrayList) {
                JSONArray listJson = new JSONArray();
                jSONObject2 = listJson;
                for (String put : (List<String>) field.get(obj)) {
                    listJson.put(put);
                }
            } else {
                // org.json removes the key when the value is null, so null fields are left out of
                // the output.
                jSONObject.put(field.getName(), field.get(obj));
                return;
            }
            jSONObject.put(field.getName(), jSONObject2);
        } catch (JSONException e) {
            // A failing field is printed and left out, and the other fields are still written.
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Takes the text between the first "_" and the first ".", so "img_front.jpg" gives "front"; a
     * missing "." throws StringIndexOutOfBoundsException.
     */
    public static String extractSegment(String str) {
        return str.substring(str.indexOf("_") + 1, str.indexOf("."));
    }

    /**
     * Unlike encodeBase64, a null array gives "" instead of being passed to the encoder.
     */
    public static String encodeBase64Safe(byte[] bArr) {
        if (bArr == null) {
            return "";
        }
        return encodeBase64(bArr);
    }

    /**
     * Null and empty lists both give an empty array.
     */
    public static JSONArray toJsonArray(List<String> list) {
        JSONArray jSONArray = new JSONArray();
        if (list != null) {
            if (!list.isEmpty()) {
                for (String put : list) {
                    jSONArray.put(put);
                }
            }
        }
        return jSONArray;
    }

    /**
     * Works like toJsonExcluding with EXCLUDED_FIELDS as the list, so "license" is never written.
     */
    public static JSONObject toJsonDefault(Object obj) {
        JSONObject jSONObject = new JSONObject();
        if (obj == null) {
            return jSONObject;
        }
        Field[] fields = obj.getClass().getFields();
        if (fields == null || fields.length == 0) {
            fields = obj.getClass().getFields();
        }
        int length = fields.length;
        for (int i = 0; i < length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            if (!EXCLUDED_FIELDS.contains(field.getName())) {
                putFieldJson(obj, jSONObject, field);
            }
        }
        return jSONObject;
    }

    /**
     * Reads the fields the runtime class declares, private and static ones included but not
     * inherited ones; only a class with no declared fields falls back to its public fields.
     */
    private static Map<String, Object> reflectFieldMap(Object obj) throws Exception {
        if (obj == null) {
            return null;
        }
        Map<String, Object> hashMap = new HashMap<>();
        Field[] declaredFields = obj.getClass().getDeclaredFields();
        if (declaredFields == null || declaredFields.length == 0) {
            declaredFields = obj.getClass().getFields();
        }
        int length = declaredFields.length;
        int i = 0;
        while (i < length) {
            Field field = declaredFields[i];
            field.setAccessible(true);
            hashMap.put(field.getName(), field.get(obj));
            i++;
        }
        return hashMap;
    }

    /**
     * Values are concatenated into strings, so null becomes "null"; a null object or any
     * reflection failure gives an empty map, and the failure is logged.
     */
    public static HashMap<String, String> toStringMap(Object obj) {
        HashMap hashMap = new HashMap();
        try {
            Map<String, Object> reflectFieldMap = reflectFieldMap(obj);
            if (reflectFieldMap != null && !reflectFieldMap.isEmpty()) {
                for (Map.Entry entry : reflectFieldMap.entrySet()) {
                    hashMap.put(entry.getKey(), "" + entry.getValue());
                }
            }
        } catch (Throwable th) {
            ZetaLog.logWarnThrowable(th);
        }
        return hashMap;
    }
}
