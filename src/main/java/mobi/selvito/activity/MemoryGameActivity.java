/*
 * Runs the timed memory card game screen. createModel builds the game model from every pack or
 * only the current one, and setupGrid hands that model to the grid as both click listener and
 * adapter data. In play mode a countdown runs, and its length and points per match come from the
 * chosen difficulty. updateScore turns the model's match count into points, and showScore saves a
 * beaten high score and opens ScoreActivity. countDownTimer, countDownMillis and
 * countdownstartfirsttime are shared by the lifecycle methods, resetTimer and startTimer, and
 * startTimer builds a timer only while countdownstartfirsttime is true.
 */
package mobi.selvito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Random;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.domain.GameActivity;
import mobi.selvito.domain.Locality;
import mobi.selvito.memory.MemoryGameAdapter;
import mobi.selvito.memory.MemoryGameLevel;
import mobi.selvito.memory.MemoryGameModel;
import mobi.selvito.util.LayoutUtils;
import mobi.selvito.util.TextUtils;

public class MemoryGameActivity extends
		AbstractGameActivity<MemoryGameLevel, MemoryGameActivity, MemoryGameModel>
	implements GameActivity {

	public static final String MEMORY = "memory";
	protected Random random = new Random();

	/**
	 * Null whenever no countdown is held; onPause, resetTimer and showScore cancel it and set it
	 * back to null.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Set only in onFinish; once true, every resetTimer call restarts the countdown.
	 */
	private boolean hasTimerFinished;
	private int successPoint;
	private TextView timerView;
	/**
	 * Holds the full length after setCountDown, and the time left once ticks begin.
	 */
	private int countDownMillis = 120000;
	private int score = 0;
	/**
	 * Gate for startTimer: true means the next startTimer call may build a new timer; it is set
	 * true wherever the old timer is dropped.
	 */
	Boolean countdownstartfirsttime= false;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memory);
		setUpLevel(R.id.memory_level);
		Log.e("level name ----", D.getSettings().getMemoryGameLevel().getLabel(this));

		setupDimensions();
		initDrawer();
		// Must run before setView, because startTimer reads countDownMillis when it builds the timer.
		setCountDown();
		countdownstartfirsttime = true;
		setView();
	}

	private void setView() {
		timerView= (TextView) findViewById(R.id.memory_timer);
		if(getSettings().isPlayModeOn()){
			startTimer();
		}else{
			timerView.setVisibility(View.GONE);
			getScoreTextView().setVisibility(View.GONE);
		}
		
	}

	/**
	 * Rebuilds the grid for the current model and refreshes the score text; with goManual the
	 * countdown restarts only under resetTimer's conditions.
	 */
	public void initUI(boolean goManual) {
		
		setupDimensions();
		setupGrid();
		getScoreTextView().setText(getString(R.string.score)+" : "+score);
		if(goManual){
			resetTimer(goManual);
		}

	}
	
	
	  public  void setupGrid() {
			
		  	getPicsGrid().setSelector(R.color.empty_selector);
			getPicsGrid().setNumColumns(getColumnCount());
			// The model itself handles cell clicks and also backs the adapter, so taps and drawn
			// cards share one state.
			getPicsGrid().setOnItemClickListener(getModel());
			getPicsGrid().setAdapter(new MemoryGameAdapter(MemoryGameActivity.this, getModel()));

			getPicsGrid().invalidate();
		}

	
	private void setupTimer() {
	}
	
	 protected boolean canResumeGame() {
	        return super.canResumeGame() && isSameMode();
	    }

	 // The saved model is only reusable if it was built for the current image/label setting
	 private boolean isSameMode() {
	        return D.getSettings().isImageOnlyMemoryGame() == !model.isLabelImageMode();
	    }
	 
	 public void  resetTimer(final boolean levelQuestionChanged){
		 runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	// Restarts when the question changed while a timer existed, or after a
		        	// countdown ended; any other call does nothing. Example: a HARD game that ran
		        	// out then restarts at 40000 ms.
		        	if((levelQuestionChanged && countDownTimer!=null) || hasTimerFinished){
		        		if(countDownTimer!=null){
		        			countDownTimer.cancel();
				        	countDownTimer = null;
		        		}
		        		countdownstartfirsttime = true;
		        		setCountDown();
		        		startTimer();
		        	}
		        }
		    });
	  }

	@Override
	 protected void resetScore(final boolean levelChanged) {
		 runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
		        	score = 0;
		        	getScoreTextView().setText(getString(R.string.score)+" : "+score); 
		        }
		    });
	 }
	
	  // Timer length and points per match depend on the selected difficulty
	  private void setCountDown(){
		// Matches by label text; if no label matches, the previous length and points stay.
		if (D.getSettings().getMemoryGameLevel().getLabel(this).equals(MemoryGameLevel.EASY.getLabel(this))){
			countDownMillis = 120000;
			successPoint = 50;
		}else if (D.getSettings().getMemoryGameLevel().getLabel(this).equals(MemoryGameLevel.NORMAL.getLabel(this))){
			countDownMillis = 80000;
			successPoint = 100;
		}else if (D.getSettings().getMemoryGameLevel().getLabel(this).equals(MemoryGameLevel.HARD.getLabel(this))){
			countDownMillis = 40000;
			successPoint = 150;
		}
	  }
	  
	  
	private void startPackOnClick() {
		timer.startTimer();
	}

	

	@Override
	protected MemoryGameModel createModel() {
		BaseCardsModel model;
		// All-packs mode draws cards from several packs; otherwise only the current pack is used.
		if (D.getAppState().isAllPacksMode()) {
			model = getMultiCardModel();
		} else {
			model = getCurrentPackCardsModel();
		}
		return new MemoryGameModel(this, model, getCurrentLevel(),
				getSettings().isImageOnlyMemoryGame());
	}

	private TextView getScoreTextView(){
		return (TextView)findViewById(R.id.memory_score);
	}
	
	private GridView getPicsGrid() {
		return (GridView) findViewById(R.id.memoryGripd);
	}

	
	public int getColumnCount(){
		return getModel().getLevel().getColumns();
	}

	

	@Override
	protected String getGameName() {
		return MEMORY;
	}

	public int getRowCount() {
		return getModel().getLevel().getRows();
	}

	/**
	 * Cell size comes from the level's row and column counts fitted into the grid view.
	 */
	public int getGridImageDimen() {
		return LayoutUtils.getAvailableImageDimension(this, getRowCount(),
				getColumnCount(), R.id.memoryGripd);
	}

	private void setupDimensions() {
		setTopBannerHeight(R.id.memory_topbanner);
		LayoutUtils.setWidthToDeviceWidth(this, R.id.memoryGripd);
		LayoutUtils.setHeightToRemaining(this, R.id.memoryGripd, new int[]{R.id.memory_topbanner});
		LayoutUtils.setPaddingsToPercentage(this, R.id.memoryGripd, 0.04);
		LayoutUtils.setTopMarginToHeightOf(this, R.id.memoryGripd,R.id.memory_topbanner);
	}
	
	
	
	public void setTextSize(String text, TextView textView){
		
		int width = getGridImageDimen();
		// Starts at half the cell size, e.g. a 200 px cell gives 100, and lets TextUtils shrink it
		// to fit.
		int defaultFontSize = (int) (width*0.50);
		TextUtils.resizeTextStartingFromDefinedSize(textView,
				width, width, text, defaultFontSize);
		
	}

	
	@Override
	protected void onPause() {
		// Dropping the timer and reopening the gate lets onResume build a fresh timer from the
		// time left in countDownMillis; if no timer existed, the gate stays as it was.
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer = null;
			countdownstartfirsttime = true;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts again, with the time left, a countdown that onPause stopped.
		if (getSettings().isPlayModeOn()) {
			startTimer();
		}
	}
	

	@Override
	protected AppMode getMyMode() {
		return AppMode.MEMORY;
	}
	
	public void  updateScore(final int successCount){
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	    		// Recomputed from the total matches, not added to; e.g. 3 matches on HARD give 3 ×
	    		// 150 = 450.
	    		score = successCount * successPoint;
	    		getScoreTextView().setText(getString(R.string.score)+" : "+score);
	        }
	    });
		
	}
	
	
	public boolean isLabelImageMode() {
		return getModel().isLabelImageMode();
	}

	@Override
	public int getDrawerImageId() {
		return R.id.memory_context;
	}


	public void playCardSound(Locality languageId, Card card) {
		audioFlagsHelper.playCardSound(languageId, card);
	}

	
	private void startTimer() {
		
		if (countdownstartfirsttime) {
			countdownstartfirsttime = false;
			 // Ticks once per second, starting from countDownMillis, which setCountDown or the
			 // last tick set.
			 countDownTimer = new CountDownTimer(countDownMillis, 1000) {
			     @Override
			     public void onTick(long millisUntilFinished) {
			    	 // Example: 83500 ms left gives 83 s, which shows as "01:23".
			    	 // Kept so that a countdown stopped by onPause goes on with the time left.
			    	 countDownMillis = (int) millisUntilFinished;
			    	 int seconds = (int) (millisUntilFinished / 1000);
			    		int minutes = seconds / 60;
			    		seconds = seconds % 60;
			    		timerView.setText(String.format("%02d:%02d", minutes, seconds));
			    	 
			     }

			     @Override
			     public void onFinish() {
			    	
			    		 // The flag is set first so a later resetTimer restarts the countdown even
			    		 // though the question did not change.
			    		 hasTimerFinished = true;
			    		 countDownTimer.cancel();
			    		 packFinished();
			    	Log.e("Done", "Timer finished");
			     }
			  }.start();
		 } 
	}

	@Override
	public void showScore() {
		Log.e("MemoryGameActivity","showScore");
		int bestScore= getSettings().getMemoryHighScore();
		
		
		// The stored best is replaced only when strictly beaten; a tie keeps the old value.
		if(bestScore < score){
			bestScore = score;
			getSettings().setMemoryHighScore(score);
		}
		
		if(countDownTimer !=null){
			countDownTimer.cancel();
			// The pack is over, so coming back to this screen starts no countdown.
			countDownTimer = null;
		}
		// The pack model and stored game models are cleared before leaving, so returning here does
		// not reuse the finished game.
		getCurrentPackCardsModel().reset();
		getAppState().clearGameModels();
		Intent i= new Intent(this,ScoreActivity.class);
		// Score and best score go to ScoreActivity as strings, along with the time and the game
		// name.
		i.putExtra("SCORE",""+score); 
		i.putExtra("TIME",getTime());
		i.putExtra("SOURCE", getGameName());
		i.putExtra("MAXSCORE", ""+bestScore);
		startActivityForResult(i, 0);
	}
        
	@Override
	public void onBackPressed(){
		super.onBackPressed();
    	// Stops the countdown so onFinish cannot run packFinished after the user leaves.
    	if(countDownTimer !=null){
			countDownTimer.cancel();
    	}
    }
	
}
