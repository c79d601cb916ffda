/* Stand-in for Mob SMSSDK: no SMS is sent; each code is written (phone=code) to the properties file named by the
   system property sms.codes.file (default <java.io.tmpdir>/xgw-sms-codes.properties), which the stand-in server reads. */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;
    private static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final ArrayList<EventHandler> handlers = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    public static void getVerificationCode(String country, String phone) {
        // This stub ignores country and makes the code itself, while Mob SMSSDK uses country as
        // the country code of the phone number.
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        Object data;
        int result;
        try {
            saveCode(phone, code);
            result = RESULT_COMPLETE;
            data = true;
        } catch (IOException e) {
            // 调用方把错误信息当作JSON读取其中的detail
            result = RESULT_ERROR;
            data = new Throwable("{\"detail\":\"验证码发送失败\"}", e);
        }
        // 回调放到主线程稍后执行，调用方在本方法之后才注册监听
        final int eventResult = result;
        final Object eventData = data;
        new Handler(Looper.getMainLooper()).post(() -> {
            ArrayList<EventHandler> copy;
            synchronized (handlers) {
                copy = new ArrayList<>(handlers);
            }
            for (EventHandler handler : copy) {
                handler.afterEvent(EVENT_GET_VERIFICATION_CODE, eventResult, eventData);
            }
        });
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    private static synchronized void saveCode(String phone, String code) throws IOException {
        File file = new File(System.getProperty("sms.codes.file",
                System.getProperty("java.io.tmpdir") + "/xgw-sms-codes.properties"));
        Properties codes = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                codes.load(in);
            }
        }
        codes.setProperty(phone, code);
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            codes.store(out, "phone=verification code");
        }
        if (!temp.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }
}
