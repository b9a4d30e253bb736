/*
 * Builds the list of tasks for one capture session from a capture-mode number. Both branches add
 * eight tasks in a fixed order and share the first two and last four. They differ only in the
 * third and fifth: the two scan modes use ScanSizeTask and ScanFrameTask, and every other mode
 * uses TakePictureView and TakePictureTask.
 */
package com.drabelio.zeta.doc.util;

import com.drabelio.zeta.api.CaptureModeEnum;
import com.drabelio.zeta.a4.capture.TakePictureTask;
import com.drabelio.zeta.a4.capture.TakePictureView;
import com.drabelio.zeta.task.ClientLogZipTask;
import com.drabelio.zeta.task.CropImageTask;
import com.drabelio.zeta.task.GenerateResultDataTask;
import com.drabelio.zeta.task.engine.Task;
import com.drabelio.zeta.task.ui.DocCommonTask;
import com.drabelio.zeta.task.ui.InitCameraTask;
import com.drabelio.zeta.task.ui.ScreenSizeTask;
import com.drabelio.zeta.doc.scan.ScanFrameTask;
import com.drabelio.zeta.doc.scan.ScanSizeTask;

import java.util.ArrayList;
import java.util.List;

public class StepListFactory {
    /**
     * Any mode number that matches neither scan mode, including unknown values, gets the
     * picture-taking list; each call creates new task instances.
     */
    public static List<Task> buildStepList(int captureMode) {
        List<Task> list = new ArrayList<Task>();
        // 扫描模式使用扫描任务，其余模式使用拍照任务
        if (captureMode == CaptureModeEnum.SCAN_NO_FRAME.getCaptureModeNum() ||
                captureMode == CaptureModeEnum.SCAN_IN_FRAME.getCaptureModeNum()) {
            list.add(new ScreenSizeTask());
            list.add(new InitCameraTask());
            list.add(new ScanSizeTask());
            list.add(new DocCommonTask());
            list.add(new ScanFrameTask());
            list.add(new CropImageTask());
            list.add(new ClientLogZipTask());
            list.add(new GenerateResultDataTask());
        } else {
            list.add(new ScreenSizeTask());
            list.add(new InitCameraTask());
            list.add(new TakePictureView());
            list.add(new DocCommonTask());
            list.add(new TakePictureTask());
            list.add(new CropImageTask());
            list.add(new ClientLogZipTask());
            list.add(new GenerateResultDataTask());
        }

        return list;
    }
}
