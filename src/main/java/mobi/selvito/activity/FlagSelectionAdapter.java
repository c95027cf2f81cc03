/*
 * Backs a list of localities, one row per array entry, each showing the locality's flag and a
 * label built from its upper-cased name. Rows are recycled through convertView, and each call sets
 * the label and flag again.
 */
package mobi.selvito.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.selvito.R;
import mobi.selvito.domain.Locality;

import org.apache.commons.lang3.StringUtils;

public class FlagSelectionAdapter extends BaseAdapter
{


    Locality[] locals;

    BaseActivity parentActivity;

    public FlagSelectionAdapter (Locality[] loc, BaseActivity activity)
    {
        locals = loc;
        parentActivity = activity;
    }


    @Override
    public int getCount() {
        return locals.length;
    }

    @Override
    public int getViewTypeCount() {
        // Even and odd positions report separate view types, so a recycled row is only reused at a
        // position of the same parity; both types inflate the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position % 2;
    }

    @Override
    public Object getItem(int position) {
        return locals[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // This is called every time we need a new view for a row; convertView
    // is the existing view that can be recycled.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        if (rowView == null) {
            // Get a new instance of the row layout view
            LayoutInflater inflater = (LayoutInflater) parentActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.flag_row, null);
        }

        TextView mTitle = (TextView) rowView.findViewById(R.id.language_label);
        ImageView flag = (ImageView) rowView.findViewById(R.id.language_flag);
        TextView romanised = (TextView) rowView.findViewById(R.id.romanised_label);

        Locality locality = locals[position];

        romanised.setVisibility(View.GONE);

        String name = locality.getName().toUpperCase();
        // matches requires the whole name to equal these literals. The two known two-part names
        // keep only the text before their second part, and MANDARIN shows as CHINESE.
        if (name.matches("РУССКИЙ RUSSIAN")) {

            name = StringUtils.substringBefore(name, " RUSSIAN");

            Log.e("s", "s " + name);

            mTitle.setText(name);
        }
        else if(name.matches("日本語 HIRAGANA KATAKANA"))
        {
            name = StringUtils.substringBefore(name, " HIRAGANA");
            mTitle.setText(name);

        }
        else if(name.matches("MANDARIN"))
        {
            mTitle.setText("CHINESE");
        }
        else {

            Log.e("FlagSelectionAdapter", "FlagSelectionAdapter " + name);
            // Example: "English - UK" becomes "ENGLISH - UK", then "ENGLISH  UK", then "ENGLISH
            // UK", and finally "ENGLISH" and "UK" on two lines.
            name = name.replaceAll("-","");
            name = name.replaceAll("  "," ");

            name = name.replaceAll(" ","\n");

            mTitle.setText(name);
        }



        flag.setImageDrawable(locals[position].getFlag());

        return rowView;
    }


}
