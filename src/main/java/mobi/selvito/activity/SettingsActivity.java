/*
 * Builds the settings screen and keeps it in step with stored settings. onCreate inflates the
 * layout and calls loadEverything, which wires the on/off switches, the card-count spinners, the
 * share-button sizes and the language rows; the quiz-mode checkboxes and the drawer come after.
 * Each switch, checkbox and spinner writes its value back through getSettings() under a string key
 * as soon as it changes, so there is no separate save step. All button clicks go through the one
 * onClick dispatcher to intent-building helpers, which check for installed packages before aiming
 * a share at Twitter or Facebook.
 */
package mobi.selvito.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.QuizMode;
import mobi.selvito.settings.SettingsStorage;
import mobi.selvito.util.EmailUtils;
import mobi.selvito.util.FlurryUtils;
import mobi.selvito.util.LanguageUtils;
import mobi.selvito.util.LayoutUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds each quiz-mode checkbox that setupCheck registers, so every checkbox's listener can
	 * scan all of them and keep at least one checked.
	 */
	List<CheckBox> boxes=new ArrayList<CheckBox>();
	private void setUpDimensions() {
		this.setTopBannerHeight(R.id.settings_topbanner);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// Nothing reached from loadEverything reads mPrefs, so it can run before mPrefs is
		// assigned below.
		loadEverything();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		findViewById(R.id.leftButtons).getLayoutParams().width = getLeftSizeWidth();
		findViewById(R.id.rightButtons).getLayoutParams().width = getRightSizeWidth();

		setupStoreLink();
		findViewById(R.id.buttonRate).setOnClickListener(this);

		findViewById(R.id.Twitter).setOnClickListener(this);
		findViewById(R.id.buttonFacebook).setOnClickListener(this);
		findViewById(R.id.buttonEmail).setOnClickListener(this);
		findViewById(R.id.buttonSms).setOnClickListener(this);

		findViewById(R.id.report).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);

		TextView appVersion = (TextView) findViewById(R.id.appVersion);
		appVersion.setText(getResources().getString(R.string.app_version) + " " + getResources().getString(R.string.screensize));

		RadioButton rbimage = (RadioButton) findViewById(R.id.toggle_imageonlywordquiz);
		RadioButton rbword = (RadioButton) findViewById(R.id.toggle_wordonly_wordquiz);

		new GRadioGroup(new RadioButton[] { rbimage, rbword });

		// isImageQuiz defaults to true, so with nothing stored the image button is checked. The
		// word branch runs only when isImageQuiz is false and isWordQuiz is true. If both are
		// false, neither button is touched.
		if (mPrefs.getBoolean("isImageQuiz", true)) {
			rbimage.setChecked(true);
			rbword.setChecked(false);
		} else if (mPrefs.getBoolean("isWordQuiz", false)) {
			rbimage.setChecked(false);
			rbword.setChecked(true);
		}
		setUpDimensions();
		setupQuizModeRadio();
		initDrawer();
	}

	private void setupStoreLink() {
		// The store row is clickable only when the Play Store package is installed; otherwise the
		// row is hidden, so it never offers a rating path that cannot open.
		if (isGooglePlayAvailable()) {

			findViewById(R.id.playStoreRow).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RatePopup.ratePositive(getMe());
				}
			});
		}else{
			LayoutUtils.hide(getMe(), R.id.playStoreRow);
		}
		findViewById(R.id.website).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						goToWebsite();
					}
		});
		
	}

	private boolean isGooglePlayAvailable() {
		return isPackageInstalled("com.android.vending", this);
	}

	private void setupQuizModeRadio() {
		setupCheck( R.id.radio_quiz_images, QuizMode.IMAGE_QUIZ);
		setupCheck( R.id.radio_quiz_translations, QuizMode.TRANSLATION_QUIZ);
	}

	
	/**
	 * The box is added to boxes before its listener is attached, so the listener's scan always
	 * includes the box itself.
	 */
	private void setupCheck( int id, final QuizMode mode) {
		CheckBox c =(CheckBox)findViewById(id);
		boxes.add( c);
		c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// at least one quiz mode must stay checked
				boolean isOk=false;
				// The scan runs after the change has happened. Example: images checked,
				// translations unchecked, and the user unchecks images. No box is left checked, so
				// isOk is false and the box is re-checked. That fires this listener again, which
				// now finds a checked box and stores true.
				for(CheckBox cc:boxes){
					if (cc.isChecked())isOk=true;
				}
					if (isOk)
				getSettings().setBooleanProperty( mode.getPropertyKey(), isChecked);
					else buttonView.setChecked(true);
			}
		});
		// The listener is already attached here. If the stored value differs from the layout's
		// initial state, restoring it runs the listener, which writes the same value back.
		c.setChecked(getSettings().getBooleanProperty( mode.getPropertyKey(), mode.isPropertyDefaultValue()));
	}

	private int getLeftSizeWidth() {
		// The left column takes 55 percent of the device width, as computed by LayoutUtils.
		return LayoutUtils.getPercentualWidth(this, 55);
	}

	private int getRightSizeWidth() {
		int deviceWidth = LayoutUtils.getDeviceWidth(this);
		// The right column gets whatever the left leaves. For example, if the left returns 594 on
		// a 1080-pixel screen, this returns 486. The share rows and buttons are sized from this
		// value.
		return deviceWidth - getLeftSizeWidth();
	}

	private String getAppName() {
		Resources res = getResources();
		return res.getString(R.string.app_name);
	}

	private void loadEverything() {
		setupOnOffButtons();
		setupButtons();
		LanguageUtils languageUtils = new LanguageUtils(this,
			R.id.language1_image,
			R.id.language_2_image,
			R.id.language_2_row, R.id.language1_title, R.id.languge1Row);
		languageUtils.setOnChangeCallBack(new Function<Void, Void>(){

			@Override
			public Void apply(Void input) {
				refresh();
				return null;
			}
			
		});
		languageUtils.setupLanguageButtons();
		
		// With only one language there is no second-language switch and no translation quiz, so
		// both rows are hidden.
		if (!D.getAppDefinition().has2Languages()) {
			hideEnabledSecondLanguageRow();
		}
		
		// When the mixed quiz is not available, its three rows and the translation-quiz checkbox
		// row are hidden. The checkbox itself is still wired by setupQuizModeRadio.
		if ( !AppMode.MIXED_QUIZ.isAvailableInThisApp()){
			LayoutUtils.hide(this, R.id.mixed_row1);
			LayoutUtils.hide(this, R.id.mixed_row2);
			LayoutUtils.hide(this, R.id.mixed_row0);
			LayoutUtils.hide(this, R.id.radio_quiz_translations_row);
		}
	}



	

	private void hideEnabledSecondLanguageRow() {
		LayoutUtils.hide(this, R.id.enabledLanguage2Row);
		LayoutUtils.hide(this, R.id.radio_quiz_translations_row);
		
	}

	/**
	 * Dispatches by view id; an id that matches none of these branches does nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.buttonRate) {
			showRateScreen();
		} else if (id == R.id.Twitter) {
			shareByTwitter();
		} else if (id == R.id.buttonFacebook) {
			shareByFacebook();
		} else if (id == R.id.buttonEmail) {
			shareByEmail();
		} else if (id == R.id.buttonSms) {
			shareBySms();
		} else if (id == R.id.report) {
			reportBadWord();
		} else if (id == R.id.help) {
			contact();
		}
	}

	private void contact() {
		EmailUtils.openContactEmail(this);
	
	}

	private void goToWebsite() {
		
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse( "http://www.app-website.example/"));
		startActivity(browse);
	
	}

	private void reloadPage() {
		D.getNavigator().goToSettings();
	}

	private void setupButtons() {
		// Share rows get 80 percent of the right width, truncated by the int cast: 486 gives 388
		// (from 388.8).
		int topShareRowSize = (int) (getRightSizeWidth() * 0.8);
		findViewById(R.id.share_row1).getLayoutParams().width = topShareRowSize;
		findViewById(R.id.share_row2).getLayoutParams().width = topShareRowSize;

		setShareButtonDimen(R.id.buttonSms);
		setShareButtonDimen(R.id.buttonEmail);
		setShareButtonDimen(R.id.buttonFacebook);
		setShareButtonDimen(R.id.Twitter);
	}

	private void setShareButtonDimen(int id) {
		View button = findViewById(id);
		// Each share button is a square a quarter of the right width, using integer division: 486
		// / 4 gives 121.
		int buttonSize = (getRightSizeWidth() / 4);
		button.getLayoutParams().width = buttonSize;
		button.getLayoutParams().height = buttonSize;
	}

	private void reportBadWord() {
		new Feedbackpopup().showFeedbackPopup(this, true);
	}

	private void showRateScreen() {
		getNavigator().goToRateMe();
	}

	private void setupOnOffButtons() {
		// When labels are always upper case, the uppercase switch and its header are hidden and no
		// listener is set up for it.
		if (D.getAppDefinition().hasOnlyUpperCaseLabels()){
			LayoutUtils.hide(this, R.id.toggle_uppercase_row);
			LayoutUtils.hide(this, R.id.general_header_row);
		}else{
			// The key string is used exactly as written, so it must match wherever else the same
			// property is read.
			setupToggle(R.id.toggle_uppercase, "UPPEPRCASE", false);
		}
		
		setupToggle(R.id.toggle_language2, SettingsStorage.LOCALITY_NATIVE_ON, SettingsStorage.LOCALITY_NATIVE_ON_DEFAULT);
		setupToggle(R.id.toggle_romanised, SettingsStorage.LOCALITY_ROMANISED_ON, SettingsStorage.LOCALITY_ROMANISED_ON_DEFAULT);

		
		
		setupToggle( R.id.toggle_audio,SettingsStorage.AUDIOON, SettingsStorage.AUDIOON_DEFAULT);
		setupToggle( R.id.toggle_audio_game, "GAMEAUDIOON", true);
		

		// The memory-game switch uses the current isImageOnlyMemoryGame() result as its default,
		// so with nothing stored it shows whatever the settings object reports.
		if (D.getSettings().isMemoryGameEnabled()) {
			setupToggle( R.id.toggle_imageonlymemory, 
				"IMAGEONLYMEMORYGAME",
				D.getSettings().isImageOnlyMemoryGame());
		} else {
			LayoutUtils.hide(getMe(), R.id.memory_game_header);
			LayoutUtils.hide(getMe(), R.id.memory_game_image_row);
		}
		
		
		// The raw count is turned into text so setupSpinner can match it against the entries of
		// the card_number array.
		setupSpinner(R.id.how_many_cards, "QUIZ_HOW_MANY_CARDS", R.array.card_number, getSettings().getQuizCardCountRaw()+"");
		if (D.getSettings().isShuffledAbcEnabled()) {
			setupSpinner(R.id.how_many_cards_letters,
					"LETTERS_HOW_MANY_CARDS", R.array.card_number,getSettings().getLettersCardCountRaw()+"");
		} else {
			LayoutUtils.hide(getMe(), R.id.alpha_header);
			LayoutUtils.hide(getMe(), R.id.alpha_no_questions_row);
		}
		
	}
	
	private void setupSpinner(int id, final String propertyName, int arrayId, String current) {
		Spinner spinner = (Spinner) findViewById(id);
		 final String []values=getResources().getStringArray(arrayId);
		// currentPosition becomes the index of the first array entry equal to current; matching is
		// by exact string.
		int currentPosition=0;
		for(String str:values){
			if (current.equals(str))break;
			currentPosition++;
		}
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, arrayId,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(currentPosition);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The stored value is the array text at the chosen position, so the setting holds
				// the same string the spinner shows.
				getSettings().setStringProperty(propertyName, values[position]);
			}

			

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	
	private void setupToggle( int id, final String propertyName, boolean defaultValue) {
		Switch toggle = (Switch) findViewById(id);
		
		// The on and off captions are the localized strings in upper case.
		String on = this.getResources().getString(R.string.on).toUpperCase();
		String off = this.getResources().getString(R.string.off).toUpperCase();
		
		toggle.setTextOff(off);
		toggle.setTextOn(on);
		
		// Unlike setupCheck, the state is restored before the listener is attached, so restoring a
		// switch never writes to settings.
		toggle.setChecked(getSettings().getBooleanProperty(propertyName, defaultValue));
		toggle.setOnCheckedChangeListener(new ToggleClickListerner( propertyName));
	}
	
	/**
	 * One listener is created per switch. It holds that switch's property key and stores each new
	 * checked state under it right away.
	 */
	class ToggleClickListerner implements CompoundButton.OnCheckedChangeListener {

		String propertyName;

		public ToggleClickListerner(String propertyName) {
			this.propertyName = propertyName;
		}

		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			getSettings().setBooleanProperty(propertyName, isChecked);
			
			
		};
		

	}

	/**
	 * Opens an sms: URI with the share text in the sms_body extra. If building the text or
	 * starting the activity throws (for example when no app handles sms:), the catch falls back to
	 * the generic share chooser.
	 */
	private void shareBySms() {
		try {
			FlurryUtils.logEvent(this, "shareBySms");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
			intent.putExtra("sms_body", getSmsShareText());

			startActivity(intent);

		} catch (Exception e) {
			shareByApp();
		}
	}
	
	/* SHARE OPTIONS */
	/** Shares text and title though Twitter */
	protected void shareByTwitter() {

		FlurryUtils.logEvent(this, "shareByTwitter");
		shareByTwitt();

	}

	/** Shares text and title though Facebook */
	protected void shareByFacebook() {

		FlurryUtils.logEvent(this, "shareByFacebook");
		shareByFb();

	}

	/** Shares text and title using a content picker. */
	protected void shareByEmail() {
		FlurryUtils.logEvent(this, "shareByEmail");
		shareByApp();
	}

	

	/**
	 * Formats the localized share_text with "app name @ store URL". If that throws, it builds the
	 * same text from the default-locality strings instead.
	 */
	private String getShareText() {
		String shareText;
		try {
			shareText = getString(R.string.share_text, getAppDetailsString());
		} catch (Exception e) {
			shareText = getStringInDefaultLocality(R.string.share_text,
					getAppDetailsStringInDefault());
		}
		return shareText;
	}

	private String getAppDetailsStringInDefault() {

		return getStringInDefaultLocality(R.string.app_name) + " @ " + getGoogleUrl();
	}

	/**
	 * Has no fallback of its own. Any exception reaches the try in shareBySms, which then uses
	 * shareByApp.
	 */
	private String getSmsShareText() {
		return getString(R.string.share_text, getAppDetailsString());
	}

	private String getAppDetailsString() {

		return getAppName() + " @ " + getGoogleUrl();
	}

	private String getGoogleUrl() {

		// The store link is the constant prefix followed by this app's package name, so it points
		// at whichever package is running.
		return Constants.GOOGLE_PLAY_URL + getPackageName();
	}

	/**
	 * A plain-text ACTION_SEND shown through a chooser. The email button uses it, and so does the
	 * SMS fallback.
	 */
	private void shareByApp() {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, getShareText());
		share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title, getAppName()));

		startActivity(Intent.createChooser(share, "Share " + getAppName()));

	}

	private void shareByTwitt() {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, getShareText());
		share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title, getAppName()));
		// The share goes to the Twitter app only when its package is installed; otherwise only a
		// toast is shown and nothing is shared.
		if (isPackageInstalled("com.twitter.android", this)) {
			share.setPackage("com.twitter.android");
			startActivity(Intent.createChooser(share, "Share"));
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.no_tw_acc), Toast.LENGTH_LONG).show();
		}
	}

	private void shareByFb() {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, getShareText());
		share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title, getAppName()));

		// Facebook Lite is tried before the main Facebook app. If neither is installed, a toast is
		// shown and the Facebook website opens in a browser instead.
		if (isPackageInstalled("com.facebook.lite", this)) {
			share.setPackage("com.facebook.lite");
			startActivity(Intent.createChooser(share, "Share"));
		}

		else if (isPackageInstalled("com.facebook.katana", this)) {
			share.setPackage("com.facebook.katana");
			startActivity(Intent.createChooser(share, "Share"));
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.no_fb_acc), Toast.LENGTH_LONG).show();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com"));
			startActivity(i);
		}

	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed; that
	 * exception is the only path that yields false.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	

	/**
	 * Static, and reassigned in each onCreate from the default shared preferences. It is read only
	 * for the isImageQuiz and isWordQuiz flags.
	 */
	public static SharedPreferences mPrefs;

	@Override
	public int getDrawerImageId() {
		return R.id.settings_context;
	}


}
