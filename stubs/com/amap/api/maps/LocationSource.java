/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: where the map's location dot gets its fixes. */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
