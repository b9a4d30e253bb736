package device;

/**
 * Device facts written to the debug log when the FIDO SDK starts on Android 9/10.
 */
public class DeviceInfo2 {

    private final String model;
    private final int osVersion;
    private final int major;
    private final int minor;

    public DeviceInfo2(String model, int osVersion, int major, int minor) {
        this.model = model;
        this.osVersion = osVersion;
        this.major = major;
        this.minor = minor;
    }

    @Override
    public String toString() {
        return "DeviceInfo2{model=" + model + ", osVersion=" + osVersion + ", version=" + major + "." + minor + "}";
    }
}
