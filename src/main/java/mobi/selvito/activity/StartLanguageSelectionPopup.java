/*
 * Shows a language-picker dialog that cannot be cancelled and fills 80 percent of the screen,
 * listing flag entries for either the target or the native localities. showLanguagePopup builds
 * the dialog and attaches the caller's dismiss listener, then shows it on the UI thread. Tapping a
 * row stores that choice at once through setValue and marks that a row was tapped. The select
 * button dismisses only after such a tap, and the close button sets the target to the native
 * locality before dismissing. Static predicates decide from the app definition whether a prompt is
 * needed at all and which list it shows.
 */
package mobi.selvito.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import mobi.selvito.AbstractMainActivity;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.Locality;

import org.apache.commons.lang3.ArrayUtils;

public class StartLanguageSelectionPopup {
	private Dialog alert;
	private Locality[] localitiesNative;
	private Locality[] localitiesTarget;
	private ListView wheel;
	private Button negative;
	private Button neutral;
	private BaseActivity activity;
	/**
	 * Stays null until a row is tapped. The select button reads it only to see whether any row was
	 * chosen.
	 */
	String positiontemp = null;
	
	public void showLanguagePopup(AbstractMainActivity activity, DialogInterface.OnDismissListener onDismissListener) {
		this.activity = activity;
		initDialog(activity);
		// This must come after initDialog, because setOnDismissListener uses alert, which
		// initDialog assigns.
		setOnDismissListener(onDismissListener);
		try {
			showPopupInUiThread(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDialog(AbstractMainActivity activity) {
		
		Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.select_languages);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		// The dialog's root layout takes 80 percent of each screen dimension, using integer math:
		// 1080 x 1920 gives 864 x 1536.
		int width = screenWidth * 80 / 100;
		int screenHeight = metrics.heightPixels;
		int height = screenHeight * 80 / 100;
		RelativeLayout layout1 = (RelativeLayout) dialog.findViewById(R.id.rlmain);
		layout1.getLayoutParams().width = width;
		layout1.getLayoutParams().height = height;

		this.localitiesTarget = D.getAppState().getTargetLocalities() ;
		this.localitiesNative = D.getAppState().getNativeLocalities();
		// ArrayUtils.removeAll drops the elements at these indices of the original array. The
		// shortened array is both what the list shows and what setValue indexes, so row positions
		// still line up.
		if (localitiesTarget.length > 24)
			localitiesTarget = ArrayUtils.removeAll(localitiesTarget, 1, 2, 3, 6, 8, 11, 19, 20, 23, 24, 25, 27, 35);
		alert = dialog;
		wheel = (ListView) dialog.findViewById(R.id.country);
		
		ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without a choice sets the target equal to the native locality. The
                // caller's dismiss listener still runs, because dismiss is used.
                D.getSettings().setLocalityTarget(D.getSettings().getNativeLocality());
                finishHere();
            }
        });

