package net.norvoza.ninjaJamm;

import android.app.Application;

import com.parse.Parse;

/** Initialises Parse: app id and client key from the manifest, the server from parse_server_url. */
public class NinjaJammApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
