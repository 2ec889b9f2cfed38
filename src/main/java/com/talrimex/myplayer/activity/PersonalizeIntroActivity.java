/*
 * Shows a styled intro screen; a tap anywhere on the root view opens PersonalizeActivity,
 * forwarding the launch extras only when they carry the widget flag.
 */
package com.talrimex.myplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.util.Slog;

public class PersonalizeIntroActivity extends Activity implements View.OnClickListener {

    Slog log = new Slog(PersonalizeIntroActivity.class.getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_p_intro);

        TextView tvT = (TextView) findViewById(R.id.tv_actionbar_left);
        TextView tv = (TextView) findViewById(R.id.tv_actionbar_title);
        TextView tvSup = (TextView) findViewById(R.id.tv_actionbar_title_sup);
        TextView tvText1 = (TextView) findViewById(R.id.intro_title);
        TextView tvText2 = (TextView) findViewById(R.id.intro_title_2);
        TextView tvText3 = (TextView) findViewById(R.id.intro_text);

        tvT.setTypeface(BaseApplication.FontTelenorLight);
        tv.setTypeface(BaseApplication.FontTogether);
        tvSup.setTypeface(BaseApplication.FontTelenorBold);
        tvText1.setTypeface(BaseApplication.FontTelenorLight);
        tvText2.setTypeface(BaseApplication.FontAwesome);
        tvText3.setTypeface(BaseApplication.FontTelenorMedium);

        // The whole root view is the tap target, so any touch on the screen moves on.
        findViewById(R.id.root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent i = new Intent(this, PersonalizeActivity.class);

        // getExtras can be null, so it is checked before the flag is read; a missing flag counts
        // as false.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("UmbrellaMainActivityBundleFromWidget", false)) {
                i.putExtras(getIntent().getExtras());
            }
        }
        // This activity is not finished here. Pressing back on the first personalization step
        // closes PersonalizeActivity and returns to this intro.
        startActivity(i);
    }
}
