/*
 * Shows a short splash screen before the main screen. bindViews hides the skip label, handleCreate
 * hides the status bar, and handleData starts a Timer whose task counts down on a background
 * thread, posting label updates and the final switch back to the main thread. Either the countdown
 * reaching zero or a tap on the skip label calls enterApp, which cancels the timer and replaces
 * this activity with MainActivity; onDestroy also cancels the timer.
 */
package com.taltevan.miyucai;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.taltevan.android.miyucai.R;
import com.inmobi.ads.InMobiInterstitial;
import com.raldenex.account.account.LoginActivity;
import com.raldenex.base.activity.XCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends XCompatActivity implements View.OnClickListener {

    InMobiInterstitial interstitialAd;

    private TextView    mTxtSkip;
    private Timer mTimer;

    /**
     * Created with no Looper argument, so it is tied to the thread that builds the activity, the
     * main thread, and enterApp runs there.
     */
    Handler handler = new Handler();

    @Override
    public Object getContentView() {
        return R.layout.main_activity_splash;
    }

    @Override
    public void bindViews() {

        mTxtSkip = findViewById(R.id.text_skip);
        mTxtSkip.setOnClickListener(this);
        mTxtSkip.setVisibility(View.INVISIBLE);

    }

    @Override
    public void handleCreate() {

        super.handleCreate();
        // Below Jelly Bean the fullscreen window flag hides the status bar; from Jelly Bean on,
        // the decor view's system UI flag does so and the support action bar is hidden too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public void handleData() {
        mTimer = new Timer();
        mTimer.schedule(task, 1000, 1000);
    }

    /**
     * With 2, the first tick shows the skip label with 1 and the second tick reaches 0 and enters
     * the app, about two seconds after handleData.
     */
    private int count = 2;
    // Counts down once per second, then enters the app
    private TimerTask task = new TimerTask() {
        public void run() {

            count--;
            Log.d("ads", "count:" + String.valueOf(count));
            // The timer thread may not touch views, so both branches post their work back to the
            // main thread.
            if (count <= 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        enterApp();
                    }
                });
            } else {
                mTxtSkip.post(new Runnable() {
                    @Override
                    public void run() {
                        mTxtSkip.setText("跳过广告" + String.valueOf(count) + "S");
                        mTxtSkip.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning without calling super for Back means the activity's default Back handling
        // never runs from this key press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void enterApp() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        enterMain();
    }

    private void enterMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    protected void enterLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_skip:
                enterApp();
                break;
        }
    }
}
