// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): told when the
// text recognition of a captured card starts.
package cn.lansatec;

public interface RecogCallback {

    void onRecogBegin();
}
