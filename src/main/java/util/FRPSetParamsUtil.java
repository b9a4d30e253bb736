package util;

import com.dalsabex.libproject.bean.FRPBaseParams;

import app.throttle.ParamsHolder;

/**
 * Hands the FRP request parameters to the live-detection screen (through {@link ParamsHolder}).
 */
public class FRPSetParamsUtil {

    private static final FRPSetParamsUtil INSTANCE = new FRPSetParamsUtil();

    private FRPSetParamsUtil() {
    }

    public static FRPSetParamsUtil getInstance() {
        return INSTANCE;
    }

    public void setParams(FRPBaseParams params) {
        ParamsHolder.getInstance().update(params);
    }
}
