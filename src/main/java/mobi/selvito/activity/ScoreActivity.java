/*
 * Shows the SCORE, TIME and MAXSCORE extras of its intent, each after its label, and its button
 * goes home to a new game.
 */
package mobi.selvito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mobi.selvito.R;

/**
 * The end of a pack: its score, the time played and the best score. Replay goes home to a new game.
 */
public class ScoreActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        Intent intent = getIntent();
        // An absent extra comes back null and string concatenation shows it as "null".
        setLine(R.id.txtScore, R.string.score, intent.getStringExtra("SCORE"));
        setLine(R.id.text, R.string.time_label, intent.getStringExtra("TIME"));
        setLine(R.id.txtHighScore, R.string.score_best, intent.getStringExtra("MAXSCORE"));
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigator().goHome();
            }
        });
    }

    /**
     * Each line reads "<label> : <value>".
     */
    private void setLine(int viewId, int labelId, String value) {
        ((TextView) findViewById(viewId)).setText(getString(labelId) + " : " + value);
    }

    @Override
    public int getDrawerImageId() {
        // 0 means this screen has no drawer menu.
        return 0;
    }
}
