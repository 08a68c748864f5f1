/*
 * Pager adapter that shows one full-size ImageView per drawable resource id. Views are created in
 * setData and cached by position. instantiateItem re-sets the image on the cached view and
 * re-attaches it, and destroyItem leaves it in place, so page views are never recreated.
 */
package cn.aldevia.shell.splash.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {
    final List<ImageView> imageViews = new ArrayList<>();
    List<Integer> imageRes;
    Context context;

    public GuideAdapter(@NonNull Context context){
        this.context = context;
    }

    public void setData(List<Integer> imageRes) {
        this.imageRes = imageRes;
        // The cached view list only grows; a shorter or null list leaves the extra views unused.
        if(imageRes!=null&&imageViews.size()<imageRes.size()){
            for(int i = imageViews.size(); i < imageRes.size(); i++){
                imageViews.add(createImageView());
            }
        }
    }

    public Integer getItem(int position){
        // Out-of-range positions give null instead of throwing.
        if(position < getCount() && position >=0){
            return imageRes.get(position);
        }else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return imageRes!=null ? imageRes.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Integer res = getItem(position);
        ImageView iv = imageViews.get(position);
        iv.setImageResource(res);
        // Removing the view before adding it keeps a reused view from being added twice, which
        // would throw because a View can have only one parent.
        container.removeView(iv);
        container.addView(iv);
        return iv;
    }

    /**
     * Nothing is removed here, so pages stay attached after they leave the off-screen window.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }

    private ImageView createImageView(){
        ImageView iv = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(lp);
        return iv;
    }
}
