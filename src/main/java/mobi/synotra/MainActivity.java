/*
 * Entry activity here; onCreate just forwards to AbstractMainActivity, which runs start-up.
 */
package mobi.synotra;

import android.os.Bundle;

import mobi.selvito.AbstractMainActivity;

public class MainActivity extends AbstractMainActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


}
