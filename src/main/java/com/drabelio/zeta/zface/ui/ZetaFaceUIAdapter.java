package com.drabelio.zeta.zface.ui;

/**
 * 汇总界面、提示与算法回调的统一处理类
 */
public abstract class ZetaFaceUIAdapter implements ZetaFaceViewProtocol, ZetaFaceNotifyProtocol, ZetaFaceAlgoProtocol {

}
