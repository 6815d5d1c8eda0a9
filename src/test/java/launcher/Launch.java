package launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): the stand-in backend starts, Robolectric creates the Application
 * named in the manifest, then the launcher activity opens, or -Dstart.activity with
 * -Dstart.extras=key=value,key=value as `am start` would. Prints the text on the screen and saves
 * a PNG of it (-Dstart.png, default target/screen.png). -Dstart.login=phone/password logs in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone-sized screen
public class Launch {

    @Test
    public void start() throws Exception {
        stubs.backend.BackendServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        String login = System.getProperty("start.login", "");
        // Splits at the first slash: "13800000001/abc/1" gives phone "13800000001" and password
        // "abc/1". A value with no slash skips the login.
        if (login.contains("/")) {
            login(app, login.substring(0, login.indexOf('/')), login.substring(login.indexOf('/') + 1));
        }
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setComponent(new ComponentName(app, name));
            // An empty property yields one empty pair, which is skipped. Pairs with no '=' or a
            // leading '=' are skipped too. Only the first '=' splits, so "a=b=c" puts "b=c" under
            // "a"; every extra is a String.
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        // The component's class must load in this JVM and be an Activity, or Class.forName or
        // asSubclass throws.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // 40 rounds, each idling the main looper for 100 ms and sleeping 25 ms of real time.
        for (int i = 0; i < 40; i++) { // the backend's answers arrive on other threads
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getName() + " ==");
        printText(root);
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        savePng(root, png);
        System.out.println("== screen saved to " + png.getAbsolutePath());
    }

    /** Logs in the way LoginActivity does, so that a screen opened with -Dstart.activity has its member. */
    private static void login(Application app, String phone, String pwd) throws Exception {
        // Holds either the failure message, a String, or the LoginBean, so the loop below sees
        // that an answer came and the printout can tell which.
        java.util.concurrent.atomic.AtomicReference<Object> box = new java.util.concurrent.atomic.AtomicReference<>();
        new app.login.LoginRequester(app, phone, pwd, new app.login.LoginRequester.LoginCallback() {
            @Override
            public void onLoginFailed(String msg) {
                box.set(msg);
            }

            @Override
            public void onLoginSuccess(com.rallefen.hmpatient.main.bean.LoginBean bean) {
                // Stores the member in HmApplication before any activity is opened.
                com.rallefen.hmpatient.HmApplication.setUserInfo(bean.getMemLogin());
                box.set(bean);
            }
        });
        // Up to 200 rounds of 50 ms looper time plus 20 ms sleep. No answer leaves box null, which
        // is printed as "no answer" rather than thrown.
        for (int i = 0; i < 200 && box.get() == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        System.out.println("== login: " + (box.get() instanceof String ? box.get() : box.get() == null ? "no answer" : "ok"));
    }

    private static void printText(View view) {
        // Views that are not visible are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text that is only whitespace is not printed; other text is printed trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }

    private static void savePng(View root, File file) throws Exception {
        // Before layout the decor view may have zero size, and createBitmap rejects zero sizes, so
        // 1080x1920 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first so transparent parts of the window come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // getAbsoluteFile keeps the parent non-null for a bare file name, and mkdirs creates
        // target/ for the default path.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
