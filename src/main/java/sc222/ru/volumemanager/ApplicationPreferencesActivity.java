/*
 * Hosts the settings screen, a PreferenceFragment under a themed toolbar. Each time the screen is
 * paused it refreshes both widgets. If the theme preference no longer matches the running theme
 * and the foreground preference is on, it also posts a notification that opens HomeActivity.
 * onResume recreates the activity when the themes differ, so a theme change takes effect right
 * away.
 */
package sc222.ru.volumemanager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class ApplicationPreferencesActivity extends AppCompatActivity {

    /**
     * Used both as the notification ID and as the PendingIntent request code, so each new post
     * replaces the previous notification.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the inflated layout uses the theme chosen in
        // preferences.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        setContentView(R.layout.activity_preferences);

        // Устанавливаем фон окна по цвету текущей темы
        View view = getWindow().getDecorView();
        view.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));

        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);

        // Добавляем тулбар и устанавливаем ему название
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.navigation_drawer_settings));

        getFragmentManager().beginTransaction().replace(R.id.content_frame, new ApplicationPreferencesFragment()).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Принудительно обновляем виджеты
        WidgetCurrentEventProvider.UpdateWidget(this);
        WidgetCurrentLocationProvider.UpdateWidget(this);

        Boolean ForegroundSettings = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("foreground", false);

        // getThemeId is compared with the stored preference; they differ only when the theme was
        // changed while this screen was open.
        if (SetupActivitiesAndRecyclerViews.getThemeId(this) != SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this)) {
            if (ForegroundSettings) {
                Intent notificationIntentLaunch = new Intent(this, HomeActivity.class);
                // A time-based action makes every intent unique, so the PendingIntent is not
                // matched to an earlier one with stale extras or flags.
                notificationIntentLaunch.setAction(String.valueOf(System.currentTimeMillis()));
                // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front instead
                // of stacking a new copy.
                notificationIntentLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pIntentLaunch = PendingIntent.getActivity(this, FOREGROUND_NOTIFICATION_ID,
                        notificationIntentLaunch, 0);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
                notificationBuilder.setSmallIcon(R.drawable.ic_volume_on_white_24dp);
                notificationBuilder.setContentTitle(getString(R.string.notification_start_foreground_title));
                notificationBuilder.setContentIntent(pIntentLaunch);
                notificationBuilder.setColor(getResources().getColor(SetupActivitiesAndRecyclerViews.AccentColor(this)));

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(FOREGROUND_NOTIFICATION_ID, notificationBuilder.build());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Finishing and restarting its own class rebuilds the screen, since the theme can only be
        // set when an activity is created.
        if (SetupActivitiesAndRecyclerViews.getThemeId(this) != SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this)) {
            finish();
            startActivity(new Intent(this, getClass()));
        }
    }
}
