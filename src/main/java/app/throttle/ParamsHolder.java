package app.throttle;

import com.dalsabex.libproject.bean.FRPBaseParams;

/**
 * The request parameters of the running FRP flow, for the screens that are not handed them (the live detection).
 */
public class ParamsHolder {

    private static final ParamsHolder INSTANCE = new ParamsHolder();

    private volatile FRPBaseParams params;

    private ParamsHolder() {
    }

    public static ParamsHolder getInstance() {
        return INSTANCE;
    }

    public void update(FRPBaseParams params) {
        this.params = params;
    }

    public FRPBaseParams getParams() {
        return params;
    }
}
