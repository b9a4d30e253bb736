/*
 * A contract for the face-capture screen: building the view, activity lifecycle events, and
 * camera-permission failure.
 */
package com.drabelio.zeta.zface.ui;

/**
 * 人脸采集界面
 */
public interface ZetaFaceViewProtocol {

  void createFaceView(ZetaCameraView cameraView);

  void onActivityState(ZetaActivityState state);

  /**
   * 获取摄像头权限失败
   */
  void onCameraPermissionFailed();
}
