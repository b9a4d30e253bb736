package com.drabelio.zeta.zdoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.drabelio.zeta.ResourceIds;
import com.drabelio.zeta.api.ZetaConfig;
import com.drabelio.zeta.api.ZetaDocConfig;
import com.drabelio.zeta.core.config.ClientConfigManager;
import com.drabelio.zeta.doc.util.StepListFactory;
import com.drabelio.zeta.doc.util.ZdocRecorder;
import com.drabelio.zeta.face.result.ResultCode;
import com.drabelio.zeta.task.DocKeys;
import com.drabelio.zeta.task.engine.ResultListener;
import com.drabelio.zeta.task.engine.TaskEngine;
import com.drabelio.zeta.task.engine.TaskResult;

import java.util.HashMap;

/**
 * Page of the document scan: runs the steps of the capture mode (StepListFactory) with the document config of
 * the running scan and hands the outcome back (extras "code", "message").
 */
public class ZDocActivity extends Activity {
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MESSAGE = "message";
    /** events for the running step (TaskEngine.notifyIndexChanged) */
    public static final int EVENT_STOP = 4;
    public static final int EVENT_BACK = 5;

    private TaskEngine engine;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZetaConfig config = ClientConfigManager.getInstance().getConfig();
        if (!(config instanceof ZetaDocConfig)) {
            finishWith(ResultCode.FAILForConfigNull.errorCode + "", ResultCode.FAILForConfigNull.message);
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(ResourceIds.layout.zeta_activity_doc);
        ZetaDocConfig docConfig = (ZetaDocConfig) config;
        HashMap<String, Object> initialData = new HashMap<>();
        initialData.put(DocKeys.ZETA_DOC_PIPE_ACTIVITY, this);
        initialData.put(ZetaDocConfig.class.getName(), docConfig);
        initialData.put(ZdocRecorder.class.getName(), new ZdocRecorder());
        engine = new TaskEngine()
                .setTasks(StepListFactory.buildStepList(docConfig.captureMode))
                .setInitialData(initialData);
        engine.start(new ResultListener() {
            @Override
            public void onResult(TaskResult taskResult) {
                finishWith(taskResult.code, taskResult.message);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (engine != null && !finished) {
            engine.notifyIndexChanged(EVENT_BACK);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (engine != null && !finished) {
            engine.notifyIndexChanged(EVENT_STOP);
        }
        super.onDestroy();
    }

    private void finishWith(String code, String message) {
        if (finished) {
            return;
        }
        finished = true;
        Intent data = new Intent();
        data.putExtra(EXTRA_CODE, code);
        data.putExtra(EXTRA_MESSAGE, message);
        setResult(String.valueOf(ResultCode.Success.errorCode).equals(code) ? RESULT_OK : RESULT_CANCELED, data);
        if (!isFinishing()) {
            finish();
        }
    }
}
