/*
 * An immutable holder for three display choices, orientation, full screen and title, fixed at
 * construction.
 */
package cn.evranex.adsdk.interstitial;

/** How InterstitialActivity shows its window: orientation, full screen, title. */
class DisplaySettings {
    private final boolean portrait;
    private final boolean fullscreen;
    private final String title;

    DisplaySettings(boolean portrait, boolean fullscreen, String title) {
        this.portrait = portrait;
        this.fullscreen = fullscreen;
        this.title = title;
    }

    boolean isPortrait() {
        return portrait;
    }

    boolean isFullscreen() {
        return fullscreen;
    }

    String getTitle() {
        return title;
    }
}
