/*
 * Defines string constants used as event or key names; the class has no behavior, so a sender and
 * a listener match only when they use the identical string value.
 */
package com.drabelio.zeta.face.state;

public class EventNames {

  public static final String LIVEBODY_END = "livebodyEnd";
  public static final String START_DETECT_FACE = "startDetectFace";
  public static final String FACE_FPS = "ztech_toyger_face_fps";
  public static final String FACE_STATUS_CHANGE = "faceStatusChange";
  public static final String FACE_INFO_KEY = "faceInfoKey";
  public static final String CHALLENGE_START = "challengeStart";
  public static final String CHALLENGE_END = "challengeEnd";
  public static final String POS_DETECT_END = "posDetectEnd";
  public static final String COLORFUL_DETECT_START = "colorfulDetectStart";

  /**
   * This second group holds the trigger name and the delegate exit, pause and start names, kept
   * apart from the detection-stage names above.
   */
  public static final String TRIGGER_EVENT = "triggerEvent";
  public static final String DELEGATE_EXIT = "delegateExit";
  public static final String DELEGATE_PAUSE  =  "delegatePause";
  public static final String DELEGATE_START = "delegateStart";
}
