/*
 * A callback contract for capture progress: face hint changes, a float total progress, and untyped
 * key/value updates.
 */
package com.drabelio.zeta.zface.ui;

public interface ZetaFaceNotifyProtocol {
  /**
   * 人脸信息发生变化
   */
  void notifyFaceTipsChange(ZetaFaceMessage faceMessage);

  /**
   * 人脸识别总进度
   */
  void notifyScanFaceTotalProgress(float totalProgress);

  /**
   * 其他信息发生变化
   */
  void notifyOtherInfoChange(String key, Object info);
}
