/*
 * A frameless, transparent dialog with two image buttons that reports the user's choice to the
 * hosting activity. The OK image shows a remote picture loaded by Glide when a URL was set before
 * the view is created. A tap on either image calls the activity's ResultListener with true for OK
 * or false otherwise, then dismisses the dialog and records the click with the analytics helper.
 * The hosting activity must implement ResultListener, because the click handler casts
 * getActivity() to it.
 */
package com.valsatro.school.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valsatro.school.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DialogInvisibleOKFragment extends DialogFragment {
    private String imageUrl;
    private ImageView okView;
    private ImageView cancelView;

    /**
     * The picture the OK image shows; set before the dialog is shown.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent theme together with STYLE_NO_FRAME leaves only the two images visible
        // over the activity.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Transparent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_invisible_okbutton, container);
        okView = (ImageView) view.findViewById(R.id.ImageViewOK);
        cancelView = (ImageView) view.findViewById(R.id.ImageViewCancel);

        // A null or empty URL skips loading, so the OK view keeps whatever image the layout gives
        // it; setImageUrl only takes effect if it is called before this method runs.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(okView);
        }
        okView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        return view;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // result stays false for the cancel image and for any other id, so only the OK image
            // reports true.
            boolean result = false;
            switch (v.getId()) {
                case R.id.ImageViewOK:
                    result = true;
                    break;
                case R.id.ImageViewCancel:
                default:
                    break;
            }

            ((ResultListener) getActivity()).onResult(result);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public interface ResultListener {
        void onResult(boolean okButton);
    }
}
