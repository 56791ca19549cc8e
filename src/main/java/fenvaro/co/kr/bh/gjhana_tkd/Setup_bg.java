/*
 * Shows the background setup layout and gets the vibrator service and the "PrefName" preferences,
 * but attaches no handlers.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;

public class Setup_bg extends Activity {
  android.os.Vibrator vibe;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setup_bg);
    vibe = (android.os.Vibrator) this.getSystemService(VIBRATOR_SERVICE);
    getSharedPreferences("PrefName", MODE_PRIVATE);


  }

}
