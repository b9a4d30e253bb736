// Stand-in for the CloudWalk-style live-detection SDK (lansatec.live.define, native vendor library not in any
// registry): pixel format of a frame (1 = BGR, 5 = NV21).
package lansatec.live.define;

public class CwImageFormat {

    private final int value;

    public CwImageFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
