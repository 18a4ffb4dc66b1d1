/*
 * Starts the volume-change service and the location service whenever this receiver gets a
 * broadcast. The intent's action is not checked, so the broadcasts that trigger it depend only on
 * how the receiver is registered.
 */
package sc222.ru.volumemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutoStart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Создаем интенты для вызова сервисов
        Intent ChangeVolumeService1 = new Intent(context, ChangeVolumeService.class);
        Intent ChangeVolumeLocationService1 = new Intent(context, ChangeVolumeLocationService.class);
        // Запускаем сервисы при загрузке телефона
        context.startService(ChangeVolumeService1);
        context.startService(ChangeVolumeLocationService1);

        Log.i("Autostart", "started");
    }
}
