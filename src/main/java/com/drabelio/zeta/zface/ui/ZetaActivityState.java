package com.drabelio.zeta.zface.ui;

/**
 * Lifecycle events passed to onActivityState, one for each screen callback.
 */
public enum ZetaActivityState {
  Zeta_Activity_Pause, // 界面onPause
  Zeta_Activity_Resume, // 界面onResume
  Zeta_Activity_Stop, // 界面onStop
  Zeta_Activity_Back_Pressed, // 收到back按键
  Zeta_Activity_Destroyed, // 界面onDestroy
}
