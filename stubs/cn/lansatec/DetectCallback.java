// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): progress of the
// card detection.
package cn.lansatec;

public interface DetectCallback {

    void onQuality(float quality);

    void onScore(int event, float score);
}
