// Stand-in for the CloudWalk-style OCR SDK (cn.lansatec, native vendor library not in any registry): base of the
// recognition results.
package cn.lansatec;

public class RecogResult {
}
