/*
 * Shows the alert text of a Parse push on a notification screen and, when its OK button is
 * pressed, hands the same push extras to OFActivity and closes. The push arrives as a JSON string
 * in the com.parse.Data extra; onCreate reads it once for display, and onClick forwards the whole
 * extras bundle unchanged.
 */
package net.norvoza.ninjaJamm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class PushActivity extends Activity implements OnClickListener{
	
	Button ok_btn;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("PushActivity","create.");
        
        setContentView(R.layout.notification);    
        ok_btn = findViewById(R.id.ok_btn_id);
        ok_btn.setOnClickListener(this);
        

        // Any failure here, such as missing extras, malformed JSON or no alert key, ends in a
        // short toast and leaves the message view unchanged.
        try {
        	Intent intent = getIntent();
            String jsonData = intent.getExtras().getString("com.parse.Data");
        	JSONObject jObject = new JSONObject(jsonData);
		    String message =  jObject.getString("alert");
		    Log.e("PushActivity","message: "+ message);
		    TextView tv = findViewById(R.id.message);
		    tv.setText(message);
        }catch(Exception ex){
        	Toast.makeText(getApplicationContext(), "Something went wrong with the notification", Toast.LENGTH_SHORT).show();
        }
        

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		
		case R.id.ok_btn_id:
			Intent myIntent = new Intent(this, OFActivity.class);
	        Intent intent = getIntent();
	        // Copies every extra of the incoming intent, so OFActivity receives the same
	        // com.parse.Data payload that was shown here.
	        myIntent.putExtras(intent.getExtras());
	        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(myIntent);
			this.finish();
			break;

		}

		
	}
}
