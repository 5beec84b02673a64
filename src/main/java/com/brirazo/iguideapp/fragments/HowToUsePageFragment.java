/*
 * Renders one page of how-to-use content; the HowToUseContent decides the layout, text, image,
 * optional top image, image scaling and whether an OK button is visible. setContent must be called
 * before the view is created, because onCreateView reads fragmentContent with no null check. The
 * OK button starts disabled. setButtonActive enables it at once if the view exists. Otherwise the
 * buttonEnabled flag takes effect in onCreateView and again in onResume.
 */
package com.brirazo.iguideapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirazo.iguideapp.HowToUseContent;
import com.brirazo.iguideapp.Logger;
import com.brirazo.iguideapp.R;

public class HowToUsePageFragment extends Fragment
{
	private final Logger logger = Logger.getLogger(HowToUsePageFragment.class);
	private Button button;
	private HowToUseContent fragmentContent;
	/**
	 * Kept apart from the button so an activation requested before the view exists is not lost.
	 */
	private boolean buttonEnabled = false;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
		View view = null;
    	
	    // Inflate the layout with or without the top image.
        if(fragmentContent.hasTopView)
        	view = inflater.inflate(R.layout.fragment_how_to_use_pageview, container, false);
        else
        	view = inflater.inflate(R.layout.fragment_how_to_use_visualsearch_pageview, container, false);
	   
        
        // Set the page text.
	    TextView text = (TextView) view.findViewById(R.id.how_to_use_text);
	    text.setText(fragmentContent.text);
	        
	    ImageView image = (ImageView) view.findViewById(R.id.how_to_use_image);
	    image.setImageDrawable(getResources().getDrawable(fragmentContent.getImageResourceId(), null));
	    
		// The top image id is only looked up under the same flag that chose the layout with the
		// top image.
		if(fragmentContent.hasTopView)
		{
		    ImageView topImage = (ImageView) view.findViewById(R.id.how_to_use_top_image);
		    topImage.setImageDrawable(getResources().getDrawable(fragmentContent.getTopImageResourceId(), null));
		}

	    if(fragmentContent.aspectFill)
	    {
		    // CENTER_CROP fills the image view and crops the overflow, replacing the layout's own
		    // scale type.
		    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    }
	    
	    button = (Button) view.findViewById(R.id.how_to_use_ok);
	    button.setEnabled(buttonEnabled);
	    if(buttonEnabled)
	        button.setText(R.string.dialog_ok);

	    if(!fragmentContent.showButton)
	    {
	    	// INVISIBLE rather than GONE, so the hidden button still takes up its space in the
	    	// layout.
	    	button.setVisibility(View.INVISIBLE);
	    }
	    
	    return view;
    }
    
    @Override
	public void onResume() 
    {
    	super.onResume();
        logger.debug("onResume");
        // buttonEnabled is never reset to false, so once the page is activated the button stays
        // enabled across resumes.
        button.setEnabled(buttonEnabled);
	    if(buttonEnabled)
	        button.setText(R.string.dialog_ok); 
    }

    /**
     * Must be called before onCreateView runs.
     */
    public void setContent(HowToUseContent data)
    {
        fragmentContent = data;
    }

    public void setButtonActive()
    {
        this.buttonEnabled = true;
        // Before onCreateView the button is null, and only the flag carries the state until the
        // view is built.
        if(button != null)
        {
            button.setEnabled(true);
            button.setText(R.string.dialog_ok);
        }
    }
}
