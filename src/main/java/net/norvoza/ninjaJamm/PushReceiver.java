/*
 * Extends the Parse push receiver to keep a copy of each incoming push payload on external
 * storage, to open OFActivity when a push notification is tapped, and to give notifications a
 * custom sound file. onPushReceive writes the raw JSON to a numbered file before letting the
 * superclass continue, onPushOpen forwards the push extras to OFActivity, and getNotification
 * adjusts the notification the superclass builds.
 */
package net.norvoza.ninjaJamm;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends ParsePushBroadcastReceiver {
	
    @Override
    public void onPushOpen(Context context, Intent intent) {
        Log.e("PushReceiver","Clicked");

        String jsonData = intent.getExtras().getString("com.parse.Data");
        // The alert is only logged; a missing alert key or bad JSON is logged as an error and
        // OFActivity is still started.
        try {
        	JSONObject jObject = new JSONObject(jsonData);
        	String message =  jObject.getString("alert");
        	Log.e("PushReceiver","message: "+ message);
        } catch(JSONException jex) {
        	Log.e("PushReceiver","push json error.");
        }
        
        ParseAnalytics.trackAppOpenedInBackground(intent);
        Intent i = new Intent(context, OFActivity.class);
        i.putExtras(intent.getExtras());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

	@Override
    protected void onPushReceive(Context context, Intent intent) {
		
        String jsonData = intent.getExtras().getString("com.parse.Data");
        File extStore = context.getExternalFilesDir(null);
        File notifsDir = new File(extStore, "notifs");
        notifsDir.mkdirs();
        
        // each notification is stored in a file named with the next free number
        File[] files = notifsDir.listFiles();
         // The new name is one more than the highest numeric file name; non-numeric names throw
         // and are skipped. For example, files 1, 3 and notes give 4, and an empty or unlistable
         // folder gives 1.
         int newFileName = 1;
         if(files !=null) {
         for(File f : files){
        	 try {
        	 int tmp = Integer.parseInt(f.getName());
        	 if(tmp>=newFileName) newFileName = tmp+1;
        	 } catch(Exception e) {
        		 e.printStackTrace();
        	 }
         }
         }
         
         
        try {
            File file = new File(notifsDir, Integer.toString(newFileName));
            file.createNewFile();
         
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			try (BufferedWriter bw = new BufferedWriter(fw)) {
			// Only the raw com.parse.Data string is written; an IO failure is printed and the push
			// is still passed on to the superclass below.
			bw.write(jsonData);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        
    	super.onPushReceive(context,intent);
	}
	@Override
	public Notification getNotification(Context context,
			Intent intent) {
		Notification n = super.getNotification(context, intent);
		// A push with no alert and no title, e.g. a silent push, has no notification.
		if(n == null) return null;
		
        File extStore = context.getExternalFilesDir(null);
		File sound = new File(extStore, "Notifications/NotificationSound1.mp3");

		if(!sound.exists())Log.e("PushReceiver","soundfile doesn't exists !");
		
		// The file URI is set even when the sound file is missing, which is only logged. The
		// defaults leave out DEFAULT_SOUND so the custom sound is not replaced by the default one.
		n.sound = Uri.fromFile(sound);
		n.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		n.audioStreamType = AudioManager.STREAM_NOTIFICATION;
		
		return n;
	}
}
