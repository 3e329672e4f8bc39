/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BaiduMap), which is not served here: no map
 * tiles; it keeps the overlays in a list and asks its MapView to redraw.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<>();
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Ignored, so the map never moves or zooms; BaiduMap re-centres and zooms to the given status.
     */
    public void setMapStatus(MapStatusUpdate update) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    /** Stand-in only: the overlays added so far, in order. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    /** A tap on the map view goes to the marker added last, as if it were tapped. */
    boolean clickTopMarker() {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick((Marker) overlays.get(i));
            }
        }
        return false;
    }
}
