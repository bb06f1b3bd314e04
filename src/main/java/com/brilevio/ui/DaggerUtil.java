package com.brilevio.ui;

import com.brilevio.ui.dagger.ApiComponent;
import com.brilevio.ui.dagger.ApiModule;
import com.brilevio.ui.dagger.DaggerApiComponent;

/** Builds the injection component for one gateway base URL. */
public class DaggerUtil {

    public static ApiComponent getApiComponent(String baseUrl) {
        return DaggerApiComponent.builder().apiModule(new ApiModule(baseUrl)).build();
    }
}
