package com.dranotor.online.shop;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the stub backend, then SplashActivity as a launcher starts it, run until the first
 * screen has settled; prints the activity and fragment shown and their texts. The page status comes from
 * -Dpage.status (default "2").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Falls back to page status "2" when -Dpage.status is not set.
        Activity activity = ShopHarness.launch(System.getProperty("page.status", "2"));
        ShopHarness.settle();
        Fragment fragment = ShopHarness.shownFragment(activity, R.id.frame_container);
        System.out.println("Activity: " + activity.getClass().getSimpleName());
        // "-" when nothing is in frame_container, e.g. when another activity is in front.
        System.out.println("Fragment: " + (fragment == null ? "-" : fragment.getClass().getSimpleName()));
        for (String text : ShopHarness.texts(activity.getWindow().getDecorView())) {
            // Newlines are flattened so each text prints on one line.
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
