// Stand-in for the CloudWalk-style live-detection SDK (lansatec.live.define, native vendor library not in any
// registry): rotation of a frame (0, 1 = 90°, 2 = 180°, 3 = 270°).
package lansatec.live.define;

public class CwImageAngle {

    private final int value;

    public CwImageAngle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
