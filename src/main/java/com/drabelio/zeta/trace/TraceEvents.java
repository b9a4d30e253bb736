/*
 * Lists the event names recorded in the trace log for the document flow. They cover authorization,
 * algorithm setup, scan and task start and end, user clicks, alerts, photo capture and camera
 * errors.
 */
package com.drabelio.zeta.trace;

public class TraceEvents {
    /**
     * The values are the exact strings written out. They mix camelCase with snake_case
     * (take_photo, camera_error), so match them as they stand.
     */
    public static final String AUTH_CHECK = "authCheck";
    public static final String START_DETECT_DOC = "startDetectDoc";
    public static final String ALGO_INIT_SUCCESS = "algoInitSuccess";
    public static final String END_SCAN = "endScan";

    public static final String CLICK_BUTTON = "clickButton";
    public static final String ALERT_APPEAR = "alertAppear";
    public static final String ALERT_CHOOSE = "alertChoose";
    public static final String ACTION_PROMPT = "actionPrompt";
    public static final String REASON = "reason";

    public static final String CLICK_ALERT = "clickAlert";
    public static final String CLICK_ITEM = "clickItem";
    public static final String ON_PAGE = "onPage";
    public static final String TAKE_PHOTO = "take_photo";
    public static final String PHOTO_CONFIRM = "photo_confirm";
    public static final String RETAKE = "retake";

    public static final String CAMERA_ERROR = "camera_error";
    /**
     * Task and scan-task events come in start and end pairs around a unit of work.
     */
    public static final String START_TASK = "startTask";
    public static final String END_TASK = "endTask";

    public static final String START_SCAN_TASK = "startScanTask";
    public static final String END_SCAN_TASK = "endScanTask";

    /**
     * Result events carry the outcome of the scan algorithm and of the authorization check.
     */
    public static final String SCAN_ALGO_RESULT = "scanAlgoResult";

    public static final String AUTH_CHECK_RESULT = "authCheckResult";

    public static final String PAGE_CONTENT = "pageContent";

    /* 识别不完整 */
    public static final String DOC_INCOMPLETE = "doc_incomplete";

}
