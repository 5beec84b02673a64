/*
 * Shows the information screen as a WebViewFragment subclass whose onCreateView inflates
 * fragment_information. Its only wiring is a button whose click goes through
 * onDevelopedByHolovisButtonClick to CoreAppPresenter.developedByHolovisSelected.
 */
package com.brirazo.iguideapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brirazo.iguideapp.CoreAppPresenter;
import com.brirazo.iguideapp.Logger;
import com.brirazo.iguideapp.R;

public class InformationFragment extends WebViewFragment {

    private final Logger logger = Logger.getLogger(InformationFragment.class);

    public InformationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logger.debug("onCreateView");
        View view = inflater.inflate(R.layout.fragment_information, container, false);

        Button developedByHolovisButton = (Button)
                view.findViewById(R.id.information_developed_by_holovis_button);
        // The listener delegates to the public method instead of calling the presenter itself, so
        // a click and a direct call run the same action.
        developedByHolovisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationFragment.this.onDevelopedByHolovisButtonClick();
            }
        });

        return view;
    }

    public void onDevelopedByHolovisButtonClick() {
        CoreAppPresenter.developedByHolovisSelected();
    }
}
