// Stand-in for the ZOLOZ "Zeta" SDK (com.drabelio.zeta.api, vendor library not in any registry):
// settings of one face liveness scan.
package com.drabelio.zeta.api;

import java.util.ArrayList;
import java.util.List;

public class ZetaFaceConfig extends ZetaConfig {
    public ZetaResolutionEnum imageResolution = ZetaResolutionEnum.NORMAL;
    public int attemptLimits = 3;
    /** milliseconds each colour is shown in the colour liveness */
    public int colorLivenessShowTime;
    public boolean enableAntiInjectionAttack;
    public boolean isMotionLivenessRandom;
    public List<String> motionLivenessList = new ArrayList<>();

    public ZetaFaceConfig(String license) {
        this.license = license;
    }
}
