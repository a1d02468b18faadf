/*
 * Stands in for the map renderer's delegate (com.google.android.gms.maps.internal.IGoogleMapDelegate), which Play
 * services' map renderer hands to a GoogleMap; no map renderer runs here. It answers getCameraPosition with the
 * camera it is given, and nothing else.
 */
package local.maps;

import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;

import java.lang.reflect.Proxy;

public final class CameraMapDelegate {

    private CameraMapDelegate() {
    }

    public static IGoogleMapDelegate showing(CameraPosition camera) {
        return (IGoogleMapDelegate) Proxy.newProxyInstance(IGoogleMapDelegate.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getCameraPosition")) {
                        return camera;
                    }
                    throw new UnsupportedOperationException("no map renderer runs here: " + method.getName());
                });
    }
}
