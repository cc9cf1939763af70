package com.garlalin.player.GetterSetter;

/**
 * An installed app that can play video, as an external player: its label and package.
 */
public class AppInfo {

    /**
     * The label shown to the user; pkgName holds the package name of the app.
     */
    private String appName;
    private String pkgName;

    public AppInfo(String appName, String pkgName) {
        this.appName = appName;
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
