/*
 * A frameless dialog fragment that pages through a list of pictures in a ViewPager, with dot
 * indicators and a close button. onAttach stores the Activity, which onCreateView then uses to
 * build one Glide-loaded ImageView per picture and to draw the dots. A page change redraws the
 * dots for the new index. A tap on a page or on the close view dismisses the dialog. pictureBeans
 * must be non-null by the time the view is created.
 */
package com.ixvevik.sineo.library.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvevik.sineo.library.R;
import com.ixvevik.sineo.library.adapter.MainActivityAdapter;
import com.ixvevik.sineo.library.bean.PicUrlBean;
import com.ixvevik.sineo.library.util.DotsIndicatorHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动弹框
 */
public class MainActivityDialog extends DialogFragment {

    /**
     * Source list copied into pictures and iterated in onCreateView, where it is dereferenced
     * without a null check.
     */
    private List<PicUrlBean> pictureBeans;
    private Activity activity;
    private ViewPager viewPager;
    private ImageView cancelView;
    private List<PicUrlBean> pictures;
    LinearLayout pointsGroup;
    private List<ImageView> imageViews;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.widget_activity_dialog, container);
        pointsGroup = (LinearLayout) view.findViewById(R.id.activities_points_group);
        viewPager = (ViewPager) view.findViewById(R.id.activities_viewpager);
        cancelView = (ImageView) view.findViewById(R.id.activities_cancel);
        pictures = new ArrayList<>();
        imageViews = new ArrayList<>();

        pictures.addAll(pictureBeans);
        // A single picture hides the dots. Any other count, including 0, draws that many dots with
        // the first one selected.
        int size = pictures.size();
        if (size == 1) {
            pointsGroup.setVisibility(View.GONE);
        } else {
            pointsGroup.setVisibility(View.VISIBLE);
            DotsIndicatorHelper.setupDots(activity, pointsGroup, size, 0);
        }

        // Glide loads each bean's pic into its own ImageView, tied to this fragment's lifecycle.
        // The adapter receives the views in list order.
        for (PicUrlBean bean : pictureBeans) {
            ImageView imageView = new ImageView(activity);
            com.bumptech.glide.Glide
                    .with(this)
                    .load(bean.getPic())
                    .into(imageView);
            imageViews.add(imageView);
        }

        MainActivityAdapter adapter = new MainActivityAdapter(imageViews, new MainActivityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TextUtils.isEmpty(pictures.get(position).getUrl());
                dismiss();
            }
        });

        viewPager.setAdapter(adapter);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dot count comes from the group's children, so the number of dots set up
                // above is kept.
                DotsIndicatorHelper.setupDots(activity, pointsGroup, pointsGroup.getChildCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; any other context throws here.
        this.activity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no Activity reference after detaching.
        this.activity = null;
    }
}
