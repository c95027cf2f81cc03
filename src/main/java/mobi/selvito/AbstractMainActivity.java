/*
 * Runs app start-up: onCreate creates the shared D state and an AppInitialiser, then two
 * background tasks start. One loads the localities, unzipping the products again and retrying once
 * if loading fails; the other runs initApp and Flurry setup. When the initialiser task ends, the
 * start image becomes tappable and a Handler-driven check polls every 100 ms. It navigates home
 * only when the initialiser reports finished, the first-run language popup has been dismissed and
 * locality loading has not failed. Before going home it records that the app has run on this
 * device and stores the native locality that matches the device locale.
 */
package mobi.selvito;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.Locale;

import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.StartLanguageSelectionPopup;
import mobi.selvito.domain.Locality;
import mobi.selvito.resources.LocalResourceNotAvailableAndRemoteLoadingFailedException;
import mobi.selvito.util.FlurryUtils;

/**
 * Start screen. It runs a locality-loading task and an app-initialising task, and goes home only
 * once the initialiser has finished, no language popup is showing and the localities have loaded.
 */
public class AbstractMainActivity extends BaseActivity {

    /**
     * Created in preSetup before setup runs, so both background tasks and isLoadedAndReady can use
     * it without a null check.
     */
    public AppInitialiser _initialiser;
    /**
     * Non-null from the moment the popup is built until its dismiss listener clears it; while it
     * is set, isLoadedAndReady is false.
     */
    StartLanguageSelectionPopup languagePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // preSetup must come first: it calls D.init and creates _initialiser, and the tasks
        // started in setup use both.
        preSetup(savedInstanceState);
        setup();

    }

    /**
     * Set while a status-check loop started through goToAppIfFinishedLoadingAndReTry is running,
     * so later calls of that method start no second loop until goToApp resets it.
     */
    boolean alreadyTryingToStart = false;

    /**
     * Set when the localities could not be loaded, so the app never goes home behind the warning.
     */
    boolean resourceLoadingFailed = false;

    private void setup()
    {

        // The Handler is bound to the UI thread here, before any task can start mStatusChecker,
        // which posts its retries through it.
        mHandler = new Handler();
        loadLanguages();

        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                /*** INITIATION of the app and flurry ***/
                _initialiser.initApp();
                // setupFlurryAsync calls Thread.run, so Flurry setup runs on this background
                // thread straight after initApp returns.
                setupFlurryAsync();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                // onPostExecute runs on the UI thread; the start image becomes clickable only
                // after initApp has returned, and then the polling loop starts.
                setupMainImage();
                goToAppIfFinishedLoadingAndReTry();

            }

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }
        }.execute(new String[]{""});

    }



    private void loadLanguages()
    {

        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                _initialiser.copyFromProducts();

                /*** Part of INITATION check if we can load languages ***/
                try {
                    D.getAppState().loadAllLocalities();
                } catch (LocalResourceNotAvailableAndRemoteLoadingFailedException e) {

                    // On the first failure the products are unzipped again and loading is retried
                    // once; a second failure comes back as a non-null result.
                    reUnZipProducts();

                    try {
                        D.getAppState().loadAllLocalities();
                    } catch (LocalResourceNotAvailableAndRemoteLoadingFailedException e2) {
                        return "ERROR";
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                // A non-null result means both loading attempts failed; null means the localities
                // loaded and the first-run language prompt may be shown.
                if(result!= null)
                {
                    //we have a problem
                    resourceLoadingFailed = true;

                    // problem with having some local resources not available AND
                    // remote resources failing to load. Lets warn the user and die
                    AlertDialog alertDialog = new AlertDialog.Builder(getMe())
                            .setTitle("Resource loading not possible")
                            .setMessage("The app needs Internet connection and external storage. There is an issue with either of those and so the app is not able to start. Please try again later")
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog's only button ends the whole process; until then
                                    // the poll keeps rescheduling, because resourceLoadingFailed
                                    // keeps isLoadedAndReady false.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            })

                            .show();


                }
                else
                {

                    promptForLanguages();

                }

            }

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }
        }.execute(new String[]{""});

    }







    /**
     * Prompts only on the first run, before goToApp has stored the initialised flag, and only when
     * the popup class itself agrees.
     */
    private boolean shouldPromptLanguages() {
        return isNewAppUser() && StartLanguageSelectionPopup.shouldPromptForLanguages();
    }

    private boolean isNewAppUser() {
        return !hasUsedAppBefore();
    }


    private void promptForLanguages() {


        if (shouldPromptLanguages()) {

            final AbstractMainActivity activity = this;

            // onPostExecute already runs on the UI thread, and there runOnUiThread executes the
            // runnable at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    languagePopup = new StartLanguageSelectionPopup();
                    languagePopup.showLanguagePopup(activity, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {

                            // Dismissal is what lets start-up continue: it clears languagePopup
                            // and asks for another readiness check.
                            finishPopup();
                        }
                    });
                }
            });
        }
    }



    public boolean isShowingLanguagePrompt() {

        return languagePopup != null;
    }


    /**
     * If a poll is already running, the retry call does nothing, and the running poll sees the
     * cleared popup on its next tick.
     */
    public void finishPopup() {

        languagePopup = null;

        goToAppIfFinishedLoadingAndReTry();
    }


    // the app is loaded, the language popup is not showing and the localities did not fail
    private boolean isLoadedAndReady() {

        return _initialiser.isFinished() && languagePopup==null && !resourceLoadingFailed;
    }



    private void goToAppIfFinishedLoading() {

        // Checks once on the calling thread; if not ready, mStatusChecker reschedules itself
        // through mHandler every mInterval milliseconds until goToApp removes it.
        mStatusChecker.run();

    }



    /**
     * Synchronized together with the flag, so two callers cannot both start a polling loop.
     */
    private synchronized void goToAppIfFinishedLoadingAndReTry() {
        // If the initialisation is already ongoing, don't start another.
        if(!alreadyTryingToStart) {

            alreadyTryingToStart = true;
            goToAppIfFinishedLoading();

        }
    }

    private void goToApp() {

        // The app has loaded. Set it in the settings
        D.getSettings().setAppBeenInitialisedOnThisDevice();

        // Stop checking for loading status
        mHandler.removeCallbacks(mStatusChecker);
        // Cleared so that a later finishPopup or task completion can start a new loop.
        alreadyTryingToStart = false;

        setNativeLocale();

        getNavigator().goHome();

    }


    protected void preSetup(Bundle savedInstanceState)
    {
        // D is initialised before super.onCreate and before the AppInitialiser, which receives
        // this activity.
        D.init(this);

        //create a new initialiser,
        _initialiser = new AppInitialiser(this);

        super.onCreate(savedInstanceState);

        /*** inflate the main activity layout ***/
        setContentView(R.layout.main_selvito);

        // Needs the layout set just above, because it looks up the title views in it.
        setupImageDimensions();

    }

    /**
     * Reads the flag that goToApp sets, so it is false only until the first start-up that reaches
     * home.
     */
    private boolean hasUsedAppBefore() {
        return D.getSettings().hasAppBeenInitialisedOnThisDevice();
    }

    //==============
    // FLURRY ANALYTICS
    // setup
    //==============


    private void setupFlurryAsync() {
        // Thread.run() executes on the calling thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                setupFlurry();
            }
        }).run();
    }

    private void setupFlurry() {

        // Starts a session only when FlurryUtils allows it; onStop checks the same condition
        // before ending the session.
        if (FlurryUtils.isFlurryEnabled(this)) {

            String flurryKey = getResources().getString(R.string.setting_flurry_key);
            FlurryAgent.onStartSession(this, flurryKey);

            // configure Flurry
            FlurryAgent.setCaptureUncaughtExceptions(true);
            FlurryAgent.setReportLocation(true);
        }
    }


    protected void setupImageDimensions() {

        //setup title fonts

        TextView mainImage = (TextView) findViewById(R.id.SelviToTitle);
        // Both font files named in Constants must exist in the app's assets.
        TextView mainImage2 = (TextView) findViewById(R.id.SelviToAppTitle);

        Typeface ttfTitle1 = Typeface
                .createFromAsset(getAssets(), Constants.FONT_INTRO_HEADER1);

        Typeface ttfTitle2 = Typeface
                .createFromAsset(getAssets(), Constants.FONT_INTRO_HEADER2);

        mainImage.setTypeface(ttfTitle1);
        mainImage2.setTypeface(ttfTitle2);

    }

    protected void setupMainImage() {

        // Subclasses can point at another view by overriding getMainImageId; that view must exist
        // in the layout, or findViewById returns null.
        View mainImage = findViewById(getMainImageId());

        mainImage.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // A tap runs one check at once, without looking at alreadyTryingToStart.
                        goToAppIfFinishedLoading();
                    }
                });
    }

    protected int getMainImageId() {
        return R.id.mainImageFrontPage;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (FlurryUtils.isFlurryEnabled(this)) {
            FlurryAgent.onEndSession(this);
        }
    }




    //=====================
    // LANGUAGES AVAILABLE
    //=====================


    /*** called after a resource unavailable error to unzip the products again ***/
    public void reUnZipProducts()
    {
        _initialiser.unZipProducts();
    }

    // no drawer image on the start screen
    @Override
    public int getDrawerImageId() {
        return 0;
    }

    // pick the native locality matching the device locale, else the first one
    private void setNativeLocale() {

        // Example: with device locale en_US, a locality whose id contains "en" passes the fourth
        // test even when its name and full id differ. With no match, the first native locality is
        // stored, so the array needs at least one entry.
        Locality [] appLocality = D.getAppState().getNativeLocalities();
        Locality [] newLoc = null;

        for(int i=0; i< appLocality.length; i++)
        {
            if(appLocality[i].getName().equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())
                    || appLocality[i].getId().equalsIgnoreCase(Locale.getDefault().toString())
                    || appLocality[i].getId().contains(Locale.getDefault().toString())
                    || appLocality[i].getId().contains(Locale.getDefault().toString().substring(0,2))
                    )
            {

                // The first match wins.
                newLoc = new Locality[1];
                newLoc[0] = appLocality[i];
                break;
            }

        }



        // newLoc is either null or holds exactly one match, so appLocality[0] is the match or the
        // original first entry.
        if(newLoc!=null && newLoc.length > 0) appLocality = newLoc;


        D.getSettings().setLocalityNative(appLocality[0]);

    }




    private Handler mHandler;
    /**
     * Delay between readiness checks; at 100 ms the loop checks ten times a second.
     */
    private int mInterval = 100; // check interval in milliseconds

    /**
     * Reschedules itself until ready; mHandler.removeCallbacks in goToApp cancels any pending
     * post.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {

            if (isLoadedAndReady()) {
                goToApp();
            } else {
                mHandler.postDelayed(mStatusChecker, mInterval);
            }


        }
    };


}
