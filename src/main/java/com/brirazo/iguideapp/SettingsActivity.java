/*
 * Runs a settings picker that walks the user through market, then model, then interior, all in one
 * ListView whose rows are rebuilt for each step. The pageState field drives everything:
 * loadPageContent reads it to pick the title and list, onItemClick records the tapped value and
 * moves it forward, and onBackPressed moves it back. Choices saved on an earlier run are loaded
 * first so the lists can mark them. When the state reaches Complete, the four choices are handed
 * to CoreAppPresenter instead of showing another list.
 */
package com.brirazo.iguideapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brirazo.iguideapp.services.ServiceLocator;
import com.brirazo.iguideapp.services.SettingsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
	private final Logger logger = Logger.getLogger(SettingsActivity.class);
	private ListView listView;
	private SettingsService settingsService;
	private TextView pageTitle;
	/**
	 * Starts at Market so the first screen is the market list; only onItemClick and onBackPressed
	 * change it.
	 */
	private PageState pageState = PageState.Market;
	/**
	 * These hold either the values saved on an earlier run or the picks made here; later lists
	 * read chosenMarket and chosenModel to decide which rows to offer.
	 */
	private Market chosenMarket;
	private Model chosenModel;
	private Interior chosenInterior;
	private Infotainment chosenInfotainment;

	/**
	 * Declared in page order; Complete has no list of its own and instead triggers the handoff to
	 * the presenter.
	 */
	enum PageState{
		Market,
		Model,
		Interior,
		Complete
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		TextView appTitle = (TextView)findViewById(R.id.toolbar);
		appTitle.setText(R.string.page_settings_title);

		pageTitle = (TextView) findViewById(R.id.page_title);
		listView = (ListView)findViewById(R.id.settings_list);

		// The presenter is initialised with this activity before it is told the activity was
		// created.
		CoreAppPresenter.init(this);
		CoreAppPresenter.onSettingsActivityCreated(this);

		// Must be fetched before populatePreviouslyChosenSettings, which reads from it.
		settingsService = ServiceLocator.getService(SettingsService.class);
		listView.setOnItemClickListener(this);

		// Saved choices are loaded before the first list is built so the market list can mark the
		// current market.
		populatePreviouslyChosenSettings();
		loadPageContent();
	}

	@Override
	public void onStart(){
		super.onStart();
		CoreAppPresenter.onSettingsActivityBecameActive(this);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply its font handling to the views this
		// activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The activity is closed whenever it leaves the screen, so coming back creates a new
		// instance that starts again at the market page.
		finish();
	}

	private void populatePreviouslyChosenSettings() {
		// On the first run nothing has been saved, so the chosen fields stay null and no row gets
		// a marker.
		if(!settingsService.getFirstAppRun()){
			chosenMarket = settingsService.getDownloadedMarket();
			chosenModel = settingsService.getDownloadedModel();
			chosenInterior = settingsService.getDownloadedInterior();
			chosenInfotainment = settingsService.getDownloadedInfotainment();
		}
	}

	/**
	 * Sets the page title and rebuilds the list for the current state; Complete builds no list and
	 * only passes the choices on.
	 */
	private void loadPageContent(){

		switch (pageState){
			case Market:
				pageTitle.setText(R.string.page_settings_option_market);
				populateMarketList();
				break;
			case Model:
				pageTitle.setText(R.string.page_settings_option_model);
				populateModelList();
				break;
			case Interior:
				pageTitle.setText(R.string.page_settings_option_interior);
				populateInteriorList();
				break;
			case Complete:
				CoreAppPresenter.onSettingsOptionsChosen(chosenMarket, chosenModel, chosenInterior, chosenInfotainment);
				break;
		}
	}

	private void populateMarketList(){

		ArrayList<HashMap<String, String>> listItem = new ArrayList<>();

		ArrayList<Market> limitedMarkets = new ArrayList<>();
		limitedMarkets.add(Market.UK);
		limitedMarkets.add(Market.US);
		limitedMarkets.add(Market.Mena);

		// Every Market value gets a row.
		Market[] selectedMarkets = Market.values();

		for (Market item : selectedMarkets)
		{
			// In each row map, "key" holds the enum name, which onItemClick turns back into the
			// value with valueOf; "img" and "selected" hold drawable ids as strings for
			// SimpleAdapter to bind to image views, and an empty "selected" means no marker.
			HashMap<String, String> map = new HashMap<>();
			map.put("key", item.toString());
			map.put("title", getString(item.title));
			map.put("img", String.valueOf(item.image));
			map.put("selected", "");

			// Compared by name; only the row that matches the current market gets the grey block.
			if(chosenMarket != null && item.toString().equals(chosenMarket.toString())){
				map.put("selected", String.valueOf(R.drawable.grey_block));
			}

			listItem.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this,
				listItem,
				R.layout.utils_icon_list,
				new String[] {"img", "title", "selected"},
				new int[] {R.id.icon_list_logo, R.id.icon_list_label, R.id.icon_list_selected});

		listView.setAdapter(adapter);
	}

	private void populateModelList(){

		ArrayList<HashMap<String, String>> listItem = new ArrayList<>();

		Model[] validModel;
		// The US market is offered three models without S, and every other market gets all four;
		// for example, US gives rows Se, Hse and HseLuxury.
		switch (chosenMarket){
			case US:
				validModel = new Model[]{Model.Se, Model.Hse, Model.HseLuxury};
				break;
			default:
				validModel = new Model[]{Model.S, Model.Se, Model.Hse, Model.HseLuxury};
				break;
		}

		for (Model item : validModel)
		{
			HashMap<String, String> map = new HashMap<>();
			map.put("key", item.toString());
			map.put("title", getString(item.title));
			// Each model's picture is chosen per market.
			map.put("img", String.valueOf(item.getImageResourceInt(chosenMarket)));
			map.put("selected", "");

			// When a model is already chosen, every row except that model gets the white block;
			// for example, with Hse chosen, only the Hse row keeps an empty marker.
			if(chosenModel != null && !item.toString().equals(chosenModel.toString())){
				map.put("selected", String.valueOf(R.drawable.white_block));
			}

			listItem.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this,
				listItem,
				R.layout.utils_image_list,
				new String[] {"img", "title", "selected"},
				new int[] {R.id.icon_list_logo, R.id.icon_list_label, R.id.icon_list_selected});

		listView.setAdapter(adapter);
	}

	private void populateInteriorList(){

		ArrayList<HashMap<String, String>> listItem = new ArrayList<>();

		Interior[] validInteriors = null;

		// The interiors offered depend on the model: S has one, Se has two, and Hse and HseLuxury
		// have four each.
		switch (chosenModel){
			case S:
				validInteriors = new Interior[]{Interior.EbonyEbony};
				break;
			case Se:
				validInteriors= new Interior[]{Interior.EbonyEbony, Interior.AcornEbony};
				break;
			case Hse:
				validInteriors= new Interior[]{Interior.EbonyEbony, Interior.AcornEbony, Interior.NimbusExpresso, Interior.VintageTanEbony};
				break;
			case HseLuxury:
				validInteriors= new Interior[]{Interior.EbonyEbony, Interior.NimbusExpresso, Interior.VintageTanEbony, Interior.GlacierEbony};
				break;
		}

		for (Interior item : validInteriors)
		{
			HashMap<String, String> map = new HashMap<>();
			map.put("key", item.toString());
			map.put("title", getString(item.title));
			map.put("img", String.valueOf(item.image));
			map.put("selected", "");

			// Same marking as the model list: every interior except the chosen one gets the white
			// block.
			if(chosenInterior != null && !item.toString().equals(chosenInterior.toString())){
				map.put("selected", String.valueOf(R.drawable.white_block));
			}

			listItem.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this,
				listItem,
				R.layout.utils_image_list,
				new String[] {"img", "title", "selected"},
				new int[] {R.id.icon_list_logo, R.id.icon_list_label, R.id.icon_list_selected});

		listView.setAdapter(adapter);
	}

	/**
	 * Builds a row for every Infotainment value in the same format as the other image lists.
	 */
	private void populateInfotainmentList(){

		ArrayList<HashMap<String, String>> listItem = new ArrayList<>();

		for (Infotainment item : Infotainment.values())
		{
			HashMap<String, String> map = new HashMap<>();
			map.put("key", item.toString());
			map.put("title", getString(item.title));
			map.put("img", String.valueOf(item.image));
			map.put("selected", "");

			if(chosenInfotainment != null && !item.toString().equals(chosenInfotainment.toString())){
				map.put("selected", String.valueOf(R.drawable.white_block));
			}

			listItem.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this,
				listItem,
				R.layout.utils_image_list,
				new String[] {"img", "title", "selected"},
				new int[] {R.id.icon_list_logo, R.id.icon_list_label, R.id.icon_list_selected});

		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The adapter returns the same map that was built for the row, so its "key" names the enum
		// value.
		@SuppressWarnings("unchecked") HashMap<String, String> selectedItem = (HashMap<String, String>) listView.getItemAtPosition(position);
		for(Map.Entry<String, String> entry : selectedItem.entrySet()) {
			logger.debug(entry.getKey() + " " + entry.getValue());
		}

		switch (pageState){
			case Market:
				chosenMarket = Market.valueOf(selectedItem.get("key"));
				pageState = PageState.Model;
				break;
			case Model:
				chosenModel = Model.valueOf(selectedItem.get("key"));
				// The infotainment system is not picked by the user but derived from the model: S
				// and Se get InControlTouch, and Hse and HseLuxury get InControlTouchPro.
				if (chosenModel == Model.S || chosenModel == Model.Se) {
					chosenInfotainment = Infotainment.InControlTouch;
				} else {
					chosenInfotainment = Infotainment.InControlTouchPro;
				}
				// Model S has only one interior, so it is set here and the interior page is
				// skipped.
				if (chosenModel == Model.S) {
					chosenInterior = Interior.EbonyEbony;
					pageState = PageState.Complete;
				} else {
					pageState = PageState.Interior;
				}
				break;
			case Interior:
				chosenInterior = Interior.valueOf(selectedItem.get("key"));
				pageState = PageState.Complete;
				break;
			case Complete:
				// Not expected to be reached: no list is shown once complete
				break;
		}

		// Rebuilds the page for the new state; reaching Complete sends the choices to the
		// presenter.
		loadPageContent();
	}

	@Override
	public void onBackPressed() {

		// From Market this does the default back action; from Model or Interior it steps back one
		// page and keeps the choices, so the earlier pick is marked again. Complete leaves the
		// state unchanged, so loadPageContent calls onSettingsOptionsChosen again.
		switch (pageState){
			case Market:
				super.onBackPressed();
				break;
			case Model:
				pageState = PageState.Market;
				break;
			case Interior:
				pageState = PageState.Model;
				break;
			case Complete:
				break;
		}

		loadPageContent();


	}
}
