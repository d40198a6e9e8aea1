// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps.TextureMapView), whose served build needs native
// code: a view that draws no map but holds a TencentMap and passes touch gestures to its gesture listeners.
package com.tencent.tencentmap.mapsdk.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

public class TextureMapView extends FrameLayout {
    private final TencentMap map = new TencentMap();
    private Boolean opaque;
    private final GestureDetector detector;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (TencentMapGestureListener l : map.gestureListeners) l.onDown(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (TencentMapGestureListener l : map.gestureListeners) l.onSingleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (TencentMapGestureListener l : map.gestureListeners) l.onDoubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (TencentMapGestureListener l : map.gestureListeners) l.onScroll(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                for (TencentMapGestureListener l : map.gestureListeners) l.onFling(velocityX, velocityY);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                for (TencentMapGestureListener l : map.gestureListeners) l.onLongPress(e.getX(), e.getY());
            }
        });
    }

    public TencentMap getMap() {
        return map;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (TencentMapGestureListener l : map.gestureListeners) {
                l.onUp(event.getX(), event.getY());
                // Here onMapStable fires at once on every up or cancel, while the SDK calls it
                // when the camera settles, after any fling ends.
                l.onMapStable();
            }
        }
        return true;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    @Override
    public boolean isOpaque() {
        return opaque != null ? opaque : super.isOpaque();
    }

    public void onDestroy() {
        map.destroy();
    }
}
