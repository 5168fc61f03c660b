package cn.velnorex.normal;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.Date;

import unnamed.PrefsStore;
import unnamed.ScreenOnReceiver;

public final class RegistService extends Service {

    private BroadcastReceiver mReceiver = new ScreenOnReceiver(this);
    private boolean registered;

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);

        PrefsStore.getInstance(this).putStringIfEnabled("BootBroatcastReceiver onReceive", "" + new Date(System.currentTimeMillis()));

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        if (!registered)
            registerReceiver(mReceiver, filter);
        registered = true;
    
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registered)
            unregisterReceiver(mReceiver);
    }
}
