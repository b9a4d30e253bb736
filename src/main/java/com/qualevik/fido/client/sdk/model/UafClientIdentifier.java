package com.qualevik.fido.client.sdk.model;

/** Identifies an external UAF client as "vendor:major.minor". */
public class UafClientIdentifier {
    private static final String SEPARATOR = ":";
    private final String vendor;
    private final Version version;

    public UafClientIdentifier(String vendor, Version version) {
        this.vendor = vendor;
        this.version = version;
    }

    public UafClientIdentifier(String id) {
        int i = id.lastIndexOf(SEPARATOR);
        Version v = null;
        String name = id;
        if (i >= 0) {
            name = id.substring(0, i);
            String[] parts = id.substring(i + 1).split("\\.");
            try {
                v = new Version(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
            } catch (NumberFormatException e) {
                name = id;
            }
        }
        this.vendor = name;
        this.version = v;
    }

    public String getVendor() {
        return vendor;
    }

    public Version getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return version == null ? vendor : vendor + SEPARATOR + version.major + "." + version.minor;
    }
}
