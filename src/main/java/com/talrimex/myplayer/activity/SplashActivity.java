/*
 * Gates the app on accepted terms, then loads channel and genre data, obtains an API token and
 * routes to the personalization intro on first start or to MainActivity otherwise. Several
 * asynchronous callbacks each call finishSplash. It goes on only when the channels and both genre
 * lists are non-empty. If no token is held yet, it starts account handling once, guarded by
 * authInProgress. The token comes either from a Google account token exchanged through
 * UmbrellaApiManager.getApiToken, or from a stored random uid through getApiTokenWithoutGoogle.
 */
package com.talrimex.myplayer.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.model.GenreTypes;
import com.talrimex.myplayer.rest.ApiManager;
import com.talrimex.myplayer.rest.UmbrellaApiManager;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.MockClient;
import com.talrimex.myplayer.util.SharedPrefManager;
import com.talrimex.myplayer.util.Slog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;

import rx.Observer;
import rx.functions.Action1;

public class SplashActivity extends Activity {

    /**
     * Request codes that let onActivityResult tell the account picker result apart from the auth
     * recovery screen.
     */
    static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    static final int REQUEST_CODE_AUTH = 1001;

    Slog log = new Slog("Splash");
    GoogleCloudMessaging gcm;
    private String regId;
    /**
     * True from pickUserAccount until tokenObserver completes, so repeated finishSplash calls do
     * not start account handling again while a token request is pending.
     */
    private boolean authInProgress;

    /**
     * Static, so loaded lists outlive this activity instance, and startSplash skips loading when
     * all three sources are already non-empty.
     */
    public static List<Genre> mytvGenres = new LinkedList<Genre>();
    public static List<Genre> deezerGenres = new LinkedList<Genre>();

    /**
     * onNext stores the token in BaseApplication. onCompleted clears the flag and calls
     * finishSplash again, which now finds the token and moves on.
     */
    Observer tokenObserver = new AbstractObserver<String>() {

        @Override
        public void onNext(String token) {
            BaseApplication.authToken = token;
        }

        @Override
        public void onCompleted() {
            authInProgress = false;
            finishSplash();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        View view = getLayoutInflater().inflate(R.layout.activity_splash, null);
        view.setBackgroundResource(R.drawable.bg);
        setContentView(view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_splash_title);
        tvTitle.setTypeface(BaseApplication.FontTogether);
        TextView tvTitle2 = (TextView) view.findViewById(R.id.tv_splash_title_beta);
        tvTitle2.setTypeface(BaseApplication.FontTelenorMedium);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.tv_splash_subtitle);
        tvSubTitle.setTypeface(BaseApplication.FontTelenorLight);
        TextView tvLoading = (TextView) view.findViewById(R.id.tv_splash_loading);
        tvLoading.setTypeface(BaseApplication.FontTelenorBold);

        tvLoading.setVisibility(View.VISIBLE);
        view.findViewById(R.id.cpb_splash).setVisibility(View.VISIBLE);

        gcm = GoogleCloudMessaging.getInstance(BaseApplication.Instance);
        // accept.terms is written only by the accept button, so until then the terms dialog
        // appears on every start.
        if (SharedPrefManager.prefs.getBoolean("accept.terms", false)) {
            startSplash();
        } else {
            // TERM POPUP

            String html = "";
            // The raw terms resource is read line by line. If reading fails, the stack trace is
            // printed and the dialog still shows whatever text was read.
            try (InputStream fis = getResources().openRawResource(R.raw.terms);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    html += line + "\n";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.first_start_title);
            // Html.fromHtml renders the file's markup; the newlines appended while reading count
            // only as whitespace there.
            builder.setMessage(Html.fromHtml(html));
            builder.setPositiveButton(R.string.first_start_accept, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    SharedPrefManager.prefEditor.putBoolean("accept.terms", true);
                    SharedPrefManager.prefEditor.commit();
                    startSplash();
                }
            });
            builder.setNegativeButton(R.string.first_start_decline, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Declining closes the splash without storing anything, so the next start asks
                    // again.
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void startSplash() {
        // The saved selections are loaded into BaseApplication first, because PersonalizeActivity
        // and ShowsActivity read them from there.
        BaseApplication.selectedMytvGenres = SharedPrefManager.loadGenreList(GenreTypes.SHOW_SELECTED);
        BaseApplication.selectedDeezerGenres = SharedPrefManager.loadGenreList(GenreTypes.DEEZER_SELECTED);
        // If any of the three sources is empty, all three requests start together, even when only
        // one is missing.
        if (    UmbrellaApiManager.channels.size() == 0 ||
                mytvGenres.size() == 0 ||
                deezerGenres.size() == 0) {

            // Each of the three callbacks calls finishSplash; only the call made after the last
            // one has delivered its data gets past the guard there.
            MockClient.doWork().subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean schedules) {  finishSplash(); }
            });

            UmbrellaApiManager.listGenres(new AbstractObserver<List<Genre>>() {
                @Override
                public void onNext(List<Genre> g) {
                    mytvGenres = g;
                }

                @Override
                public void onCompleted() {
                    finishSplash();
                }
            });

