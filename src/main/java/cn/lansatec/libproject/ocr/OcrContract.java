/*
 * Contract between the OCR view and its presenter. The view feeds the presenter cropped preview
 * frames and capture, rotation and card-type settings. The presenter reports back through the
 * view's begin, capture, recognition and status callbacks, whose boolean results tell whether a
 * result was handled.
 */
package cn.lansatec.libproject.ocr;

import cn.lansatec.libproject.base.CwBasePresenter;
import cn.lansatec.libproject.base.CwBaseView;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.sdk.entity.ocr.BankCardInfo;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;

public interface OcrContract {

    interface CardOcrView extends CwBaseView<CardOcrPresenter> {

        void onRecogBegin();

        boolean onCardCapture(CardInfo cardInfo);

        boolean onIdCardRecog(CardInfo cardInfo, IdCardInfo idCardInfo);

        boolean onBankCardRecog(CardInfo cardInfo, BankCardInfo bankCardInfo);

        void setOcrConfig(CwOcrConfig mConfig);

        void onCaptureStatus(int status);
    }

    interface CardOcrPresenter extends CwBasePresenter {

        /**
         * left, top, right and bottom are the recognition rectangle's edges within the frame.
         */
        void processFrame(byte[] data, int width, int height, int stride, int left, int top, int right, int bottom);

        void stopCapture();

        void startCapture();

        void setRotate90(boolean rotate);

        void setCardType(int type);
    }

}
