package mobi.selvito.util;

import android.content.Context;
import android.media.SoundPool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mobi.selvito.D;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.Locality;
import mobi.selvito.settings.SettingsStorage;

/**
 * Plays the words (when audio is on) and the game's sounds (when game audio is on). A sound is
 * loaded on its first request and plays once loaded; later requests play it at once.
 */
public class AudioFlagsHelper implements SoundPool.OnLoadCompleteListener {

    public final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(2).build();
    private final Map<Object, Integer> samples = new HashMap<Object, Integer>();
    private final Context context;

    public AudioFlagsHelper(Context context) {
        this.context = context;
        soundPool.setOnLoadCompleteListener(this);
    }

    /**
     * A word the pack has no sound for is skipped.
     */
    public void playCardSound(Locality locality, Card card) {
        File sound = card.getSound(locality);
        if (sound != null && D.getSettings().getBooleanProperty(SettingsStorage.AUDIOON, SettingsStorage.AUDIOON_DEFAULT)) {
            play(sound);
        }
    }

    public void playGameSound(int rawId) {
        if (D.getSettings().getBooleanProperty("GAMEAUDIOON", true)) {
            play(rawId);
        }
    }

    private void play(Object sound) {
        Integer sample = samples.get(sound);
        if (sample != null) {
            soundPool.play(sample, 1, 1, 1, 0, 1);
        } else if (sound instanceof File) {
            samples.put(sound, soundPool.load(((File) sound).getPath(), 1));
        } else {
            samples.put(sound, soundPool.load(context, (Integer) sound, 1));
        }
    }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
        if (status == 0) {
            pool.play(sampleId, 1, 1, 1, 0, 1);
        }
    }

    public void release() {
        soundPool.release();
    }
}
