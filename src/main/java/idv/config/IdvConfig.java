/*
 * Loads sixteen string settings from the IDVConfig.json asset into static fields. loadConfig reads
 * the asset through AssetReader, parses it with Gson into IdvConfigParams, and copies components 1
 * to 16 into configValue1 to configValue16 by matching number. The fields are static and
 * unsynchronized. Readers see the values from the most recent load, and the fields stay null until
 * loadConfig has run once.
 */
package idv.config;

import android.content.Context;

import com.google.gson.Gson;
import com.alrodor.sdklibrary.bean.IdvConfigParams;

import util.AssetReader;

public final class IdvConfig {

    /**
     * The only instance: the constructor is private, and loadConfig is called on this object.
     */
    public static final IdvConfig INSTANCE = new IdvConfig();
    public static String configValue1;
    public static String configValue2;
    public static String configValue3;
    public static String configValue4;
    public static String configValue5;
    public static String configValue6;
    public static String configValue7;
    public static String configValue8;
    public static String configValue9;
    public static String configValue10;
    public static String configValue11;
    public static String configValue12;
    public static String configValue13;
    public static String configValue14;
    public static String configValue15;
    public static String configValue16;

    private IdvConfig() {
    }

    public final void loadConfig(Context context) {
        String jsonString = AssetReader.readAsset("IDVConfig.json", context.getApplicationContext());
        Gson gson = new Gson();
        IdvConfigParams idvConfigParams = gson.fromJson(jsonString, IdvConfigParams.class);
        // These locals shadow the static fields of the same names, so copying them into the fields
        // is a separate step below.
        String configValue1 = idvConfigParams.component1();
        String configValue2 = idvConfigParams.component2();
        String configValue3 = idvConfigParams.component3();
        String configValue4 = idvConfigParams.component4();
        String configValue5 = idvConfigParams.component5();
        String configValue6 = idvConfigParams.component6();
        String configValue7 = idvConfigParams.component7();
        String configValue8 = idvConfigParams.component8();
        String configValue9 = idvConfigParams.component9();
        String configValue10 = idvConfigParams.component10();
        String configValue11 = idvConfigParams.component11();
        String configValue12 = idvConfigParams.component12();
        String configValue13 = idvConfigParams.component13();
        String configValue14 = idvConfigParams.component14();
        String configValue15 = idvConfigParams.component15();
        String configValue16 = idvConfigParams.component16();
        // The this.configValueN assignments below write the same static fields as
        // IdvConfig.configValueN. Each field is set once, so the order of the assignments has no
        // effect.
        IdvConfig.configValue2 = configValue2;
        this.configValue4 = configValue4;
        this.configValue1 = configValue1;
        IdvConfig.configValue3 = configValue3;
        this.configValue5 = configValue5;
        this.configValue6 = configValue6;
        this.configValue7 = configValue7;

        this.configValue9 = configValue9;
        this.configValue10 = configValue10;
        this.configValue8 = configValue8;
        this.configValue11 = configValue11;
        this.configValue12 = configValue12;
        this.configValue13 = configValue13;
        this.configValue14 = configValue14;
        this.configValue15 = configValue15;
        this.configValue16 = configValue16;
    }
}
