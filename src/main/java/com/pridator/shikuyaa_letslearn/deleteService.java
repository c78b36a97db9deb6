/*
 * Declares a Service that also implements KeyListener, with every method a stub. onBind returns
 * null, so binding clients get no interface and the service can only be started. getInputType
 * reports 0, and each key callback returns false, so the service handles no key events.
 */
package com.pridator.shikuyaa_letslearn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

public class deleteService extends Service implements KeyListener {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int getInputType() {
        // 0 equals InputType.TYPE_NULL, meaning no editable text type.
        return 0;
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return false;
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {

    }
}
