/*
 * Converts a WAV file to M4A on a background thread by first encoding its samples to a temporary
 * AAC file and then wrapping that in an M4A container, reporting progress and the outcome to
 * OFActivity.sendToPd under the AAC name. doInBackground returns SUCCESS or ERROR, and
 * onPostExecute turns that into a done or error message.
 */
package net.norvoza.ninjaJamm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.todoroo.aacenc.AACEncoder;
import com.todoroo.aacenc.AACToM4A;
import com.todoroo.aacenc.WaveHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WavToM4Aasync extends AsyncTask<Void, Integer, Integer>{

 private static final String TAG ="WavToM4Aasync";
 static final int SUCCESS = 0;
 static final int ERROR = -1;
 String inFile, outFile;
 final int bufSize = 256*1024;
 private AACEncoder encoder = new AACEncoder();
 
	
 public WavToM4Aasync(Context _context, String in, String out){
	 context = _context;
	 inFile = in;
	 outFile = out;
	}
 
 private Context context;
 
protected Integer doInBackground(Void... args) {
  // The intermediate AAC stream goes next to the output with an added .aac suffix, and each return
  // path deletes it.
  String tmpFile = outFile +".aac";
  
  WaveHeader wav = new WaveHeader();
  int wavNumBytes;
  
  try (InputStream input = new FileInputStream(inFile)) {
   wav.read(input);
   wavNumBytes = wav.getNumBytes();
   encoder.init(128000, wav.getNumChannels(), wav.getSampleRate(), wav.getBitsPerSample(), tmpFile);
   byte[] buf = new byte[bufSize];
   int progress, readLen;
   // Reads until available reports nothing left, using the full buffer when at least bufSize bytes
   // remain and a buffer sized exactly to the remainder otherwise.
   while ((readLen = input.available()) > 0) {
    if(readLen<bufSize) {
    	byte[] endBuf = new byte[readLen];
	     input.read(endBuf,0,readLen);
	     encoder.encode(endBuf);
    }
    else {
     input.read(buf,0,bufSize);
     encoder.encode(buf);
    }

    // With wavNumBytes 1000 and 250 bytes available, progress is 999 * 750 / 1000 = 749.
    progress = (int)(999.0f * (wavNumBytes - readLen) / wavNumBytes);// values between 0 and 999 possible
    publishProgress(progress);
   }
   Log.i(TAG, "encoded ; convert to m4a...");
   encoder.uninit();
  }catch (Exception e) {
   e.printStackTrace();
   Log.e("ERROR", "error converting", e);
   encoder.uninit();
   new File(tmpFile).delete();
   return ERROR;
  }
  
  try {
   new AACToM4A().convert(tmpFile, outFile);
  } catch (IOException e) {
   new File(tmpFile).delete();
   new File(outFile).delete();
   Log.e("ERROR", "error converting", e);
   return ERROR;
  }
  
  new File(tmpFile).delete();
  publishProgress(999);
  Log.i(TAG, "finished conversion from "+inFile +" to "+ outFile);
  return SUCCESS;
}

 protected void onProgressUpdate(Integer... progress) {
  // Scales the 0 to 999 value into 0 to 0.999 before sending it.
  OFActivity.sendToPd("AAC", "progress",(float) progress[0]/1000);
 }
 
 protected void onPostExecute(Integer result) {
  if(!isCancelled() && result == SUCCESS) 
	  OFActivity.sendToPd("AAC", "done");
  else
	  OFActivity.sendToPd("AAC", "error");
 }
}