        wheel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adp, View view, int position, long id) {
				positiontemp= position+"";
				setValue(position);
				
			}
		});
		Button btselect = (Button) dialog.findViewById(R.id.btselect);
		btselect.setText(activity.getResources().getString(R.string.selectlanguage).toUpperCase());
		btselect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping select before any row has been tapped does nothing, so the dialog cannot
				// be left by this button without a choice.
				if (positiontemp != null){
					finishHere();
				}
			}
		});
	}

	private void showPopupInUiThread(final AbstractMainActivity activity) {
		// runOnUiThread runs the Runnable at once when already on the UI thread and posts it
		// otherwise, so showing the dialog is safe from either thread.
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				showPopup();
			}

			
		});
	}
	
		
		private void showPopup() {
		try {
			
			alert.show();
			askForLanguage1();

		} catch (Exception e) {
			e.printStackTrace();
		
		}
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		alert.setOnDismissListener(listener);
	}

	protected void finishHere() {
		alert.dismiss();
	}

	/**
	 * Checked in this order, and the first match wins. Native-only, when the popup does not show the
	 * two-language list, is tested before target-only.
	 */
	private void setValue(int newValue) {
		if (isAskingForNativeOnly() && !isAskingFor2Languages()){
			D.getSettings().setLocalityNative(localitiesNative[newValue]);
		}else if(isAskingForTargetLanguage()){
			D.getSettings().setLocalityTarget(localitiesTarget[newValue]);
			
		}else if (isFirst()) {
			D.getSettings().setLocalityTarget(localitiesTarget[newValue]);
		} else {
			D.getSettings().setLocalityNative(localitiesNative[newValue]);
		}
	}

	private boolean isFirst() {
		// True when neutral is null or its text equals the done string. In that case, in the last
		// branch of setValue, a tap stores the target locality.
		return neutral == null || neutral.getText().equals(activity.getResources().getString(R.string.done));
	}

	private void askForLanguage1() {
		// The list chosen here matches the branch setValue takes. For example, in a two-language
		// app whose target cannot change and that has one possible target, only
		// isAskingForNativeOnly holds, so the native list is shown and taps store the native
		// locality.
		if (isAskingFor2Languages()) {
			askForLanguage(D.getSettings().getTargetLocality(),
						activity.getResources().getString(R.string.Which_language_do_you_want_to_learn), localitiesTarget);
		}
		else if (isAskingForNativeOnly() ){
			askForLanguage(D.getSettings().getNativeLocality(),
					activity.getResources().getString(R.string.Select_Your_Native_language), localitiesNative);
			
		}else{
			askForLanguage(D.getSettings().getTargetLocality(), activity.getResources().getString(R.string.Which_language), localitiesTarget);
		
		}
	}
	
	/**
	 * True if any of the three prompt cases applies; callers use it to decide whether to open the
	 * popup at all.
	 */
	public static boolean shouldPromptForLanguages(){
		return isAskingFor2Languages()|| isAskingForNativeOnly() || isAskingForTargetLanguage();
	}

	private static boolean isAskingForTargetLanguage() {
		// The target-only case: the app has a single language but more than one possible target
		// locality.
		return !D.getAppDefinition().has2Languages() && D.getAppState().hasMoreThanOnePossibleTargetLocality(); 
	}

	public static boolean isAskingForNativeOnly() {
		return isSingleTargetLanguageApp();
	}

	public static boolean isAskingFor2Languages() {
		return D.getAppDefinition().has2LanguagesThatCanBeChanged() ||  isSingleTargetLanguageAppWithMultipleTargetOptions();
		
	}

	public static boolean isSingleTargetLanguageAppWithMultipleTargetOptions() {
		return isSingleTargetLanguageApp() && D.getAppState().hasMoreThanOnePossibleTargetLocality();
	}

	public static boolean isSingleTargetLanguageApp() {
		// The app has two languages, but its definition does not allow changing the target
		// language.
		return !D.getAppDefinition().canChangeTargetLanguage() && D.getAppDefinition().has2Languages();
	}

	

	private void askForLanguage2() {
		
			askForLanguage(D.getSettings().getNativeLocality(),
					activity.getResources().getString(R.string.Select_Your_Native_language), localitiesNative);
		
	}

	private void askForLanguage(Locality defaultValue, String title, Locality[] localities) {
		// Replaces the list adapter with flag rows for the given array. A tapped row's position is
		// the index into this same array that setValue reads.
		wheel.setAdapter(new FlagSelectionAdapter(localities, activity));
	}

	/**
	 * Returns the index of the first locality equal to defaultValue, or 0 when there is no match
	 * or the array is empty.
	 */
	private int getCurrentItemIndex(Locality defaultValue, Locality[] localities) {
		int i = 0;
		for (Locality l : localities) {
			if (l.equals(defaultValue)) {
				return i;
			}
			i++;
		}
		return 0;
	}


}
