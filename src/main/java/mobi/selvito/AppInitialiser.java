package mobi.selvito;

import android.util.Log;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Puts the products (localities, packs, cards) in the app's files and loads the packs. Failures
 * are logged; loading the localities afterwards tells whether the products are usable.
 */
public class AppInitialiser {

    private static final String PRODUCTS_ARCHIVE = "products.zip";

    private final AbstractMainActivity activity;
    private volatile boolean finished = false;

    public AppInitialiser(AbstractMainActivity activity) {
        this.activity = activity;
    }

    public void copyFromProducts() {
        try (InputStream in = activity.getAssets().open(PRODUCTS_ARCHIVE);
             OutputStream out = new FileOutputStream(getArchive())) {
            ByteStreams.copy(in, out);
        } catch (IOException e) {
            Log.e(Constants.TAG, "Copying the products failed", e);
        }
        unZipProducts();
    }

    public void unZipProducts() {
        File productsDir = D.getAppState().getProductsDir();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(getArchive()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File file = new File(productsDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    ByteStreams.copy(zip, out);
                }
            }
        } catch (IOException e) {
            Log.e(Constants.TAG, "Unzipping the products failed", e);
        }
    }

    /**
     * Loads the packs and their cards. Without them the app is never finished, so it does not go
     * home.
     */
    public void initApp() {
        try {
            D.getAppState().loadPacks();
            finished = true;
        } catch (IOException e) {
            Log.e(Constants.TAG, "Loading the packs failed", e);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    private File getArchive() {
        return new File(activity.getFilesDir(), PRODUCTS_ARCHIVE);
    }
}
