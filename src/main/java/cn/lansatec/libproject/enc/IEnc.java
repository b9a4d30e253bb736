package cn.lansatec.libproject.enc;

/**
 * Protection of the anti-spoofing parameters before they leave the detection (CwLiveConfig.faceParamsEnc).
 */
public interface IEnc {

    String encrypt(String params);
}
