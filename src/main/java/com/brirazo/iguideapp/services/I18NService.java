package com.brirazo.iguideapp.services;

import com.brirazo.iguideapp.Market;

/**
 * Text direction of the downloaded content. Only the Arabic content of the Mena market reads right
 * to left.
 */
public class I18NService implements IService {

    public enum LanguageDirection {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT
    }

    private SettingsService settingsService;

    @Override
    public void init() {
        settingsService = ServiceLocator.getService(SettingsService.class);
    }

    @Override
    public Class<?> getType() {
        return this.getClass();
    }

    public LanguageDirection getLanguageDirection() {
        if (settingsService.getDownloadedMarket() == Market.Mena && settingsService.getMenaCulture().startsWith("ar")) {
            return LanguageDirection.RIGHT_TO_LEFT;
        }
        return LanguageDirection.LEFT_TO_RIGHT;
    }
}
