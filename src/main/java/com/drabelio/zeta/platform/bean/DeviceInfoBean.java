package com.drabelio.zeta.platform.bean;

/**
 * Device description sent with the result data (public fields: serialised by reflection).
 */
public class DeviceInfoBean {
    public String packageName;
    public String appVersion;
    public String model;
    public String os;
    public String osVersion;
    public String deviceId;

    public static class Builder {
        private final DeviceInfoBean bean = new DeviceInfoBean();

        public Builder packageName(String packageName) {
            bean.packageName = packageName;
            return this;
        }

        public Builder appVersion(String appVersion) {
            bean.appVersion = appVersion;
            return this;
        }

        public Builder model(String model) {
            bean.model = model;
            return this;
        }

        public Builder os(String os) {
            bean.os = os;
            return this;
        }

        public Builder osVersion(String osVersion) {
            bean.osVersion = osVersion;
            return this;
        }

        public Builder deviceId(String deviceId) {
            bean.deviceId = deviceId;
            return this;
        }

        public DeviceInfoBean build() {
            return bean;
        }
    }
}
