// Plain stand-in for Google Maps' GoogleMap (play-services-maps is not served by the registry):
// holds a camera position. Only the members the project calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMap {

    private final CameraPosition cameraPosition;

    public GoogleMap(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
