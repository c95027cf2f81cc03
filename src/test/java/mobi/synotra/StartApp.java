/*
 * Prints each screen the app reaches as a tree of visible views and saves it as a picture, so the
 * app can be walked without a device. start runs the taps in order; after each, show prints the
 * screen's views, saves its picture, lists the intents sent to other apps, then prints and saves
 * any dialog on top. The shot counter numbers pictures across the run so the files sort in the
 * order taken.
 */
package mobi.synotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from MainActivity on a fresh install, as its launcher would, and prints each screen
 * (and the dialog on top) with a PNG in target/screens. -Dtaps="id,id#row,id=text,..." walks on;
 * the default picks the first language of the first-run popup.
 * Run: mvn -q test -Dtest=StartApp [-Dtaps=...]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Shared by every save; the number prefixes the file name as 00-, 01-, and so on.
     */
    private int shot = 0;

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.start();
        show(app, "start");
        // Split on commas; empty entries, as from a doubled comma, are skipped.
        for (String tap : System.getProperty("taps", "country#0,btselect").split(",")) {
            if (!tap.isEmpty()) {
                app.tap(tap);
                show(app, tap);
            }
        }
    }

    private void show(AppDriver app, String step) throws Exception {
        System.out.println("\n=== after " + step + ": " + app.screen.getClass().getSimpleName());
        print(app.screen.getWindow().getDecorView(), "");
        save(app.screen.getWindow().getDecorView(), step);
        // Drains every intent started since the last step, so each is printed under the step that
        // caused it.
        for (Intent other; (other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("(asks another app: " + other + " " + other.getExtras() + ")");
        }
        Dialog dialog = app.dialog();
        if (dialog != null) {
            System.out.println("--- dialog on top");
            print(dialog.getWindow().getDecorView(), "");
            save(dialog.getWindow().getDecorView(), step + "-dialog");
        }
    }

    private void print(View view, String indent) {
        // Hidden and gone views are left out together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without an id have a non-positive id, so only named ids are printed.
        if (view.getId() > 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks are written as \n so each view stays on one line.
            line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [on]" : " [off]");
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line.append(" (image)");
        }
        // Marks enabled views that have a click listener as tappable and any disabled view as
        // disabled.
        if (view.hasOnClickListeners() || !view.isEnabled()) {
            line.append(view.isEnabled() ? " tappable" : " disabled");
        }
        System.out.println(line);
        if (view instanceof AdapterView) {
            // Adapter views hold only their children in sight, so the full item count is printed
            // before them.
            System.out.println(indent + "  (" + ((AdapterView<?>) view).getCount() + " items; those in sight:)");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private void save(View view, String name) throws Exception {
        // A view not yet laid out has width 0, and a bitmap of that size cannot be created, so
        // nothing is saved.
        if (view.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Non-word characters such as # and = become underscores: step country#0 taken as shot 1
        // gives 01-country_0.png.
        File file = new File("target/screens/" + String.format("%02d-", shot++) + name.replaceAll("\\W", "_") + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + file + ")");
    }
}
