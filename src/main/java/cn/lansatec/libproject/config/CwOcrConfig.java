package cn.lansatec.libproject.config;

import cn.lansatec.libproject.callback.BankOcrResultCallback;
import cn.lansatec.libproject.callback.CardCaptureCallback;
import cn.lansatec.libproject.callback.IdCardOcrResultCallback;

/**
 * Settings of a card OCR run (ID card or bank card), set builder-style like {@link CwLiveConfig};
 * handed to the OCR screen by {@link cn.lansatec.libproject.Builder#startOcrActivity}.
 */
public class CwOcrConfig {

    /** licence of the OCR models */
    private String licence = "";

    /** licence bound to the package name */
    private String packageLicence = "";

    /** 0/1 ID card (front/back), 2/3 bank card */
    private int cardType = 0;

    /** true: only capture the card and hand it to the app (recognised by its server); false: recognise on the device */
    private boolean onlineRecog = false;

    /** folder the recognised card pictures are saved to; empty: not saved */
    private String saveRecogImage = "";

    private CardCaptureCallback cardCaptureCallback;
    private IdCardOcrResultCallback idCardOcrResultCallback;
    private BankOcrResultCallback bankOcrResultCallback;

    public String getLicence() {
        return licence;
    }

    public String getPackageLicence() {
        return packageLicence;
    }

    public int getCardType() {
        return cardType;
    }

    public boolean isOnlineRecog() {
        return onlineRecog;
    }

    public String getSaveRecogImage() {
        return saveRecogImage;
    }

    public CardCaptureCallback getCardCaptureCallback() {
        return cardCaptureCallback;
    }

    public IdCardOcrResultCallback getIdCardOcrResultCallback() {
        return idCardOcrResultCallback;
    }

    public BankOcrResultCallback getBankOcrResultCallback() {
        return bankOcrResultCallback;
    }

    public CwOcrConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    public CwOcrConfig packageLicence(String packageLicence) {
        this.packageLicence = packageLicence;
        return this;
    }

    public CwOcrConfig cardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    public CwOcrConfig onlineRecog(boolean onlineRecog) {
        this.onlineRecog = onlineRecog;
        return this;
    }

    public CwOcrConfig saveRecogImage(String saveRecogImage) {
        this.saveRecogImage = saveRecogImage;
        return this;
    }

    public CwOcrConfig cardCaptureCallback(CardCaptureCallback cardCaptureCallback) {
        this.cardCaptureCallback = cardCaptureCallback;
        return this;
    }

    public CwOcrConfig idCardOcrResultCallback(IdCardOcrResultCallback idCardOcrResultCallback) {
        this.idCardOcrResultCallback = idCardOcrResultCallback;
        return this;
    }

    public CwOcrConfig bankOcrResultCallback(BankOcrResultCallback bankOcrResultCallback) {
        this.bankOcrResultCallback = bankOcrResultCallback;
        return this;
    }

    @Override
    public String toString() {
        return "CwOcrConfig{cardType=" + cardType
                + ", onlineRecog=" + onlineRecog
                + ", licence set=" + !licence.isEmpty()
                + ", packageLicence set=" + !packageLicence.isEmpty()
                + ", saveRecogImage='" + saveRecogImage + "'}";
    }
}
