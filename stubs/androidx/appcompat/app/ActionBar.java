// Stand-in for AppCompat's action bar, which is not served here: s and t go to the platform's
// action bar of the activity.
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar platformBar;

    ActionBar(android.app.ActionBar platformBar) {
        this.platformBar = platformBar;
    }

    /** Shows or hides the home icon. */
    public void s(boolean showHome) {
        platformBar.setDisplayShowHomeEnabled(showHome);
    }

    /** Sets the icon from a drawable resource. */
    public void t(int iconResource) {
        platformBar.setIcon(iconResource);
    }
}
