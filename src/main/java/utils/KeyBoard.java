/*
 * Shows or hides the soft keyboard from a background thread, using the application context to get
 * the input method service.
 */
package utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import common.MyApplication;

public class KeyBoard {
    /**
     * 弹出键盘
     */
    public static void showKeyBoard(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 400 ms delay gives a newly shown input field time to be laid out before
                    // the keyboard is requested.
                    Thread.sleep(400);
                    //打开键盘
                    InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput switches the keyboard's state, so a call made while the
                    // keyboard is already up hides it.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * 收起键盘
     */
    public static void hideKeyBoard(final IBinder windowToken){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //收起键盘
                InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                // The window token must come from a view attached to the window that currently has
                // the keyboard.
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }).start();
    }
}
