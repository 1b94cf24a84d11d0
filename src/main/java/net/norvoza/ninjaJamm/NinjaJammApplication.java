package net.norvoza.ninjaJamm;

import android.app.Application;

import com.parse.Parse;

/**
 * Initialises Parse before any push arrives: the app id and client key come from the manifest's
 * meta-data, the server URL from the string parse_server_url.
 */
public class NinjaJammApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
