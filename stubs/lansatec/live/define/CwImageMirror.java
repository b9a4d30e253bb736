// Stand-in for the CloudWalk-style live-detection SDK (lansatec.live.define, native vendor library not in any
// registry): mirroring of a frame (0 none, 1 horizontal).
package lansatec.live.define;

public class CwImageMirror {

    private final int value;

    public CwImageMirror(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
