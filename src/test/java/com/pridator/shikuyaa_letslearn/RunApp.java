package com.pridator.shikuyaa_letslearn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import codeexec.CodeExecServer;

/**
 * The start command (see README): opens the launcher activity under Robolectric, as a phone would,
 * with the stand-in backend and code-execution service running, follows the screens it opens, prints the texts on the last
 * one and saves it as target/screen.png. With -Dapp.signin=<e-mail or mobile> it first signs that
 * learner in, then starts the app again from the launcher. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTest {

    @Test
    public void run() throws Exception {
        CodeExecServer codeExec = new CodeExecServer().start(app.getString(R.string.code_service));
        Activity screen = open(new Intent(app, SplashActivity.class));
        String signIn = System.getProperty("app.signin", "");
        if (!signIn.isEmpty() && screen instanceof SignInActivity) {
            type(screen, R.id.etMobileOrEmail, signIn);
            click(screen, R.id.btnSignIn);
            waitFor("the signed-in screen", () -> shadowOf(app).peekNextStartedActivity() != null);
            shadowOf(app).clearNextStartedActivities();
            screen = open(new Intent(app, SplashActivity.class));
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target", "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        codeExec.stop();
    }

    /** Starts the activity, then each activity it opens in turn, and returns the last one. */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // the server's replies wait until the screen is up, as a phone's network is slower
            // than its first frame
            synchronized (server.store) {
                activity = Robolectric.buildActivity(type, intent).setup().get();
            }
            long settle = System.currentTimeMillis() + 3000;
            waitFor("the screen to settle", () -> System.currentTimeMillis() > settle);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
