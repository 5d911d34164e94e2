/*
 * Animates a map marker's position and rotation with two ValueAnimators. The animators are static
 * fields, so there is one of each for all markers and callers. Each update listener pushes the
 * current value onto the marker. For position, the supplied LatLngInterpolator computes each point
 * between the marker's position at call time and the target.
 */
package com.pelbetor.pelbetor.Module.Replay.Helper;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves and turns the replay marker on the UI thread. A new call cancels the running animation of
 * the same kind and starts from where the marker is now.
 */
public class MarkerAnimation {
    private static ValueAnimator moveAnimator;
    private static ValueAnimator rotateAnimator;

    public static void animateMarkerToICS(final Marker marker, final LatLng finalPosition, long duration,
                                          final LatLngInterpolator latLngInterpolator) {
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        final LatLng startPosition = marker.getPosition();
        moveAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Linear timing gives an even speed for the whole duration instead of easing in and out.
        moveAnimator.setDuration(duration);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                marker.setPosition(latLngInterpolator.interpolate(animation.getAnimatedFraction(),
                        startPosition, finalPosition));
            }
        });
        moveAnimator.start();
    }

    public static void rotateMarker(final Marker marker, float toRotation, long duration) {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        final float startRotation = marker.getRotation();
        // Turn the shorter way round, e.g. from 350 to 10 degrees through 0.
        float delta = ((toRotation - startRotation) % 360 + 540) % 360 - 180;
        // The animation runs to start plus delta, not to toRotation, so the value may leave
        // 0..360. For example, from 350 to 10, delta is ((10 - 350) % 360 + 540) % 360 - 180 = 20,
        // so the value goes from 350 to 370.
        rotateAnimator = ValueAnimator.ofFloat(startRotation, startRotation + delta);
        rotateAnimator.setDuration(duration);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = (Float) animation.getAnimatedValue();
                // The rotation is folded back into 0..360, so 370 becomes 10. The second modulo
                // handles negatives, so -20 becomes 340.
                marker.setRotation((rotation % 360 + 360) % 360);
            }
        });
        rotateAnimator.start();
    }
}
