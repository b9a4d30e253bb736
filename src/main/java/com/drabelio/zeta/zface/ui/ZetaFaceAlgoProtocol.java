/*
 * A callback contract that brackets a whole algorithm run and also each individual algorithm,
 * identified by a topic string.
 */
package com.drabelio.zeta.zface.ui;

public interface ZetaFaceAlgoProtocol {
  /**
   * 算法开始前回调
   */
  void notifyStart();
  /**
   * 算法结束后调用
   */
  void notifyEnd();

  /**
   * 在算法开始前，回调哪种算法。
   * topic表示算法类型。
   */
  void notifyAlgoStart(String topic);
  /**
   * 在算法结束后，回调哪种算法。
   * topic表示算法类型。
   */
  void notifyAlgoEnd(String topic);
}
