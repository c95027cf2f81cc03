package mobi.selvito.domain;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * A language as the app teaches or speaks it, such as en_US.
 */
public class Locality {

    private final String id;
    private final String name;
    private final File flagFile;

    public Locality(String id, String name, File flagFile) {
        this.id = id;
        this.name = name;
        this.flagFile = flagFile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A new drawable each call, since one drawable can't show in two views.
     */
    public Drawable getFlag() {
        return Drawable.createFromPath(flagFile.getPath());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Locality && ((Locality) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
