/*
 * Draws the app behind the system bars and paints plain views, called scrims here, over the bar
 * areas. install turns off decor fitting and adds or reuses two tagged views in the decor. It then
 * pads the content by the bar and cutout insets and sizes the top scrim to the top inset and the
 * bottom scrim to the bottom inset. setBarColor can be called again later to recolor the top scrim
 * and to choose light or dark status icons from that color. Because it posts its work through
 * runOnUiThread, it can be called from any thread.
 */
package com.mellevel.hrandroidmobile.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class EdgeToEdgeUtil {
    private static final String STATUS_BAR_SCRIM_TAG = "bipo_status_bar_scrim";
    private static final String NAV_BAR_SCRIM_TAG = "bipo_nav_bar_scrim";
    private static final int NAV_BAR_SCRIM_COLOR = 0xFFEEEEEE;

    private EdgeToEdgeUtil() {
    }

    public static void install(Activity activity, int statusBarColor) {
        if (activity == null) return;
        // With fitting off the window no longer pads for the bars, so the content draws under them
        // until the insets listener below adds padding.
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);

        View content = activity.findViewById(android.R.id.content);
        if (content == null) return;

        // Create scrim views inside decor so they always stay on top.
        View statusScrim = ensureScrim(activity, STATUS_BAR_SCRIM_TAG, Gravity.TOP);
        View navScrim = ensureScrim(activity, NAV_BAR_SCRIM_TAG, Gravity.BOTTOM);

        // Returning CONSUMED stops the insets from reaching child views, so they are not padded a
        // second time. For example, a 24px status bar and a 48px navigation bar give top padding
        // 24 and bottom padding 48, and the scrims become 24 and 48 tall.
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            Insets bars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                            | WindowInsetsCompat.Type.displayCutout()
            );
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);

            setScrimHeight(statusScrim, bars.top);
            setScrimHeight(navScrim, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        // ensureScrim returns null when the decor is not a ViewGroup, and then the coloring steps
        // skip the missing scrim.
        if (navScrim != null) {
            navScrim.setBackgroundColor(NAV_BAR_SCRIM_COLOR);
        }

        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        if (controller != null) {
            // The navigation bar style is fixed as light, so its icons are dark against the light
            // gray bottom scrim.
            controller.setAppearanceLightNavigationBars(true);
        }

        setBarColor(activity, statusBarColor);
    }

    public static void setBarColor(Activity activity, int statusBarColor) {
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View statusScrim = findScrim(activity, STATUS_BAR_SCRIM_TAG);
                if (statusScrim != null) {
                    statusScrim.setBackgroundColor(statusBarColor);
                }

                WindowInsetsControllerCompat controller =
                        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
                if (controller != null) {
                    // Luminance runs from 0 to 1, and above 0.5 the color counts as light, so the
                    // icons turn dark. White gives 1.0 and dark icons, while a deep navy near 0.02
                    // gives light icons.
                    controller.setAppearanceLightStatusBars(ColorUtils.calculateLuminance(statusBarColor) > 0.5);
                }
            }
        });
    }

    private static void setScrimHeight(View scrim, int height) {
        if (scrim == null) return;
        ViewGroup.LayoutParams lp = scrim.getLayoutParams();
        if (lp == null) return;
        // Params are set again only when the height changes, so a repeated insets dispatch with
        // the same values does not request another layout.
        if (lp.height != height) {
            lp.height = height;
            scrim.setLayoutParams(lp);
        }
    }

    private static View findScrim(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static View ensureScrim(Activity activity, String tag, int gravity) {
        View existing = findScrim(activity, tag);
        // Finding the view by its tag lets repeat install calls reuse it instead of stacking extra
        // scrims.
        if (existing != null) return existing;

        View decor = activity.getWindow().getDecorView();
        if (!(decor instanceof ViewGroup)) return null;

        View v = new View(activity);
        v.setTag(tag);
        // FrameLayout params with a gravity pin the scrim to the top or bottom edge, and a
        // FrameLayout parent honors that gravity. The height starts at 0 until the first insets
        // arrive.
        v.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                0,
                gravity
        ));
        ((ViewGroup) decor).addView(v);
        return v;
    }
}
