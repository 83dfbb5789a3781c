/*
 * Starts the app as a launcher would and prints what appears instead of asserting anything. It
 * asks the package manager for the package's launch intent and builds whichever activity that
 * intent names. It then prints that class, the URL the comicView WebView last loaded, and every
 * options-menu item.
 */
package elnonix.elnonix;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: does the launcher's part, then prints what the screen holds. Its name keeps
 * it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes from the manifest, so a change of launcher needs no edit here.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launched: " + launch.getComponent().getClassName());
        System.out.println("WebView loaded: " + shadowOf((android.webkit.WebView)
                activity.findViewById(R.id.comicView)).getLastLoadedUrl());
        Menu menu = shadowOf(activity).getOptionsMenu();
        System.out.println("Options menu:");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            String state = item.isCheckable() ? (item.isChecked() ? " [checked]" : " [unchecked]") : "";
            // For the favourite item, the name of the drawable its icon was made from is printed
            // in place of any checkable state.
            if (item.getItemId() == R.id.favorite) {
                state = " (icon: " + activity.getResources().getResourceEntryName(
                        shadowOf(item.getIcon()).getCreatedFromResId()) + ")";
            }
            System.out.println("  " + item.getTitle() + state);
        }
    }
}
