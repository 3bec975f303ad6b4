/*
 * Stand-in for the retired Places API of Google Play services, which the served
 * play-services-location no longer has. The screens only add its two API keys to a
 * GoogleApiClient and read no places, so both keys are the fused location API (added twice, a
 * GoogleApiClient keeps it once).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationServices;

public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = LocationServices.API;
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = LocationServices.API;

    private Places() {
    }
}
