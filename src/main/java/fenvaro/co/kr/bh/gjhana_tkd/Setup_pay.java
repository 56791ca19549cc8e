/*
 * Shows the payment setup layout with one button that vibrates briefly and then opens the phone
 * dialer with a fixed number already filled in, leaving the user to place the call.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

public class Setup_pay extends Activity {
  Button button1;
  android.os.Vibrator vibe;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setup_pay);
    vibe = (android.os.Vibrator) this.getSystemService(VIBRATOR_SERVICE);
    button1 = (Button) findViewById(R.id.button1);
    getSharedPreferences("PrefName", MODE_PRIVATE);

    button1.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A 50 ms vibration gives tap feedback before the dialer opens.
        vibe.vibrate(50);
        Intent i = new Intent(Intent.ACTION_DIAL);
        i.setData(Uri.parse("tel:0000000000"));
        startActivity(i);

      }
    });



  }

}
