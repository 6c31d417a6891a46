// The host's part of the start: what Android does to start the app, done on Robolectric. It fills
// the provider stand-ins from a seed file (-Dseed=path, default stubs/start-seed.txt), grants the
// permissions, creates the service and wires its binder, launches BearDialerDialerActivity and
// starts the activity it forwards to, runs the main looper until the data has loaded, prints the
// rows the main screen shows (call-log tab, then contacts tab) and writes target/start.png.
// Run: mvn -B -q test-compile surefire:test -Dtest=StartHost [-Dseed=path]
package com.privoro.beardialer.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.privoro.beardialer.BearDialerActivity;
import com.privoro.beardialer.BearDialerDialerActivity;
import com.privoro.beardialer.BearDialerService;
import com.privoro.beardialer.R;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs as one JUnit test whose steps must stay in order: the providers are seeded and the binder
 * registered before any activity is built, and the rows are printed only after the looper has been
 * idled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartHost {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderStandIn.register();
        int contacts = seed(app.getContentResolver(), System.getProperty("seed", "stubs/start-seed.txt"));
        // Android grants these only after the user accepts a runtime prompt; here they are granted
        // straight away with no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE);

        BearDialerService service = Robolectric.buildService(BearDialerService.class).create().get();
        // Android binds the service itself; here the binder from onBind(null) is registered for
        // this intent, so a bindService call with it receives that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BearDialerService.class),
                new ComponentName(app, BearDialerService.class), service.onBind(null));
        Activity launcher = Robolectric.buildActivity(BearDialerDialerActivity.class).setup().get();
        Intent forward = shadowOf(launcher).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(BearDialerActivity.class, forward).setup().get();

        ListView calls = main.findViewById(R.id.ListView_CallLog);
        ListView people = main.findViewById(R.id.ListView_Contact);
        View loading = main.findViewById(R.id.TextView_Main_Loading);
        // Android's main looper runs on its own; here it is idled by hand for at most 1000 rounds
        // of 10 ms, about ten seconds, and the test goes on with whatever has loaded if that runs
        // out.
        for (int i = 0; i < 1000 && (loading.getVisibility() == View.VISIBLE || people.getAdapter().getCount() < contacts); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("== Call log");
        print(calls);
        System.out.println("== Contacts");
        print(people);

        View window = main.getWindow().getDecorView();
        int width = main.getResources().getDisplayMetrics().widthPixels;
        int height = main.getResources().getDisplayMetrics().heightPixels;
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        Files.createDirectories(Paths.get("target"));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Window: target/start.png");
    }

    /** Each row as the list draws it: its texts, split by " | ". */
    static void print(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            System.out.println(String.join(" | ", texts));
        }
    }

    static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Puts the seed's records into the stand-in providers; returns the number of contacts. */
    static int seed(ContentResolver resolver, String path) throws Exception {
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int contacts = 0;
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            ContentValues v = new ContentValues();
            if (line.startsWith("contact|")) {
                v.put("display_name", f[1]);
                long id = Long.parseLong(resolver.insert(ContactsContract.Contacts.CONTENT_URI, v).getLastPathSegment());
                for (int i = 2; i < f.length; i++) {
                    ContentValues phone = new ContentValues();
                    phone.put("contact_id", id);
                    phone.put("data1", f[i]);
                    phone.put("data2", "2");
                    resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
                }
                contacts++;
            } else if (line.startsWith("call|")) {
                v.put("number", f[1]);
                v.put("type", List.of("incoming", "outgoing", "missed").indexOf(f[2]) + 1);
                v.put("date", dates.parse(f[3]).getTime());
                v.put("duration", Integer.parseInt(f[4]));
                v.put("new", 0);
                resolver.insert(CallLog.Calls.CONTENT_URI, v);
            } else if (line.startsWith("sms|")) {
                v.put("address", f[1]);
                v.put("type", "in".equals(f[2]) ? 1 : 2);
                v.put("date", dates.parse(f[3]).getTime());
                v.put("body", f[4]);
                v.put("read", 1);
                resolver.insert(Uri.parse("content://sms"), v);
            }
        }
        return contacts;
    }
}
