/*
 * Shows a picture of the watch with two buttons: one opens this app's listing in an app store, and
 * the other opens a web page of more faces. Views are looked up in onCreateView and wired in
 * onActivityCreated, which the framework calls afterwards, so the fields are set by then.
 */
package de.telvaro.smartwatch.mobile.app.ui.fragments;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import co.caldevo.library.mobile.ui.ScaledDrawable;
import co.caldevo.watch.face.aviator.android.wear.R;

public class WatchFaceFragment extends Fragment
{

    private ImageView watchImage;
    private Button moreFacesBtn;
    private Button rateUsBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_watchface, container, false);

        watchImage = (ImageView) rootView.findViewById(R.id.activity_main_img_watch);
        moreFacesBtn = (Button) rootView.findViewById(R.id.activity_main_btn_more_faces);
        rateUsBtn = (Button) rootView.findViewById(R.id.activity_main_btn_rate_us);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The image comes from the ScaledDrawable helper for this activity.
        watchImage.setImageDrawable(ScaledDrawable.getInstance(getActivity()).getIcWatch());
        rateUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing is addressed by this app's package name through the market scheme.
                String appPackageName = getActivity().getApplicationContext().getPackageName();
                try {
                    startActivity(new Intent()
                            .setAction(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=" + appPackageName))
                    );
                } catch (ActivityNotFoundException e) {
                    // Without an app that handles the market scheme, startActivity throws, so a
                    // toast is shown instead of crashing.
                    Toast.makeText(getActivity(), "No app store found.", Toast.LENGTH_LONG).show();
                }
            }
        });
        moreFacesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page with whatever app handles web links.
                startActivity(new Intent()
                        .setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://faces-shop.example/redirect/"))
                );
            }
        });
    }
}
