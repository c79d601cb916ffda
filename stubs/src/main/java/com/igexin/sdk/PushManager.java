/* Stand-in for Getui's PushManager: no push server here; it starts the app's push service and hands the intent
   service a client id made on this device, but no message ever arrives. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    /**
     * A new id each launch, unlike Getui, which keeps one client id per install.
     */
    private final String clientId = UUID.randomUUID().toString().replace("-", "");

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> userPushService) {
        context.startService(new Intent(context, userPushService));
    }

    /**
     * 在主线程稍后把client id交给intentService
     */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                intentService.newInstance().onReceiveClientId(context, clientId);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + intentService.getName(), e);
            }
        });
    }
}
