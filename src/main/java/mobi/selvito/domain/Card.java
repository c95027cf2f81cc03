package mobi.selvito.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Map;

/**
 * A word of a pack: its picture (none for a word-only card), its label in each locality, and its
 * sound in the localities the pack has sounds for (sounds/<locality id>/<card id>.wav).
 */
public class Card {

    private final File packDir;
    private final String id;
    private final String picture;
    private final Map<String, String> labels;
    private Bitmap bitmap;

    public Card(File packDir, String id, String picture, Map<String, String> labels) {
        this.packDir = packDir;
        this.id = id;
        this.picture = picture;
        this.labels = labels;
    }

    public boolean isWordOnly() {
        return picture.isEmpty();
    }

    /**
     * Decoded once, then kept.
     */
    public synchronized Bitmap getPicture() {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(new File(packDir, "pictures/" + picture).getPath());
        }
        return bitmap;
    }

    public String getLabel(Locality locality) {
        return labels.get(locality.getId());
    }

    /**
     * Null where the pack has no sound of this word.
     */
    public File getSound(Locality locality) {
        File sound = new File(packDir, "sounds/" + locality.getId() + "/" + id + ".wav");
        return sound.exists() ? sound : null;
    }
}
