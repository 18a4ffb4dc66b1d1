/*
 * Static helpers shared by the app's activities turn the "theme" and "accentcolor" values in
 * default shared preferences into style, color and drawable resource ids, tint the system bars,
 * fix the screen orientation, and build the navigation drawer, ad banner, profile spinner and
 * showcase overlays. Theme "1" selects the dark palette, "2" the light one and "3" the transparent
 * mode; accent "1" to "7" pick one of seven colors, and an unknown accent falls back to red. The
 * class keeps no state of its own: every method rereads preferences on each call, so a changed
 * preference takes effect on the next call. Many methods cast the Context to Activity, so they
 * must be given an Activity. getActivityStyleFromPreferences also colors the system bars as a side
 * effect. The two version checks only read "version_code" and "firstlaunch" and never write them.
 */
package sc222.ru.volumemanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sc222.ru.volumemanager.SQLite.DBHelper;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class SetupActivitiesAndRecyclerViews {

    /**
     * Possible results of checkFirstRun; callers compare against these constants, so the strings
     * themselves only need to stay distinct.
     */
    public static final String NewInstall = "newinstall";
    public static final String Update = "update";
    public static final String NormalRun = "normalrun";

    /**
     * Looks up the platform dimension "status_bar_height" by name. getIdentifier yields 0 when no
     * such resource exists, so the method then returns 0; otherwise it returns the height in
     * pixels for the current density.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Looks up and calls Context.getThemeResId by reflection. Any failure, such as the method not
     * being found or the call being refused, is printed and turns into 0, so callers must treat 0
     * as "unknown theme".
     */
    public static int getThemeId(Context context) {
        try {
            Class<?> wrapper = Context.class;
            Method method = wrapper.getMethod("getThemeResId");
            method.setAccessible(true);
            return (int) method.invoke(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Chooses the drawer header image from the accent color. In transparent theme, or for an
     * accent outside "1" to "7", it keeps the red image set first.
     */
    public static int HeaderBackgroundImage(Context context) {
        int BackgroundImage = R.drawable.navigation_drawer_background_red;

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        String currentAccentColor = SP.getString("accentcolor", "1");

        if (!isTransparentTheme(context)) {
            switch (currentAccentColor) {
                case "1":
                    break;
                case "2":
                    BackgroundImage = R.drawable.navigation_drawer_background_green;
                    break;
                case "3":
                    BackgroundImage = R.drawable.navigation_drawer_background_purple;
                    break;
                case "4":
                    BackgroundImage = R.drawable.navigation_drawer_background_blue;
                    break;
                case "5":
                    BackgroundImage = R.drawable.navigation_drawer_background_cyan;
                    break;
                case "6":
                    BackgroundImage = R.drawable.navigation_drawer_background_gray;
                    break;
                case "7":
                    BackgroundImage = R.drawable.navigation_drawer_background_teal;
                    break;
            }
        }


        return BackgroundImage;
    }

    /**
     * Only theme "2" gets the light window background; "1", the transparent "3" and any other
     * value keep the dark one.
     */
    public static int WindowBackgroundColor(Context context) {
        int windowBackgroundColor = R.color.window_background_dark;

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        String currentTheme = SP.getString("theme", "1");

        switch (currentTheme) {
            case "1":
                break;
            case "2":
                windowBackgroundColor = R.color.window_background_light;
                break;
        }

        return windowBackgroundColor;
    }

    /**
     * Maps the accent to the semi-transparent variant of its color and returns a resource id, not
     * a color value. Transparent theme or an unknown accent skips the switch and returns the
     * opaque colorAccentRed instead of a transparent color.
     */
    public static int TransparentAccentColor(Context context) {

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        String currentAccentColor = SP.getString("accentcolor", "1");

        if (!isTransparentTheme(context)) {
            switch (currentAccentColor) {
                case "1":
                    return R.color.colorAccentRedTransparent;
                case "2":
                    Log.e("ToolbarColor", "GREEN");
                    return R.color.colorAccentGreenTransparent;
                case "3":
                    return R.color.colorAccentPurpleTransparent;
                case "4":
                    return R.color.colorAccentBlueTransparent;
                case "5":
                    return R.color.colorAccentCyanTransparent;
                case "6":
                    return R.color.colorAccentGrayTransparent;
                case "7":
                    return R.color.colorAccentTealTransparent;
            }
        }

        return R.color.colorAccentRed;
    }

    /**
     * Same mapping as TransparentAccentColor but to the semi-transparent primary-dark colors; its
     * fallback is also colorAccentRed.
     */
    public static int TransparentPrimaryDarkColor(Context context) {

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        String currentAccentColor = SP.getString("accentcolor", "1");

        if (!isTransparentTheme(context)) {
            switch (currentAccentColor) {
                case "1":
                    return R.color.colorPrimaryDarkRedTransparent;
                case "2":
                    Log.e("ToolbarColor", "GREEN");
                    return R.color.colorPrimaryDarkGreenTransparent;
                case "3":
                    return R.color.colorPrimaryDarkPurpleTransparent;
                case "4":
                    return R.color.colorPrimaryDarkBlueTransparent;
                case "5":
                    return R.color.colorPrimaryDarkCyanTransparent;
                case "6":
                    return R.color.colorPrimaryDarkGrayTransparent;
                case "7":
                    return R.color.colorPrimaryDarkTealTransparent;
            }
        }

        return R.color.colorAccentRed;
    }

    /**
     * Unlike the transparent variants, this ignores the transparent theme, so theme "3" still gets
     * the accent chosen in preferences. Example: accent "5" returns R.color.colorAccentCyan, while
     * "9" keeps the red default.
     */
    public static int AccentColor(Context context) {
        int accentColor = R.color.colorAccentRed;

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        String currentAccentColor = SP.getString("accentcolor", "1");

        switch (currentAccentColor) {
            case "1":
                break;
            case "2":
                Log.e("ToolbarColor", "GREEN");
                accentColor = R.color.colorAccentGreen;
                break;
            case "3":
                accentColor = R.color.colorAccentPurple;
                break;
            case "4":
                accentColor = R.color.colorAccentBlue;
                break;
            case "5":
                accentColor = R.color.colorAccentCyan;
                break;
            case "6":
                accentColor = R.color.colorAccentGray;
                break;
            case "7":
                accentColor = R.color.colorAccentTeal;
                break;
        }

        return accentColor;
    }

    /**
     * Colors the status bar to match the accent, using different mechanisms by API level. API 21
     * and up sets the window's bar colors directly; API 19 paints a view under a translucent bar;
     * API 20 and anything below 19 are left untouched. The context is cast to Activity to reach
     * its window.
     */
    public static void setStatusBarColor(Context context) {

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = ((Activity) context).getWindow();
            // The window must draw its own system bar backgrounds and must not keep a translucent
            // status bar, or setStatusBarColor and setNavigationBarColor have no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
            String currentAccentColor = SP.getString("accentcolor", "1");

            // With the transparent theme no bar color is set, so the bars keep whatever the
            // window's theme gives them; the navigation bar is colored together with the status
            // bar in every accent case.
            if (!isTransparentTheme(context)) {
                switch (currentAccentColor) {
                    case "1":
                        Log.e("COLOR STATUSBAR", currentAccentColor);
                        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDarkRed));
                        window.setNavigationBarColor(context.getResources().getColor(R.color.colorPrimaryDarkRed));
                        break;
                    case "2":
                        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDarkGreen));
                        window.setNavigationBarColor(context.getResources().getColor(R.color.colorPrimaryDarkGreen));
                        break;
                    case "3":
                        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDarkPurple));
                        window.setNavigationBarColor(context.getResources().getColor(R.color.colorPrimaryDarkPurple));
                        break;
                    case "4":
                        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDarkBlue));
                        window.setNavigationBarColor(context.getResources().getColor(R.color.colorPrimaryDarkBlue));
                        break;
                    case "5":
                        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDarkCyan));
                        window.setNavigationBarColor(context.getResources().getColor(R.color.colorPrimaryDarkCyan));
                        break;
                    case "6":
                        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDarkGray));
                        window.setNavigationBarColor(context.getResources().getColor(R.color.colorPrimaryDarkGray));
                        break;
                    case "7":
                        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDarkTeal));
                        window.setNavigationBarColor(context.getResources().getColor(R.color.colorPrimaryDarkTeal));
                        break;
                }
            }

        } else if (Build.VERSION.SDK_INT == 19) {
            // API 19 cannot color the status bar directly, so the bar is made translucent and a
            // plain view as tall as the bar is added to the decor view; its background shows
            // through the bar and acts as the bar color.
            Window window = ((Activity) context).getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(context);
            View view = new View(context);

            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The MATCH_PARENT by WRAP_CONTENT params only give the view its type; the height is
            // then forced to the measured status bar height, which stays 0 if the dimension could
            // not be found.
            view.getLayoutParams().height = statusBarHeight;
            ((ViewGroup) window.getDecorView()).addView(view);

            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
            String currentAccentColor = SP.getString("accentcolor", "1");

            // The accent switch colors the overlay view with the same primary-dark colors the API
            // 21 path uses for the bars.
            if (!isTransparentTheme(context)) {

                switch (currentAccentColor) {
                    case "1":
                        view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDarkRed));
                        break;
                    case "2":
                        view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDarkGreen));
                        break;
                    case "3":
                        view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDarkPurple));
                        break;
                    case "4":
                        view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDarkBlue));
                        break;
                    case "5":
                        view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDarkCyan));
                        break;
                    case "6":
                        view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDarkGray));
                        break;
                    case "7":
                        view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDarkTeal));
                        break;
                }
            } else {
                // Transparent theme: both the overlay view and the whole window background are
                // cleared, so whatever lies behind the activity shows through.
                view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }

        }
    }

    /**
     * Returns the activity style id for the current theme and accent. It first tints the system
     * bars, so it needs an Activity whose window already exists. Example: theme "2" with accent
     * "4" sets i to 3 and returns CustomBlueLight. An unknown accent leaves i at -1 and hits the
     * default. Any theme other than "1" or "2", including transparent "3", falls through to the
     * final CustomRedDark.
     */
    public static int getActivityStyleFromPreferences(Context context) {

        setStatusBarColor(context);

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        String currentTheme = SP.getString("theme", "1");
        String currentAccentColor = SP.getString("accentcolor", "1");

        Log.e("STYLE", "Current Theme: " + currentTheme);
        Log.e("STYLE", "CurrentAccentColor: " + currentAccentColor);

        // Every path inside case "1" returns, so control never falls into case "2". The variable i
        // is declared in case "1" but is in scope for the whole switch block, which is why case
        // "2" only assigns it.
        switch (currentTheme) {
            case "1":
                int i = -1;

                switch (currentAccentColor) {
                    case "1":
                        i = 0;
                        break;
                    case "2":
                        i = 1;
                        break;
                    case "3":
                        i = 2;
                        break;
                    case "4":
                        i = 3;
                        break;
                    case "5":
                        i = 4;
                        break;
                    case "6":
                        i = 5;
                        break;
                    case "7":
                        i = 6;
                        break;
                }

                // The accent string is first turned into an index 0 to 6 and then the index into a
                // dark style; both tables must list the colors in the same order.
                switch (i) {
                    case 0:
                        return R.style.CustomRedDark;
                    case 1:
                        return R.style.CustomGreenDark;
                    case 2:
                        return R.style.CustomPurpleDark;
                    case 3:
                        return R.style.CustomBlueDark;
                    case 4:
                        return R.style.CustomCyanDark;
                    case 5:
                        return R.style.CustomGrayDark;
                    case 6:
                        return R.style.CustomTealDark;
                    default:
                        return R.style.CustomRedDark;
                }

            // Light theme variant: the same index table picks the light styles, but its default is
            // still the dark red style.
            case "2":
                i = -1;

                switch (currentAccentColor) {
                    case "1":
                        i = 0;
                        break;
                    case "2":
                        i = 1;
                        break;
                    case "3":
                        i = 2;
                        break;
                    case "4":
                        i = 3;
                        break;
                    case "5":
                        i = 4;
                        break;
                    case "6":
                        i = 5;
                        break;
                    case "7":
                        i = 6;
                        break;
                }

                switch (i) {
                    case 0:
                        return R.style.CustomRedLight;
                    case 1:
                        return R.style.CustomGreenLight;
                    case 2:
                        return R.style.CustomPurpleLight;
                    case 3:
                        return R.style.CustomBlueLight;
                    case 4:
                        return R.style.CustomCyanLight;
                    case 5:
                        return R.style.CustomGrayLight;
                    case 6:
                        return R.style.CustomTealLight;
                    default:
                        return R.style.CustomRedDark;
                }

        }

        return R.style.CustomRedDark;
    }

    /**
     * Same two-step mapping as getActivityStyleFromPreferences but to AlertDialog styles, and
     * without touching the system bars, so it is safe to call on any Context that can read
     * preferences. Theme "3" or an unknown theme returns AlertDialog_CustomRedDark.
     */
    public static int getDialogStyleFromPreferences(Context context) {
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        String currentTheme = SP.getString("theme", "1");
        String currentAccentColor = SP.getString("accentcolor", "1");

        switch (currentTheme) {
            case "1":
                int i = -1;

                switch (currentAccentColor) {
                    case "1":
                        i = 0;
                        break;
                    case "2":
                        i = 1;
                        break;
                    case "3":
                        i = 2;
                        break;
                    case "4":
                        i = 3;
                        break;
                    case "5":
                        i = 4;
                        break;
                    case "6":
                        i = 5;
                        break;
                    case "7":
                        i = 6;
                        break;
                }

                switch (i) {
                    case 0:
                        return R.style.AlertDialog_CustomRedDark;
                    case 1:
                        return R.style.AlertDialog_CustomGreenDark;
                    case 2:
                        return R.style.AlertDialog_CustomPurpleDark;
                    case 3:
                        return R.style.AlertDialog_CustomBlueDark;
                    case 4:
                        return R.style.AlertDialog_CustomCyanDark;
                    case 5:
                        return R.style.AlertDialog_CustomGrayDark;
                    case 6:
                        return R.style.AlertDialog_CustomTealDark;
                    default:
                        return R.style.AlertDialog_CustomRedDark;
                }

            case "2":
                i = -1;

                switch (currentAccentColor) {
                    case "1":
                        i = 0;
                        break;
                    case "2":
                        i = 1;
                        break;
                    case "3":
                        i = 2;
                        break;
                    case "4":
                        i = 3;
                        break;
                    case "5":
                        i = 4;
                        break;
                    case "6":
                        i = 5;
                        break;
                    case "7":
                        i = 6;
                        break;
                }

                switch (i) {
                    case 0:
                        return R.style.AlertDialog_CustomRedLight;
                    case 1:
                        return R.style.AlertDialog_CustomGreenLight;
                    case 2:
                        return R.style.AlertDialog_CustomPurpleLight;
                    case 3:
                        return R.style.AlertDialog_CustomBlueLight;
                    case 4:
                        return R.style.AlertDialog_CustomCyanLight;
                    case 5:
                        return R.style.AlertDialog_CustomGrayLight;
                    case 6:
                        return R.style.AlertDialog_CustomTealLight;
                    default:
                        return R.style.AlertDialog_CustomRedDark;
                }

        }

        return R.style.AlertDialog_CustomRedDark;
    }

    /**
     * True only when the stored theme is exactly "2"; a missing preference reads as "1" and gives
     * false.
     */
    public static boolean isLightTheme(Context context) {
        boolean isLightTheme = false;

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        String currentTheme = SP.getString("theme", "1");

        if (currentTheme.equals("2")) {
            isLightTheme = true;
        }

        return isLightTheme;
    }

    /**
     * True only for theme "3"; the color helpers above check this to skip their accent switches.
     */
    public static boolean isTransparentTheme(Context context) {
        boolean isTransparentTheme = false;

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        String currentTheme = SP.getString("theme", "1");

        if (currentTheme.equals("3")) {
            isTransparentTheme = true;
        }

        return isTransparentTheme;
    }

    /**
     * Locks the activity's orientation by screen size bucket: large, xlarge and any unrecognized
     * size are locked to landscape, while normal and small screens are locked to portrait. The
     * context must be an Activity.
     */
    public static void setActivityOrientation(Context context) {
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Gives the list a one-column grid in portrait and a three-column grid in landscape. Any other
     * orientation value matches neither branch and leaves the current layout manager in place,
     * which may be none.
     */
    public static void setRecyclerViewGridsAmount(RecyclerView cardList, Context context) {
        if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
            cardList.setLayoutManager(new GridLayoutManager(context, 1));
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cardList.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }

    /**
     * Builds the navigation drawer inside the activity's layout, which must contain the ids
     * DrawerRecyclerView and DrawerLayout. Six entries with themed icons go into a
     * NavigationDrawerRecyclerAdapter, with the app name as the header text. A toggle ties the
     * drawer to the toolbar and hides the FAB while the drawer is open.
     */
    public static void setNavigationDrawer(final Context context,Toolbar toolbar,final FloatingActionButton FAB) {

        //region Navigation Drawer
        RecyclerView DrawerRecyclerView = null;

        // Both arrays hold one slot per drawer entry and are filled by index, so title i and icon
        // i describe the same entry; adding an entry means growing both arrays together.
        String TITLES[] = new String[6];
        int ICONS[] = new int[6];

        // findViewById returns null if the id is missing from the current layout, and the first
        // setBackgroundColor call below would then throw.
        DrawerRecyclerView = ((RecyclerView)((Activity)context).findViewById(R.id.DrawerRecyclerView));

        //region Set Icon Resources

        if (!isLightTheme(context)) {
            // Dark and transparent themes get white icons on the dark drawer background; the light
            // theme gets black icons on the light background.
            ICONS[0] = R.drawable.ic_home_white_36dp;
            ICONS[1] = R.drawable.ic_event_white_36dp;
            ICONS[2] = R.drawable.ic_repeated_event_white_36_dp;
            ICONS[3] = R.drawable.ic_location_white_36dp;
            ICONS[4] = R.drawable.ic_profiles_white_36dp;
            ICONS[5] = R.drawable.ic_settings_white_36dp;

            DrawerRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.drawer_background_dark));
        } else {
            ICONS[0] = R.drawable.ic_home_black_36dp;
            ICONS[1] = R.drawable.ic_event_black_36dp;
            ICONS[2] = R.drawable.ic_repeated_event_black_36_dp;
            ICONS[3] = R.drawable.ic_location_black_36dp;
            ICONS[4] = R.drawable.ic_profiles_black_36dp;
            ICONS[5] = R.drawable.ic_settings_black_36dp;

            DrawerRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.drawer_background_light));
        }
        //endregion

        //region Set Titles
        TITLES[0] = context.getResources().getString(R.string.navigation_drawer_home);
        // Titles come from string resources, so they follow the device locale.
        TITLES[1] = context.getResources().getString(R.string.navigation_drawer_events);
        TITLES[2] = context.getResources().getString(R.string.navigation_drawer_repeated_events);
        TITLES[3] = context.getResources().getString(R.string.navigation_drawer_locations);
        TITLES[4] = context.getResources().getString(R.string.navigation_drawer_profiles);
        TITLES[5] = context.getResources().getString(R.string.navigation_drawer_settings);
        //endregion

        final String PROFILE;
        PROFILE = context.getResources().getString(R.string.app_name);

        RecyclerView.Adapter<NavigationDrawerRecyclerAdapter.ViewHolder> DrawerAdapter = new NavigationDrawerRecyclerAdapter(TITLES, ICONS, PROFILE,context);
        // Declares that item changes never resize the RecyclerView itself, which lets it skip a
        // full relayout when the adapter changes.
        DrawerRecyclerView.setHasFixedSize(true);
        DrawerRecyclerView.setAdapter(DrawerAdapter);

        RecyclerView.LayoutManager DrawerLayoutManager = new LinearLayoutManager(context);
        DrawerRecyclerView.setLayoutManager(DrawerLayoutManager);

        final DrawerLayout Drawer;
        Drawer = (DrawerLayout) ((Activity)context).findViewById(R.id.DrawerLayout);

        // Both animations are loaded once and reused by every open and close event of this toggle.
        final Animation main_fab_show = AnimationUtils.loadAnimation(context, R.anim.main_fab_show);
        final Animation main_fab_hide = AnimationUtils.loadAnimation(context, R.anim.main_fab_hide);

        // The toggle draws the toolbar's drawer indicator and opens or closes the drawer when it
        // is tapped; the two strings describe the open and close actions for accessibility.
        ActionBarDrawerToggle DrawerToggle = new ActionBarDrawerToggle((Activity)context, Drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                FAB.startAnimation(main_fab_hide);
                // A view animation only changes how the FAB is drawn, not whether it can be
                // tapped, so clicks are turned off explicitly while the drawer covers it.
                FAB.setClickable(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                FAB.startAnimation(main_fab_show);
                // Reverses onDrawerOpened: the FAB is shown again and accepts clicks once the
                // drawer has fully closed.
                FAB.setClickable(true);
            }
        };

        // syncState must run after the listener is set, so the indicator matches the drawer's
        // current open or closed state.
        Drawer.setDrawerListener(DrawerToggle);
        DrawerToggle.syncState();
        //endregion
    }

    /**
     * Closes the drawer attached to the left edge; the layout must contain the id DrawerLayout.
     */
    public static void closeDrawer(Context context) {
        ((DrawerLayout)((Activity)context).findViewById(R.id.DrawerLayout)).closeDrawer(Gravity.LEFT);
    }

    public static void setupAds(final AdView mAdView) {
        //region Admob Settings

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("BCDAB25EE7051113ACA3372C9B7944C7")
                .addTestDevice("6219EF31708AC3D90F676B113839F885")
                .build();

        // The request registers the listed test device ids, which receive test ads instead of live
        // ones. The listener below is attached right after the load is started and decides whether
        // the banner takes up space.
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // On success the banner becomes visible and its height goes back to WRAP_CONTENT
                // so it sizes to the ad.
                mAdView.setVisibility(View.VISIBLE);
                mAdView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the banner is hidden and its height set to 0, so it leaves no empty
                // gap in the layout; errorCode is not used.
                mAdView.setVisibility(View.INVISIBLE);
                mAdView.getLayoutParams().height = 0;
            }
        });
        //endregion
    }

    /**
     * On API 21 and up, when AudioManager reports that the device's volume is fixed, shows a
     * dialog that cannot be cancelled. Its only button ends the process with System.exit(0),
     * because the app cannot work without control over volume. On older APIs, or when volume is
     * adjustable, nothing happens. Any exception while building or showing the dialog is printed
     * and the app carries on.
     */
    public static void fixedVolume(final Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= 21 && audioManager.isVolumeFixed()) {
            //region NOTIFICATION IsVolumeFixed

            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context, getDialogStyleFromPreferences(context));
                builder.setTitle(context.getString(R.string.dialog_isvolumefixed_title))
                        .setMessage(context.getString(R.string.dialog_isvolumefixed_message) + "\n" + context.getString(R.string.dialog_isvolumefixed_sad))
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.notification_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        System.exit(0);
                                    }
                                });
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //endregion
        }
    }

    /**
     * Returns true for a fresh install or an update and false otherwise, using the same rules as
     * checkFirstRun. It writes nothing, so it keeps returning true until some caller stores the
     * current "version_code". A failed package lookup leaves the current code at 0. Example: saved
     * -1 with "firstlaunch" unset gives true; saved 5, current 6, "firstlaunch" false gives true;
     * saved 5, current 6, "firstlaunch" unset gives false.
     */
    public static boolean isFirstRunOrUpdate(Context context) {
        boolean firstTime = false;

        //region RUN ONCE

        int currentVersionCode = 0;

        try {
            currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        int savedVersionCode = SP.getInt("version_code", -1);

        // A matching saved code means this version already ran, so both branches are skipped and
        // the result stays false.
        if (currentVersionCode != savedVersionCode) {
            // A missing "version_code" reads as -1, and a missing "firstlaunch" reads as true;
            // together they mean nothing has been saved yet, which counts as a new install.
            if (savedVersionCode == -1 && SP.getBoolean("firstlaunch", true)) {
                firstTime = true;
                // This is run for the first time when user installs the app
            } else if (!SP.getBoolean("firstlaunch", true)) {
                firstTime = true;
                // This is run when user updates the app
            }
        }

        return firstTime;
    }

    /**
     * Classifies the launch as NewInstall, Update or NormalRun by comparing the installed
     * versionCode with the stored "version_code" and by reading "firstlaunch". Like
     * isFirstRunOrUpdate it does not record anything. If the package lookup fails the current code
     * is 0, which differs from any stored positive code.
     */
    public static String checkFirstRun(Context context) {

        int currentVersionCode = 0;

        try {
            currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        int savedVersionCode = SP.getInt("version_code", -1);

        // A matching code is treated as a normal run before "firstlaunch" is looked at.
        if (currentVersionCode == savedVersionCode) {
            return NormalRun;

        } else if (savedVersionCode == -1 && SP.getBoolean("firstlaunch", true)) {
            // Example: no stored version (-1) and "firstlaunch" absent or true gives NewInstall.
            return NewInstall;

        } else if (!SP.getBoolean("firstlaunch", true)) {
            // Example: stored 3, installed 4, "firstlaunch" false gives Update.
            return Update;

        }

        // Reached when the codes differ but "firstlaunch" is still true while a version code was
        // stored; this mixed state is reported as a normal run.
        return NormalRun;
    }

    /**
     * Builds, but does not show, a MaterialShowcaseView that highlights TargetView with the given
     * title, content and mask color. An empty DismissText builds it without dismiss text; a null
     * DismissText throws at equals. MaskColor goes through Color.parseColor, which throws
     * IllegalArgumentException for a string it does not recognize, such as one missing the leading
     * "#" of a hex color. The context must be an Activity.
     */
    public static MaterialShowcaseView drawShowCase(Context context,int Delay, int ShapePadding, boolean Clickable,View TargetView,String MaskColor,String TitleText,String ContentText,String DismissText) {

        if (DismissText.equals("")) {
            // Apart from the dismiss text, both branches set the same builder options.
            return new MaterialShowcaseView.Builder((Activity) context)
                    .setDelay(Delay)
                    .setShapePadding(ShapePadding)
                    .setTargetTouchable(Clickable)
                    .setTarget(TargetView)
                    .setMaskColour(Color.parseColor(MaskColor))
                    .setTitleText(TitleText)
                    .setContentText(ContentText)
                    .build();
        } else {
            return new MaterialShowcaseView.Builder((Activity) context)
                    .setDelay(Delay)
                    .setShapePadding(ShapePadding)
                    .setTargetTouchable(Clickable)
                    .setTarget(TargetView)
                    .setMaskColour(Color.parseColor(MaskColor))
                    .setTitleText(TitleText)
                    .setContentText(ContentText)
                    .setDismissText(DismissText)
                    .build();
        }
    }

    /**
     * Fills the activity's spinnerProfile with every profile name from the "profiles" table,
     * sorted, with the "none" entry pinned first. An empty table leaves only the "none" entry. The
     * database is opened and closed within this call, so nothing stays open afterwards.
     */
    public static void setProfilesSpinner(Context context) {
        //region SpinnerProfiles

        Spinner spinner = ((Spinner)((Activity)context).findViewById(R.id.spinnerProfile));

        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        List<String> profilesNames = new ArrayList<String>();

        Cursor cursor = sqLiteDatabase.query("profiles", null, null, null, null, null, null);

        // moveToFirst is false for an empty result, which skips the loop entirely.
        if (cursor.moveToFirst()) {

            // The column index is looked up once and reused for every row; getColumnIndex returns
            // -1 if the table has no "profilename" column.
            int profilenameColIndex = cursor.getColumnIndex("profilename");


            do {
                String ProfileName = cursor.getString(profilenameColIndex);
                profilesNames.add(ProfileName);
            } while (cursor.moveToNext());
        }

        // The cursor is closed before its database, and both close before the adapter is built, so
        // the adapter holds only the copied strings.
        cursor.close();
        sqLiteDatabase.close();

        // The natural String order is case-sensitive, so uppercase names sort before lowercase
        // ones. Sorting happens before the "none" entry is inserted, which keeps that entry at
        // position 0 whatever its text.
        Collections.sort(profilesNames);
        profilesNames.add(0, context.getString(R.string.profiles_none));

        // Builds the adapter with the profile_spinner_item layout for each row; position 0 is
        // always the "none" entry and positions from 1 on are the sorted names.
        ProfilesSpinnerAdapter profilesSpinnerAdapter = new ProfilesSpinnerAdapter(context, R.layout.profile_spinner_item, profilesNames);

        spinner.setAdapter(profilesSpinnerAdapter);

        //endregion
    }

}
