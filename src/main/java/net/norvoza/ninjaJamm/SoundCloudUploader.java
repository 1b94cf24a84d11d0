/*
 * Activity that shares an audio file, whose path comes in the file intent extra, through the
 * SoundCloud app's share intent. onCreate reads the path and either sends the user to the market
 * page for SoundCloud when no compatible version is installed, or runs shareMusic on a new thread;
 * the SoundCloud result comes back in onActivityResult, which reports it with a toast.
 */
package net.norvoza.ninjaJamm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class SoundCloudUploader extends Activity{

	private Context context;
	private String file;

	/**
	 * When the system launches this activity it uses the no-argument constructor; onCreate then
	 * sets the path from the intent extra.
	 */
	public SoundCloudUploader(Context _context, String _file){
		context = _context;
		file = _file;
	}

	public SoundCloudUploader(){
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		file = getIntent().getStringExtra("file");
		compressRecordingAndShareOnSoundCloud();
	}

    public boolean isCompatibleSoundCloudInstalled(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.soundcloud.android", PackageManager.GET_META_DATA);
            // A missing package and a version code below 22 both count as not compatible.
            return (pi != null && pi.versionCode >= 22);
        } catch (PackageManager.NameNotFoundException e) { return false; }
    }

public synchronized void updateProgress(int progress) {
}

 private void shareMusic () {
     File fAudioShare = new File(file);
     // The file is passed as a file URI together with a fixed title, public flag and tags; the
     // result arrives in onActivityResult, which does not check request code 2.
     Intent intent = new Intent("com.soundcloud.android.SHARE")
         .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fAudioShare))
         .putExtra("com.soundcloud.android.extra.title", "NodeBeat Demo")
         .putExtra("com.soundcloud.android.extra.public", true)
         .putExtra("com.soundcloud.android.extra.tags", new String[] {"Ninja Tune", "NinjaJamm"});
         
     try {
         startActivityForResult(intent, 2);
     } catch (ActivityNotFoundException e) {
         Log.d("NodeBeat","SoundCloud not Installed");
     }
 }
 
 @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     Log.d("NodeBeat","onActivityResult and resultCode: "+resultCode);
     super.onActivityResult(requestCode, resultCode, data);
     // Any result other than RESULT_OK, including the user backing out of the share screen, shows
     // the login hint.
     if (resultCode == RESULT_OK) {
         Log.d("NodeBeat","Uploaded to SoundCloud - OK");
         Toast.makeText(this, "Uploading to SoundCloud", Toast.LENGTH_SHORT).show();
     }
     else {
    	 Log.d("NodeBeat","Uploaded to SoundCloud - FALSE");
    	 Toast.makeText(this, "Something went wrong, are you logged into SoundCloud?", Toast.LENGTH_LONG).show();
     }
     
 }
 
 private void compressRecordingAndShareOnSoundCloud() {
     if (!isCompatibleSoundCloudInstalled(this)) {
     	Toast.makeText(getApplicationContext(), "Please install SoundCloud", Toast.LENGTH_SHORT).show();
     	startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.soundcloud.android")));
     	}
     else {
    	 new Thread(new Runnable()
         {
      	    public void run() {
      	    	shareMusic();
      	    }
         }).start();
     	}
   }


}
