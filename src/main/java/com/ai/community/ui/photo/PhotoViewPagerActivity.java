/*
 * Shows a full-screen, swipeable gallery of the image addresses passed in the launching intent's
 * "pic" extra, opening at the "position" extra and keeping a "current/total" title in step with
 * the selected page. initViews fills photoUrls before it installs the adapter, and the adapter
 * reads that same list for its page count and for each page's address, so the list must be filled
 * first. Each page is a new PhotoView, enabled and fit-centered, into which Glide loads the
 * address for that index.
 */
package com.ai.community.ui.photo;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ai.community.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */
public class PhotoViewPagerActivity extends Activity {

   //ViewPager
    public ViewPager viewPager;
    //标题
    public TextView titleText;
    //图片路径
    public List<String> photoUrls ;
    //当前index
    public  int currentPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewpager);
         initViews();
    }

    /***
     * 初始化view
     */
    public void initViews() {
        viewPager =  findViewById(R.id.pager);
        titleText=findViewById(R.id.tv_photo_title);
        // Black window background behind the pager and between its pages.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(PhotoViewPagerActivity.this, android.R.color.black)));
        // Starts empty, so without a "pic" extra the pager has no pages and the title reads "1/0".
        photoUrls=new ArrayList<>();
        if (getIntent().hasExtra("pic")) {
            loadPhotosFromIntent();
        }
        if (getIntent().hasExtra("position")) {
            currentPosition = getIntent().getIntExtra("position", 0);
        }else {
            currentPosition=0;
        }
        // The title is 1-based: position 2 with 5 addresses shows "3/5".
        titleText.setText(String.format("%d/%d",currentPosition+1,photoUrls.size()));

        float density = getResources().getDisplayMetrics().density;
        // Margin of 15dp converted to pixels, e.g. 45 px on a screen with density 3.0.
        viewPager.setPageMargin((int) (15 * density));
        viewPager.setAdapter(new PagerAdapter() {
             @Override
             public void destroyItem(ViewGroup container, int position, Object object) {
                 // The object removed is the PhotoView that instantiateItem added and returned.
                 container.removeView((View) object);
             }
             @Override
             public int getCount() {
                 return photoUrls.size();
             }
             @Override
             public Object instantiateItem(ViewGroup container, int position) {
                 // A fresh view per page; Glide.with(this activity) ties the load to the
                 // activity's lifecycle.
                 PhotoView photoView = new PhotoView(PhotoViewPagerActivity.this);
                 photoView.enable();
                 photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                 Glide.with(PhotoViewPagerActivity.this).load(photoUrls.get(position)).into(photoView);
                 container.addView(photoView);
                return photoView;
             }

             @Override
             public boolean isViewFromObject(View view, Object object) {
                // Identity check works because instantiateItem returns the page view itself as its
                // key.
                return view == object;
            }

         });
        // Runs before the listener is attached, so onPageSelected is not called for this first
        // jump; the title set above covers it.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title in step after each swipe, e.g. selecting index 0 of 4 shows
                // "1/4".
                titleText.setText(String.format("%d/%d",(position + 1),photoUrls.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /***
     * 为图片地址列表赋值
     */
    private void loadPhotosFromIntent() {
        // The extra must hold a serializable List of Strings; its items are appended to the list
        // the adapter reads.
        List<String> photoUris = (List<String>) getIntent().getSerializableExtra("pic");
        photoUrls.addAll(photoUris);
    }
}
