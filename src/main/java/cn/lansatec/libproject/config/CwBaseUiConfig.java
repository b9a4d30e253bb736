/*
 * Base type for UI settings. Its factory loads cn.lansatec.ui.CwLiveUiConfig by reflection and
 * returns null when loading fails.
 */
package cn.lansatec.libproject.config;

public class CwBaseUiConfig {

    public static CwBaseUiConfig getDefaultUiConfig() {
        try {
            return (CwBaseUiConfig) Class.forName("cn.lansatec.ui.CwLiveUiConfig").newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e1) {
            return null;
        }
    }

}
