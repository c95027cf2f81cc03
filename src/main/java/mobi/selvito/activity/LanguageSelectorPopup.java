/*
 * Shows a non-cancellable dialog that lists either the target or the native localities with flags.
 * Tapping a row only records it in currentLanguage. The select button dismisses the dialog and
 * passes that locality to returnCallback, while the close button passes the locality given to the
 * constructor instead. Because back and outside taps are disabled, the dialog ends only through
 * these two buttons, and each of them calls the callback. The list opens scrolled to and checked
 * at the current locality.
 */
package mobi.selvito.activity;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.common.base.Function;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.Locality;

import org.apache.commons.lang3.ArrayUtils;

public class LanguageSelectorPopup {


    Locality[] localities;

    ListView wheel;

    String positiontemp = null;

    Dialog alert;

    private BaseActivity activity;
    /**
     * Starts as the constructor's locality and changes on each row tap; select reports this value.
     */
    private Locality currentLanguage;

    int[] Array_of_tick = new int[1];

    private SparseBooleanArray selectedItems = null;
    private Function<Locality, Void> returnCallback;

    /**
     * Fixed at construction; close reports it and discards any row taps.
     */
    Locality localityOnClose ;

    public LanguageSelectorPopup(BaseActivity activity, Function<Locality, Void> returnCallback, Locality current)
    {

        this.activity = activity;
        currentLanguage = current;
        localityOnClose = current;
        this.returnCallback = returnCallback;
        selectedItems = new SparseBooleanArray();

    }


    public void showLanguageSelection(boolean targetLanguage)
    {
        // custom dialog
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_languages);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        //Set the windows layout to wrap content
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);



        DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
        // Example: on a 1080 by 1920 pixel display the panel becomes 864 by 1536; integer division
        // drops any fraction.
        int width = (displaymetrics.widthPixels * 80) / 100;
        int height = (displaymetrics.heightPixels * 80) / 100;


        //Resize upper layout
        RelativeLayout layout1=(RelativeLayout) dialog.findViewById(R.id.rlmain);
        layout1.getLayoutParams().width= width;
        layout1.getLayoutParams().height= height;



        wheel = (ListView) dialog.findViewById(R.id.country);


        ImageButton btnClose = (ImageButton) dialog .findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    // alert is set just before show, so it is assigned by the time Close can be
                    // tapped.
                    alert.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                returnCallback.apply(localityOnClose);
            }

        });

        // targetLanguage picks the array; the click listener indexes the same field, so row
        // positions and array indices stay aligned after filtering.
        if(targetLanguage) {
            localities = D.getAppState().getTargetLocalities();




            // remove unwanted languages by index
            localities=  ArrayUtils.removeAll(localities, 1,2,3,6,8,11,19,20,23,24,25,27,35);



            wheel.setAdapter(new FlagSelectionAdapter(localities, activity));

        }
        else
        {
            localities = D.getAppState().getNativeLocalities();

            wheel.setAdapter(new FlagSelectionAdapter(localities, activity));
        }

        wheel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("item click","item click"+position);
                positiontemp  = position+"";
                currentLanguage = localities[position];
            }
        });


        Button btselect = (Button) dialog.findViewById(R.id.btselect);
        btselect.setText(activity.getResources().getString(R.string.selectlanguage).toUpperCase());
        btselect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finishedHere dismisses the dialog and reports the chosen locality once.
                finishedHere();
            }

        });


        alert = dialog;
        // Both calls use the same lookup, so the row scrolled to is also the one shown as checked;
        // a locality not in the list falls back to the first row.
        wheel.setSelection(getCurrentItemIndex(localities));
        wheel.setItemChecked(getCurrentItemIndex(localities), true);
        alert.show();


    }

    private void finishedHere()
    {
        try
        {
            alert.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // If no row was tapped, this is still the constructor's locality, even when that locality
        // is not in the list.
        returnCallback.apply(currentLanguage);
    }



    /**
     * Returns the first entry equal to currentLanguage by Locality.equals, else 0.
     */
    private int getCurrentItemIndex(Locality[] localities)
    {

        int i = 0;
        for(Locality l : localities)
        {
            if(l.equals(currentLanguage))
                return i;
            i++;
        }
        return 0;
    }


}
