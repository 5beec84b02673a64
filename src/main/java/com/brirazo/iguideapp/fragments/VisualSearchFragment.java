/*
 * Hosts the visual search screen, which runs on Unity. It takes the shared UnityPlayer from
 * CoreAppPresenter and hands the unityContainer frame to the presenter on create and again on
 * destroy. It also forwards resume, pause and configuration changes to the player. It registers
 * itself with NativeBridge as the hotspot callback target and passes each hotspot id on to
 * CoreAppPresenter. Back presses are delegated to NativeBridge.handleBackButton.
 */
package com.brirazo.iguideapp.fragments;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirazo.iguideapp.CoreAppPresenter;
import com.brirazo.iguideapp.Logger;
import com.brirazo.iguideapp.NativeBridge;
import com.brirazo.iguideapp.R;
import com.brirazo.iguideapp.services.IFragment;
import com.unity3d.player.UnityPlayer;

public class VisualSearchFragment extends Fragment implements IFragment, NativeBridge.ShowHotspotCallback
{
	private final Logger logger = Logger.getLogger(VisualSearchFragment.class);

	private FrameLayout layout;
	private UnityPlayer mUnityPlayer;

	public VisualSearchFragment() { }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        logger.debug("onCreateView");

        View view = inflater.inflate(R.layout.fragment_visual_search, container, false);

        // A static target: the most recently created instance receives hotspot callbacks, until it
        // is destroyed.
        NativeBridge.showHotspotCallTarget = this;

        // Kept in a field because onResume, onPause and onConfigurationChanged all call it, so
        // they depend on onCreateView having run.
        mUnityPlayer = CoreAppPresenter.getUnityPlayer();

		layout = (FrameLayout) view.findViewById(R.id.unityContainer);

        CoreAppPresenter.onVisualSearchCreated(layout);

        return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Set the toolbar title
		final TextView pageTitle = (TextView) getActivity().findViewById(R.id.toolbar);
		pageTitle.setText(R.string.page_visualsearch_title);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		CoreAppPresenter.visualSearchScreenBecameActive(); 
	}

	// Unity is resumed in onResume and paused in onPause.
	@Override
	public void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	// Pause Unity
	@Override
	public void onPause()
	{
		// The player is paused before super.onPause, the opposite of onResume's order, so Unity
		// stops before the fragment finishes pausing.
		mUnityPlayer.pause();
		super.onPause();
	}

    @Override
    public void onDestroy()
    {
        CoreAppPresenter.onVisualSearchDestroyed(layout);
        // Cleared only if this instance is still the target, so destroying an older fragment
        // cannot unregister a newer one that has already registered.
        if (NativeBridge.showHotspotCallTarget == this) {
            NativeBridge.showHotspotCallTarget = null;
        }
        super.onDestroy();
    }

    // Forward configuration changes to Unity
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Back button handling.
	@Override
	public boolean onBackButtonPressed()
	{
		// The result is whatever NativeBridge reports about whether the press was consumed.
		return NativeBridge.handleBackButton();
	}

    @Override
    public void showHotspot(String hotspotId) { CoreAppPresenter.onShowHotspot(hotspotId); }
}
