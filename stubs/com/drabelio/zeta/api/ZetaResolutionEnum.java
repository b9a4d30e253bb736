// Stand-in for the ZOLOZ "Zeta" SDK (com.drabelio.zeta.api, vendor library not in any registry):
// resolution of the collected face images.
package com.drabelio.zeta.api;

public enum ZetaResolutionEnum {
    NORMAL("normal"),
    HIGH("high");

    private final String value;

    ZetaResolutionEnum(String value) {
        this.value = value;
    }

    public static ZetaResolutionEnum getEnum(String value) {
        for (ZetaResolutionEnum item : values()) {
            if (item.value.equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }
}
