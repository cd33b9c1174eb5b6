/*
 * Holds the municipality items of a reply; the checking BaseResult constructor throws LVException
 * when the reply has both an error code and an error message. The list starts empty, and the
 * getter hands out the same list object the setter stored.
 */
package com.lv.imanara.core.base.logic.network.result;

import com.lv.imanara.core.module.data.LVException;
import com.lv.imanara.core.module.data.MemberAttributeMasterDataItem;

import java.util.ArrayList;
import java.util.List;

public class ApiMunicipalityListResult extends BaseResult {

    List<MemberAttributeMasterDataItem> municipalityList = new ArrayList<>();

    public ApiMunicipalityListResult(CommonResult result) throws LVException {
        super(result);
    }

    public List<MemberAttributeMasterDataItem> getMunicipalityList() {
        return municipalityList;
    }

    public void setMunicipalityList(List<MemberAttributeMasterDataItem> municipalityList) {
        this.municipalityList = municipalityList;
    }

}
