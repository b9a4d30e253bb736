// Stand-in for HYPR TEE crypto (com.hypr.crypto.ParamSpec): the proprietary TEE SDK is not in any registry.
package com.hypr.crypto;

/**
 * Key parameters handed to the TEE (alias, algorithm, curve).
 */
public class ParamSpec {

    private final String alias;
    private final String algorithm;
    private final int curveId;

    public ParamSpec(String alias, String algorithm, int curveId) {
        this.alias = alias;
        this.algorithm = algorithm;
        this.curveId = curveId;
    }

    public String getAlias() {
        return alias;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public int getCurveId() {
        return curveId;
    }
}
