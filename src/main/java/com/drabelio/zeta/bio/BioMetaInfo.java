/*
 * Builds a compact Base64 signature of the versions of the registered modules, and a readable
 * name_version list. collectModules rebuilds the provider list each time and gathers provider
 * actions followed by the modules in the embedded JSON config. encodeModules copies those items
 * into the shared static modules list and writes one three-digit binary field per index from 1 to
 * the highest index. It then pads the digits to whole bytes, packs and Base64-encodes them, and
 * clears the list.
 */
package com.drabelio.zeta.bio;

import android.util.Base64;
import android.util.SparseIntArray;

import com.drabelio.zeta.action.ActionConfig;
import com.drabelio.zeta.action.ActionItem;
import com.drabelio.zeta.face.state.DefaultActionConfig;
import com.drabelio.zeta.trace.DocScanSteps;
import com.drabelio.zeta.util.ZetaUtils;
import com.drabelio.zeta.util2.ZetaLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BioMetaInfo {
    /**
     * Working list used only for the length of one encodeModules call; it is filled at the start
     * and cleared at the end.
     */
    public static List<ActionItem> modules = new CopyOnWriteArrayList();
    public static List<ActionConfig> moduleProviders = new ArrayList();

    /**
     * The first item with a matching index wins, so provider entries take precedence over config
     * entries that share an index; an index with no item yields 0.
     */
    private static int getVersionCode(int moduleIndex) {
        for (ActionItem actionItem : modules) {
            if (actionItem.getType() == moduleIndex) {
                return actionItem.getCategory();
            }
        }
        return 0;
    }

    /**
     * Each version becomes a field: version 2 is binary "10", parsed as decimal 10 and formatted
     * "%03d" as "010"; version 5 gives "101"; a missing index gives "000". With a highest index of
     * 3, the 9 digits are padded to 16 and packed into 2 bytes.
     */
    private static String encodeModules(List<ActionItem> actionItemList) {
        modules.addAll(actionItemList);
        String encodeString = "";
        SparseIntArray versionCodes = new SparseIntArray();
        int maxModules = maxModuleIndex();
        for (int i = 1; i < maxModules + 1; i++) {
            versionCodes.put(i, getVersionCode(i));
        }
        // versionCodes holds every key from 1 to the highest index, zeros included, so its size
        // equals that index and no field is skipped.
        for (int i = 1; i < versionCodes.size() + 1; i++) {
            int module = versionCodes.get(i);
            if (module != 0) {
                String binary = Integer.toBinaryString(module);
                String format = String.format("%03d", new Object[]{Integer.valueOf(Integer.parseInt(binary))});
                ZetaLog.logDebug("Bio", "module index " + i + " versionCode = " + format);
                encodeString = encodeString + format;
            } else {
                encodeString = encodeString + "000";
            }
        }
        int remainderNum = encodeString.length() % 8;
        if (remainderNum != 0) {
            for (int i = 0; i < 8 - remainderNum; i++) {
                encodeString = encodeString + "0";
            }
        }
        ZetaLog.logInfo("Bio", "before encode  :" + encodeString);
        byte[] bytes = new byte[(encodeString.length() / 8)];
        int i2 = 0;
        while (i2 < bytes.length) {
            int s = i2 + 1;
            // Each 8-digit slice is parsed base 2 and cast to byte, so slice values of 128 to 255
            // are stored as negative bytes with the same bit pattern.
            bytes[i2] = (byte) Integer.parseInt(encodeString.substring(i2 * 8, s * 8), 2);
            i2 = s;
        }
        encodeString = ZetaUtils.encodeBase64(bytes);
        ZetaLog.logDebug("Bio", "encodeString:" + encodeString);
        modules.clear();
        return encodeString;
    }

    private static List<ActionItem> loadModuleConfig() {
        ArrayList<ActionItem> actionItems = new ArrayList();
        try {
            // Flag 2 is Base64.NO_WRAP. Each value in the decoded object supplies a name, index
            // and version as strings. On a JSONException the items parsed so far are returned.
            JSONObject jsonAll = new JSONObject(new String(Base64.decode("eyJ6ZmFjZSI6eyJuYW1lIjoiQmxpbmtBbGdvIiwiaW5kZXgiOiIxIiwidmVyc2lvbiI6IjEifSwibXVsdGkiOnsibmFtZSI6Ik11bHRpQWN0aW9uQWxnbyIsImluZGV4IjoiMTIiLCJ2ZXJzaW9uIjoiMiJ9LCJwaG90aW51cyI6eyJuYW1lIjoiQ29sb3JmdWxBbGdvIiwiaW5kZXgiOiIyMiIsInZlcnNpb24iOiIyIn0sImZhbGNvbiI6eyJuYW1lIjoiQW50aUluamVjdGlvbkF0dGFja0FsZ28iLCJpbmRleCI6IjI2IiwidmVyc2lvbiI6IjIifSwiZmFuY3lmcmFtZSI6eyJuYW1lIjoiZmFuY3lGcmFtZVNjYW4iLCJpbmRleCI6IjE2IiwidmVyc2lvbiI6IjEifSwiemRvYyI6eyJuYW1lIjoiZG9jU2ltcGxlU2NhbiIsImluZGV4IjoiOCIsInZlcnNpb24iOiIxIn0sImZhbmN5Ijp7Im5hbWUiOiJkb2NGYW5jeVNjYW4iLCJpbmRleCI6IjE0IiwidmVyc2lvbiI6IjEifSwiY2xhc3NpZnkiOnsibmFtZSI6ImRvY0NsYXNzaWZ5IiwiaW5kZXgiOiIzMCIsInZlcnNpb24iOiIxIn19", 2)));
            Iterator keyIterator = jsonAll.keys();
            while (keyIterator.hasNext()) {
                JSONObject itemJSON = jsonAll.getJSONObject((String) keyIterator.next());
                String moduleName = itemJSON.getString("name");
                ActionItem actionItem = new ActionItem();
                actionItem.setName(moduleName);
                actionItem.setType(Integer.parseInt(itemJSON.getString("index")));
                actionItem.setCategory(Integer.parseInt(itemJSON.getString("version")));
                actionItems.add(actionItem);
            }
        } catch (JSONException e) {
        }
        return actionItems;
    }

    /**
     * Sets the number of encoded fields; it returns 0 when the list is empty.
     */
    private static int maxModuleIndex() {
        int maxIndex = 0;
        for (ActionItem actionItem : modules) {
            if (actionItem.getType() > maxIndex) {
                maxIndex = actionItem.getType();
            }
        }
        return maxIndex;
    }

    public static String getMetaInfo() {
        String metaStr = encodeModules(collectModules());
        ZetaLog.logDebug("Bio", "MetaInfo:" + metaStr + ";4.4.2.230327170919");
        return metaStr;
    }

    /**
     * Gives output like "nameA_1,nameB_2", with the trailing comma removed, and does not touch the
     * static modules list.
     */
    public static String getModulesString() {
        StringBuilder modulesInfo = new StringBuilder();
        for (ActionItem actionItem : collectModules()) {
            modulesInfo.append(actionItem.getName());
            modulesInfo.append("_");
            modulesInfo.append(actionItem.getCategory());
            modulesInfo.append(",");
        }
        modulesInfo.deleteCharAt(modulesInfo.length() - 1);
        return modulesInfo.toString();
    }

    private static List<ActionItem> collectModules() {
        ArrayList<ActionItem> modulesInfo = new ArrayList();
        registerModules();
        for (ActionConfig moduleProvider : moduleProviders) {
            modulesInfo.addAll(moduleProvider.getActions());
        }
        modulesInfo.addAll(loadModuleConfig());
        return modulesInfo;
    }

    /**
     * Clearing first stops providers from piling up across repeated calls.
     */
    private static void registerModules() {
        moduleProviders.clear();
        DefaultActionConfig vefModule = new DefaultActionConfig();
        DocScanSteps docScanModule = new DocScanSteps();
        moduleProviders.add(vefModule);
        moduleProviders.add(docScanModule);
    }
}
