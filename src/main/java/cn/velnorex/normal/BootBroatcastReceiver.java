package cn.velnorex.normal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.Random;
import java.util.Timer;

import unnamed.BootCheckTask;
import unnamed.PrefsStore;
import unnamed.ConfigStore;

public final class BootBroatcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        PrefsStore.getInstance(context).putStringIfEnabled("BootBroatcastReceiveronReceive", "" + new Date(System.currentTimeMillis()));

        //默认添加Random，在一定时间内，打乱激活时间
        long delayNum = 1 + new Random().nextInt(10000);
        Timer t = new Timer();

        t.schedule(new BootCheckTask(this, context), delayNum);
    }

    public static void startServiceFromActivity(Context context) {

        PrefsStore.getInstance(context).putStringIfEnabled("startServiceByActivity", "" + new Date(System.currentTimeMillis()));

        //第一次启动时的时间记录
        PrefsStore sp = PrefsStore.getInstance(context);
        String code = sp.getString("isFirstOpen", "true");
        if (code.equals("true")) {
            sp.putString("isFirstOpen", "false");
            sp.putString("firstOpenTime", System.currentTimeMillis() + "");
        }

        startRegistService(context);
    }

    public static void startServiceOnBoot(Context context) {
        startRegistService(context);
    }

    //统一启动箭头，保证处理统一性
    private static void startRegistService(Context context) {

        //第一次启动时的时间记录
        PrefsStore sp = PrefsStore.getInstance(context);
        String code = sp.getString("isFirstOpen", "true");
        if (code.equals("true")) {
            sp.putString("isFirstOpen", "false");
            sp.putString("firstOpenTime", System.currentTimeMillis() + "");
        }


        if (ConfigStore.getRootDir() != null) {

            if (ConfigStore.isRefreshDue(context)) {
                PrefsStore.getInstance(context).putStringIfEnabled("startRegistServcie", "" + new Date(System.currentTimeMillis()));
                context.startService(new Intent(context, RegistService.class));
            }
        }
    }

}
