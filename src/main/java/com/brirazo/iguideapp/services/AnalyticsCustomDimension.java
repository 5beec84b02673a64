package com.brirazo.iguideapp.services;

/**
 * Custom dimension indexes for the Google Analytics tracker. rawValue is the index attached to
 * each hit.
 */
enum AnalyticsCustomDimension {
    AppSecret(1),               //Fixed value
    SelectedMarket(2),          //Pulled from settings on session start
    SelectedCar(3),             //Fixed value
    SelectedModel(4),           //Pulled from settings on session start
    SelectedInterior(5),        //Pulled from settings on session start
    SelectedInfotainment(6);    //Pulled from settings on session start

    int rawValue = 0;

    private AnalyticsCustomDimension(int rawValue) {
        this.rawValue = rawValue;
    }
}
