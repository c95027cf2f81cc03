/*
 * Holds what the app reads from the products directory and what the screens share while it runs.
 * loadAllLocalities and loadPacks parse tab-separated files under productsDir into locality
 * arrays, one card model per pack and one model over every card. The getters return whatever the
 * last load assigned, so they give null until the matching load has run. selectPack switches the
 * games between the current pack and all cards, while other screens store the kept game models and
 * the resumed activity here.
 */
package mobi.selvito;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.selvito.activity.BaseActivity;
import mobi.selvito.aphabet.AbstractGameModel;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.Locality;
import mobi.selvito.resources.LocalResourceNotAvailableAndRemoteLoadingFailedException;

/**
 * What the app holds while it runs: the localities and packs of the unzipped products, the pack the
 * games deal from, the games kept for resuming, and the screen showing.
 */
public class AppState {

    /**
     * Fixed at construction as <files dir>/products; every path read below resolves under it.
     */
    private final File productsDir;
    private Locality[] targetLocalities;
    private Locality[] nativeLocalities;
    private Map<String, BaseCardsModel> packs;
    private BaseCardsModel allCards;
    private BaseCardsModel currentPack;
    /**
     * False means the games deal from currentPack; selectPack(null) turns it on.
     */
    private boolean allPacksMode = false;
    private AppMode mode = AppMode.MEMORY;
    /**
     * One kept model per game name, so the games resume independently; cleared when the level or
     * the pack changes.
     */
    private final Map<String, AbstractGameModel<?>> gameModels = new HashMap<String, AbstractGameModel<?>>();
    private BaseActivity currentActivity;

    public AppState(Context context) {
        productsDir = new File(context.getFilesDir(), "products");
    }

    public File getProductsDir() {
        return productsDir;
    }

    /**
     * Every locality can be learnt; those marked 1 in the third column can also be native.
     */
    public void loadAllLocalities() throws LocalResourceNotAvailableAndRemoteLoadingFailedException {
        List<Locality> targets = new ArrayList<Locality>();
        List<Locality> natives = new ArrayList<Locality>();
        try {
            // Each row is id, name, native flag; the flag picture is expected at flags/<id>.png,
            // and each row needs at least three columns.
            for (String[] row : read(new File(productsDir, "localities.tsv"))) {
                Locality locality = new Locality(row[0], row[1], new File(productsDir, "flags/" + row[0] + ".png"));
                targets.add(locality);
                // Only the exact text "1" marks a native locality; "true" or " 1" do not.
                if (row[2].equals("1")) {
                    natives.add(locality);
                }
            }
        } catch (IOException e) {
            // Wrapping the IOException gives callers one exception type for an unreadable file.
            throw new LocalResourceNotAvailableAndRemoteLoadingFailedException(e);
        }
        // The arrays are replaced only after the whole file parsed, so a failed read leaves the
        // previous values in place.
        targetLocalities = targets.toArray(new Locality[0]);
        nativeLocalities = natives.toArray(new Locality[0]);
    }

    /**
     * Each pack's cards.tsv: a header of card, picture and the locality ids, then a card a row. The
     * first pack is the current one.
     */
    public void loadPacks() throws IOException {
        // Insertion order keeps the order of packs.tsv, which both getPacks and the choice of the
        // first pack rely on.
        Map<String, BaseCardsModel> loaded = new LinkedHashMap<String, BaseCardsModel>();
        List<Card> all = new ArrayList<Card>();
        // Column 0 is the pack's folder and column 1 its display name, used as the key; a repeated
        // name replaces the earlier entry in the map, but both packs' cards still go into all.
        for (String[] pack : read(new File(productsDir, "packs.tsv"))) {
            File packDir = new File(productsDir, "packs/" + pack[0]);
            List<String[]> rows = read(new File(packDir, "cards.tsv"));
            // The header row is required; an empty cards.tsv makes rows.get(0) throw
            // IndexOutOfBoundsException.
            String[] header = rows.get(0);
            List<Card> cards = new ArrayList<Card>();
            for (String[] row : rows.subList(1, rows.size())) {
                Map<String, String> labels = new HashMap<String, String>();
                // For example, header "card picture en_US fr_FR" and row "cat cat.png cat chat"
                // give labels {en_US=cat, fr_FR=chat}.
                for (int i = 2; i < header.length; i++) {
                    labels.put(header[i], row[i]);
                }
                cards.add(new Card(packDir, row[0], row[1], labels));
            }
            loaded.put(pack[1], new BaseCardsModel(cards));
            all.addAll(cards);
        }
        packs = loaded;
        allCards = new BaseCardsModel(all);
        // With an empty packs.tsv, next() throws NoSuchElementException after packs and allCards
        // have already been assigned.
        currentPack = packs.values().iterator().next();
    }

    private static List<String[]> read(File file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readLines(file, Charsets.UTF_8)) {
            // Limit -1 keeps trailing empty fields: "cat\t\tcat" gives three fields with an empty
            // picture, which marks a word-only card.
            rows.add(line.split("\t", -1));
        }
        return rows;
    }

    public Locality[] getTargetLocalities() {
        return targetLocalities;
    }

    public Locality[] getNativeLocalities() {
        return nativeLocalities;
    }

    public boolean hasMoreThanOnePossibleTargetLocality() {
        // Needs loadAllLocalities to have run first.
        return targetLocalities.length > 1;
    }

    public AppMode getMode() {
        return mode;
    }

    public void setMode(AppMode mode) {
        this.mode = mode;
    }

    /**
     * The packs by name, in the products' order.
     */
    public Map<String, BaseCardsModel> getPacks() {
        return packs;
    }

    /**
     * A pack makes the games deal from it; null makes them deal from all packs.
     */
    public void selectPack(BaseCardsModel pack) {
        // Null leaves currentPack as it was, so getCardsModelFromCurrentPack still returns the
        // last real pack; callers check isAllPacksMode.
        allPacksMode = pack == null;
        if (pack != null) {
            currentPack = pack;
        }
    }

    public boolean isAllPacksMode() {
        return allPacksMode;
    }

    public BaseCardsModel getCardsModelFromCurrentPack() {
        return currentPack;
    }

    public BaseCardsModel getMultiCardModel() {
        return allCards;
    }

    public AbstractGameModel<?> getGameModel(String gameName) {
        return gameModels.get(gameName);
    }

    public void setGameModel(String gameName, AbstractGameModel<?> model) {
        gameModels.put(gameName, model);
    }

    public void clearGameModels() {
        gameModels.clear();
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }
}
