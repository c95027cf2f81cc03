package mobi.selvito.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mobi.selvito.R;

/**
 * Lists the packs and "all packs"; the one chosen is what the next game deals from.
 */
public class PackSelectorActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pack_selector);
        final List<String> names = new ArrayList<String>(getAppState().getPacks().keySet());
        names.add(getString(R.string.all_packs));

        ListView list = (ListView) findViewById(R.id.pack_selector_main_grid);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "all packs" names no pack, so it selects null: all packs
                getAppState().selectPack(getAppState().getPacks().get(names.get(position)));
                getAppState().clearGameModels();
                getNavigator().goHome();
            }
        });
    }

    @Override
    public int getDrawerImageId() {
        return 0;
    }
}
