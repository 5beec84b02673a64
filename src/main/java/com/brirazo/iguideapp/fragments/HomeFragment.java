/*
 * Shows the home screen: it inflates the home layout, picks a background drawable from the market
 * that SettingsService reports as downloaded, and wires four navigation tiles found through the
 * hosting activity. A tile click first reports that tile's HomeScreenButtonName to
 * AnalyticsService. It then asks CoreAppPresenter to navigate using the clicked view's resource
 * id. onStart reports the home screen as active each time the fragment starts, and back presses
 * are left unhandled.
 */
package com.brirazo.iguideapp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirazo.iguideapp.CoreAppPresenter;
import com.brirazo.iguideapp.Logger;
import com.brirazo.iguideapp.Market;
import com.brirazo.iguideapp.R;
import com.brirazo.iguideapp.services.AnalyticsService;
import com.brirazo.iguideapp.services.IFragment;
import com.brirazo.iguideapp.services.ServiceLocator;
import com.brirazo.iguideapp.services.SettingsService;

public class HomeFragment extends Fragment implements IFragment
{
    /**
     * Names the four home tiles; toAnalyticsName turns each one into the label sent with the
     * analytics event.
     */
    public enum HomeScreenButtonName {
        OwnersManual,
        VisualSearch,
        FAQs,
        WarningLights;

        public String toAnalyticsName() {
            // The switch has a case for every constant, so this empty default is returned only for
            // a constant added without a case.
            String s = "";
            switch (this) {
                case OwnersManual:
                    s = "Owner's Manaul";
                    break;
                case VisualSearch:
                    s = "Visual Search";
                    break;
                case FAQs:
                    s = "FAQs";
                    break;
                case WarningLights:
                    s = "Warning Lights";
                    break;
            }

            return s;
        }
    }

    private final Logger logger = Logger.getLogger(HomeFragment.class);
    private ImageView backgroundImageView;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        logger.debug("onCreateView");
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Assigned before updateBackgroundImage runs, because that method writes straight into
        // this field.
        backgroundImageView = (ImageView) view.findViewById(R.id.background_image);
        updateBackgroundImage();
        return view;
    }

	@Override
    public void onStart()
	{
		super.onStart();
		// This runs on every start and not just on creation, so coming back to this fragment
		// reports the home screen again.
		CoreAppPresenter.screenBecameActive(AnalyticsService.SCREENNAME_HOME); 
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		logger.debug("onViewCreated");

		// Set page title
		final TextView pageTitle = (TextView) getActivity().findViewById(R.id.toolbar);
		pageTitle.setText(R.string.app_name);

		// Links
        RelativeLayout ownersManualButton = (RelativeLayout) getActivity().findViewById(R.id.nav_owners_manual);
        overrideOnClick(ownersManualButton, HomeScreenButtonName.OwnersManual);

        RelativeLayout visualSearchButton = (RelativeLayout) getActivity().findViewById(R.id.nav_visual_search);
        overrideOnClick(visualSearchButton, HomeScreenButtonName.VisualSearch);

        RelativeLayout faqsButton = (RelativeLayout) getActivity().findViewById(R.id.nav_faqs);
        overrideOnClick(faqsButton, HomeScreenButtonName.FAQs);

        RelativeLayout warningLightsButton = (RelativeLayout) getActivity().findViewById(R.id.nav_warning_lights);
        overrideOnClick(warningLightsButton, HomeScreenButtonName.WarningLights);
	}

	private void updateBackgroundImage() {
        SettingsService settingsService = ServiceLocator.getService(SettingsService.class);
        Market downloadedMarket = settingsService.getDownloadedMarket();

        // Only US and China have a drawable. Any other market, or null, leaves whatever image the
        // layout declares.
        if (downloadedMarket == Market.US) {
            backgroundImageView.setImageResource(R.drawable.background_usa);
        } else if (downloadedMarket == Market.China) {
            backgroundImageView.setImageResource(R.drawable.background_china);
        }
    }
	
	/**
	 * The listener keeps buttonName for analytics but navigates by view.getId(). Because the
	 * listener sits on the tile itself, that id is the tile's own id. Analytics is always recorded
	 * before navigation starts.
	 */
	void overrideOnClick(RelativeLayout imageButton, final HomeScreenButtonName buttonName) 
	{
		imageButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view)
			{
				logger.debug("onClick: " + imageButton.getId());
				AnalyticsService.getInstance().homescreenButtonSelected(buttonName);
				CoreAppPresenter.navigationFromResId(view.getId());
		    }
		});	
	}

    @Override
    public boolean onBackButtonPressed() {
        // Returning false tells the caller the press was not consumed here.
        return false;
    }
}
