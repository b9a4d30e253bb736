package com.drabelio.zeta.zface.ui;

/**
 * Controls the face session: start, pause, exit with a code, and event logging.
 */
public interface ZetaInstanceDelegate {

  /**
   * 启动
   */
  void start();

  /**
   * 暂停
   */
  void pause();

  /**
   * 退出
   * @param errorCode ：退出码
   */
  void exit(ZetaErrorCode errorCode);

  /**
   * 事件记录
   * @param eventType        事件类型
   */
  void record(String eventType, String key, String value);
}
