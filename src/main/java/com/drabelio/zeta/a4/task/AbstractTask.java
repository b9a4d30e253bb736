/*
 * Base for steps that read and fill a shared result map from a list of face frames; config holds
 * whatever the service locator returns for SdkConfig when the task is built.
 */
package com.drabelio.zeta.a4.task;

import com.drabelio.zeta.service.SdkConfig;
import com.drabelio.zeta.service.ServiceLocator;
import com.drabelio.zeta.toyger.face.ToygerFaceInfo;

import java.util.List;
import java.util.Map;

public abstract class AbstractTask {
    public FaceGroupPresenter session;
    public SdkConfig config;

    public AbstractTask(FaceGroupPresenter session) {
        this.session = session;
        this.config = ServiceLocator.getInstance().getService(SdkConfig.class);
    }

    public abstract void execute(List<ToygerFaceInfo> facePairs, Map<String, Object> resultData);
}
