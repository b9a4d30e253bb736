package idvsdk;

import app.idv.flow.IdvFlowLauncher;

/**
 * Entry of the host app into the IDV SDK: gives the flow launcher.
 */
public class IdvSdkManager {

    private static final IdvSdkManager INSTANCE = new IdvSdkManager();

    private final IdvFlowLauncher launcher = new IdvFlowLauncher();

    private IdvSdkManager() {
    }

    public static IdvSdkManager getInstance() {
        return INSTANCE;
    }

    public IdvFlowLauncher getLauncher() {
        return launcher;
    }
}
