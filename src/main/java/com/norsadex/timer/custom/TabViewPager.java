/*
 * Builds a white tab bar with a row of three equal-width icons over a 1dp sliding indicator
 * (ViewRun) along the bottom edge. The selected page is kept through ShareUntil: init tints the
 * icon for the stored page, setViewPager moves the pager there, and each page selection writes the
 * new index back and retints the icons. Scrolling the pager moves the indicator, and tapping an
 * icon switches the pager. setViewPager must run before any icon is tapped, because onClick uses
 * the pager, and the pager needs its adapter set first, as the page count sizes the indicator.
 */
package com.norsadex.timer.custom;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norsadex.timer.R;
import com.norsadex.timer.until.OtherUntil;
import com.norsadex.timer.until.ShareUntil;

public class TabViewPager extends RelativeLayout implements View.OnClickListener{
    private ViewRun viewRun;
    private ShareUntil shareUntil;
    private ImageView[] arrImage;
    private ViewPager viewPager;
    public TabViewPager(Context context) {
        super(context);
        init();
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
        shareUntil= new ShareUntil(getContext());
        setBackgroundColor(Color.WHITE);
        viewRun = new ViewRun(getContext());
        // The indicator strip sits along the bottom edge; the icon row added after it fills the
        // whole view without a background, so the strip shows beneath the icons.
        LayoutParams params= new LayoutParams(LayoutParams.MATCH_PARENT,OtherUntil.dpToPixel(getContext(),1));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(viewRun,params);
        int[] image = new int[]{R.drawable.ic_alarm,R.drawable.ic_timer,R.drawable.ic_time_down};
        arrImage = new ImageView[image.length];
        LinearLayout ll = new LinearLayout(getContext());
        addView(ll,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        for (int i=0;i<image.length;i++){
            arrImage[i]=new ImageView(getContext());
            // Each icon's id is its index, 0 to 2, which onClick matches to the pager page of the
            // same number.
            arrImage[i].setId(i);
            // Zero width with weight 1 splits the row equally among the icons.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT);
            layoutParams.weight=1;
            int p=OtherUntil.dpToPixel(getContext(),12);
            arrImage[i].setPadding(p,p,p,p);
            ll.addView(arrImage[i],layoutParams);
            arrImage[i].setImageResource(image[i]);
            // The highlight colour goes to the icon of the stored page; all others get the dark
            // tint.
            if (i==shareUntil.getPage()){
                arrImage[i].setColorFilter(Color.parseColor("#0fc5a5"));
            }else {
                arrImage[i].setColorFilter(Color.parseColor("#101010"));
            }
            arrImage[i].setOnClickListener(this);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    public void setViewPager(ViewPager viewPager){
        this.viewPager=viewPager;
        viewPager.setCurrentItem(shareUntil.getPage());
        // The indicator's column width becomes the view width divided by the page count, so it
        // lines up with the icons when the adapter has as many pages as there are icons.
        viewRun.setNumCol(viewPager.getAdapter().getCount());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // For position 0 and offset 0.5 the indicator sits halfway between the first and
                // second columns.
                viewRun.setLeft(position,positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
              // Storing the page here means the next construction and setViewPager open on it.
              shareUntil.putPage(position);
                for (int i=0;i<arrImage.length;i++){
                    if (position==i){
                        arrImage[i].setColorFilter(Color.parseColor("#0fc5a5"));
                    }else {
                        arrImage[i].setColorFilter(Color.parseColor("#101010"));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        for (int i=0;i<arrImage.length;i++){
            if (view.getId()==arrImage[i].getId()){
                // Tapping the current page's icon does nothing; otherwise the pager change reaches
                // onPageSelected, which stores the page and retints.
                if (viewPager.getCurrentItem()!=i) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }
}
