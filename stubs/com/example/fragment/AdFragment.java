/*
 * Stand-in for the ad service's banner, which can't be had here: a plain placeholder bar, not
 * shown once "No advertising" is bought.
 */
package com.example.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.util.BiblePreferences;

public class AdFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView banner = new TextView(getActivity());
        banner.setText("Advertisement");
        banner.setGravity(Gravity.CENTER);
        banner.setPadding(0, 40, 0, 40);
        banner.setBackgroundColor(0xFFCFD8DC);
        banner.setTextColor(0xFF37474F);
        banner.setVisibility(BiblePreferences.getInstance().isPurchased() ? View.GONE : View.VISIBLE);
        return banner;
    }
}
