/*
 * Geocoding API result that carries a list of address components on top of the common part handled
 * by BaseResult.
 */
package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.AddressComponent;
import com.lv.imanara.core.module.data.LVException;

import java.util.ArrayList;
import java.util.List;

/**
 * ジオコーディングAPIの結果.
 */
public class ApiGeocodingListResult extends BaseResult {

    /**
     * Created empty and never replaced; the getter returns this same list, so callers fill it in
     * place.
     */
    private final List<AddressComponent> addressComponentList = new ArrayList<>();

    public ApiGeocodingListResult(CommonResult result) throws LVException {
        super(result);
    }

    public List<AddressComponent> getAddressComponentList() {
        return addressComponentList;
    }
}
