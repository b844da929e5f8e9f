/*
 * Shows the intro screen: it hides the action bar and fills the view pager from ImageAdapter,
 * whose page has a login button that opens LoginActivity and closes this screen.
 */
package com.app.bws.aemllims.IntroActivity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.bws.aemllims.IntroAdapter.ImageAdapter;
import com.app.bws.aemllims.R;

public class IntroPagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_pager);
        getSupportActionBar().hide();


        ViewPager myviewpager= findViewById(R.id.view_pager);
        myviewpager.setAdapter(new ImageAdapter(this));
        myviewpager.setCurrentItem(0);


    }
}
