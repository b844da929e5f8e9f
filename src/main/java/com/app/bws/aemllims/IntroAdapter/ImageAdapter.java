/*
 * Supplies the intro pager's pages from a fixed array of drawable ids, one page per entry. Each
 * page is inflated from item_peger, shows its image and carries a button that starts LoginActivity
 * and finishes the host. instantiateItem adds the view to the container and returns it as the page
 * key. isViewFromObject matches that key by identity, and destroyItem removes the view.
 */
package com.app.bws.aemllims.IntroAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.app.bws.aemllims.LoginActivity;
import com.app.bws.aemllims.R;

public class ImageAdapter extends PagerAdapter {
    LayoutInflater mLayoutInflater;

    Context context;

    private int[] GalImages = new int[]{
            R.drawable.intro,

    };

    /**
     * The context must be an Activity, since the login button casts it to call finish(); any other
     * kind of Context makes that tap throw ClassCastException.
     */
    public ImageAdapter(Context context){
        this.context=context;
        mLayoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return GalImages.length;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {


        // Inflated without attaching, so the addView call below is what puts the page into the
        // pager.
        View itemView=mLayoutInflater.inflate(R.layout.item_peger,container,false);

        ImageView imageView= itemView.findViewById(R.id.imageView);
        imageView.setImageResource(GalImages[position]);

        Button btnLogin = itemView.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context,LoginActivity.class);
                context.startActivity(intent);
                ((Activity)context).finish();

            }
        });


        container.addView(itemView);

        return  itemView;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes that the root of item_peger is a ConstraintLayout.
        container.removeView((ConstraintLayout)object);

    }
}
