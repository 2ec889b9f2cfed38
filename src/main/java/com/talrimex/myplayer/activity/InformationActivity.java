/*
 * Inflates the information text into the frame's baseContainer and sets its light typeface.
 */
package com.talrimex.myplayer.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;

/**
 * Information screen: the activity_info text inside the common frame.
 */
public class InformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a parent given, inflate attaches the layout to baseContainer, so findViewById below
        // finds the text.
        getLayoutInflater().inflate(R.layout.activity_info, baseContainer);

        TextView text = (TextView) findViewById(R.id.information_activity_text);
        text.setTypeface(BaseApplication.FontTelenorLight);
    }
}
