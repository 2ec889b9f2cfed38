/*
 * Builds the frame shared by the screens: it inflates activity_base, sets the action bar fonts
 * from BaseApplication, opens the right-hand drawer from the hamburger icon and adds a
 * MenuFragment into that drawer. Subclasses call super.onCreate first and then fill baseContainer,
 * or ll_base around it; closeDrawer lets other code shut the drawer again.
 */
package com.talrimex.myplayer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.fragment.MenuFragment;

/**
 * Frame of every screen with the app's own action bar: the activity_base layout holds the action
 * bar and base_container in ll_base, and a right-hand drawer with the MenuFragment. Subclasses put
 * their content into baseContainer.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Both fields are set in onCreate and stay null before it runs.
     */
    protected DrawerLayout drawerLayout;
    protected FrameLayout baseContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        drawerLayout = (DrawerLayout) findViewById(R.id.dl_base);
        baseContainer = (FrameLayout) findViewById(R.id.base_container);

        TextView tvT = (TextView) findViewById(R.id.tv_actionbar_left);
        TextView tv = (TextView) findViewById(R.id.tv_actionbar_title);
        TextView tvSup = (TextView) findViewById(R.id.tv_actionbar_title_sup);

        // The typefaces exist only after BaseApplication.onCreate, which the platform runs before
        // any activity.
        tvT.setTypeface(BaseApplication.FontTelenorLight);
        tv.setTypeface(BaseApplication.FontTogether);
        tvSup.setTypeface(BaseApplication.FontTelenorBold);

        findViewById(R.id.iv_actionbar_hamburger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gravity.RIGHT matches the drawer's side; closeDrawer uses the same gravity.
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        // The drawer (second child of the DrawerLayout) has no id in the layout, and the menu is an
        // android.app.Fragment, so it goes in through the framework fragment manager.
        View menuContainer = drawerLayout.getChildAt(1);
        // generateViewId gives an id unique at runtime, which the fragment transaction needs in
        // order to find the container.
        menuContainer.setId(View.generateViewId());
        getFragmentManager().beginTransaction().add(menuContainer.getId(), new MenuFragment()).commit();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }
}