            ApiManager.listGenres(new AbstractObserver<List<Genre>>() {
                @Override
                public void onNext(List<Genre> g) {
                    deezerGenres = g;
                }

                @Override
                public void onCompleted() {
                    finishSplash();
                }
            });

        }
        // When everything is already loaded, for example on a later launch in the same process,
        // the flow finishes at once.
        if (UmbrellaApiManager.channels.size() != 0 && mytvGenres.size() != 0 && deezerGenres.size() != 0) finishSplash();
    }

    private void finishSplash() {
        // An empty source means another callback is still due, so this call does nothing.
        if (UmbrellaApiManager.channels.size() != 0 && mytvGenres.size() != 0 && deezerGenres.size() != 0) {
            if (BaseApplication.authToken != null) {
                regId = SharedPrefManager.getRegistrationId();

                // Background registration runs only when no registration id is stored and
                // checkAppVersion accepts the current versionCode.
                if (regId.isEmpty() && SharedPrefManager.checkAppVersion(getAppVersion())) {
                    registerInBackground();
                }

                // The fetched lists are stored so that PersonalizeActivity and ShowsActivity can
                // read them from preferences.
                SharedPrefManager.saveGenreList(GenreTypes.SHOW_ALL, mytvGenres);
                SharedPrefManager.saveGenreList(GenreTypes.DEEZER_ALL, deezerGenres);

                Intent i = new Intent(this, SharedPrefManager.firstStart() ? PersonalizeIntroActivity.class : MainActivity.class);
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().getBoolean("UmbrellaMainActivityBundleFromWidget", false)) {
                        i.putExtras(getIntent().getExtras());
                    }
                }
                startActivity(i);
                finish();
            } else {
                // Without a token, account handling starts only once; tokenObserver calls back
                // here when it completes.
                if (!authInProgress) pickUserAccount();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    private void pickUserAccount() {
        authInProgress = true;
        // Order of preference: a stored random uid skips Google auth; then a previously picked
        // account name; otherwise the account picker, limited to com.google accounts.
        String uid = SharedPrefManager.prefs.getString("umbrella_random_uid", "");
        String mEmail = SharedPrefManager.prefs.getString("umbrella_selected_account", null);
        if (!uid.isEmpty()) {
            registerWithoutGoogleAuth();
        } else if (mEmail == null) {
            String[] accountTypes = new String[]{"com.google"};
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);
            startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
        } else {
            new getGoogleAuthToken().execute(mEmail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker OK stores the account name and fetches a token; picker cancelled falls back to
        // the random uid; any other picker result does nothing. A successful recovery retries the
        // token and returns without calling super; every other request or result takes the uid
        // path.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                String mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                SharedPrefManager.prefEditor.putString("umbrella_selected_account", mEmail);
                SharedPrefManager.prefEditor.commit();
                new getGoogleAuthToken().execute(mEmail);
            } else if (resultCode == RESULT_CANCELED) {
                registerWithoutGoogleAuth();
            }
        } else if (requestCode == REQUEST_CODE_AUTH && resultCode == RESULT_OK) {
            new getGoogleAuthToken().execute(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
            return;
        } else {
            registerWithoutGoogleAuth();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * GoogleAuthUtil.getToken blocks, so it runs in doInBackground rather than on the main thread.
     */
    private class getGoogleAuthToken extends AsyncTask<String, Void, String> {
        /**
         * Set when the token could not be had and no screen was started to recover.
         */
        private boolean failed;

        @Override
        protected String doInBackground(String... params) {
            String googleToken = null;
            try {
                googleToken = GoogleAuthUtil.getToken(SplashActivity.this, params[0], "oauth2:openid");
            } catch (UserRecoverableAuthException e) {
                SplashActivity.this.startActivityForResult(
                        e.getIntent(),
                        REQUEST_CODE_AUTH);
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } catch (GoogleAuthException e) {
                e.printStackTrace();
                failed = true;
            }
            return googleToken;
        }

        @Override
        protected void onPostExecute(String googleToken) {
            // The Google token is exchanged for the API token, which tokenObserver receives.
            if (googleToken != null) {
                UmbrellaApiManager.getApiToken(tokenObserver, googleToken);
            } else if (failed) {
                // The device uid gets the token instead, as when no account is picked.
                registerWithoutGoogleAuth();
            }
        }
    }

    /**
     * The random uid is created once and persisted, so later starts reuse it, and pickUserAccount
     * takes this route directly.
     */
    private void registerWithoutGoogleAuth() {
        String uid = SharedPrefManager.prefs.getString("umbrella_random_uid", "");
        if (uid.isEmpty()) {
            uid = nextSessionId();
            SharedPrefManager.prefEditor.putString("umbrella_random_uid", uid);
            SharedPrefManager.prefEditor.commit();
        }
        UmbrellaApiManager.getApiTokenWithoutGoogle(tokenObserver, uid);
    }

    /**
     * The id is stored only after registration and sending both succeed. An IOException leaves the
     * stored id unchanged, so a later start tries again.
     */
    private void registerInBackground() {
        new AsyncTask() {
            @Override
            protected String doInBackground(Object[] objects) {
                String msg = "";

                try {
                    // gcm is set in onCreate; it is fetched again here only if it is null.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(BaseApplication.Instance);
                    }
                    regId = gcm.register("YOUR_GCM_SENDER_ID");
                    UmbrellaApiManager.sendRegistrationId(regId, BaseApplication.authToken);
                    SharedPrefManager.setRegistrationId(regId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
        }.execute();
    }

    /**
     * Returns this package's versionCode. A NameNotFoundException for its own package name is
     * rethrown unchecked.
     */
    private static int getAppVersion() {
        try {
            PackageInfo packageInfo = BaseApplication.Instance.getPackageManager()
                    .getPackageInfo(BaseApplication.Instance.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * 130 random bits written in base 32, where each digit holds 5 bits. That gives at most 26
     * characters (130 / 5), fewer when the leading bits are zero.
     */
    public String nextSessionId() {
        SecureRandom random = new SecureRandom();
        return new BigInteger(130, random).toString(32);
    }

}
