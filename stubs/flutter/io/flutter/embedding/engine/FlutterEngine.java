// Stand-in for the Flutter engine (the Dart module is not in this repository): runs no Dart, keeps what it is handed.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.plugin.common.MethodCall;

import java.util.List;

/**
 * An engine that runs no Dart. It keeps the entrypoint it is told to run, the routes it is given
 * and the method calls sent to it; getInitialRoute(), getPushedRoutes() and getMethodCalls() read
 * them back.
 */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
    private boolean destroyed;

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public String getInitialRoute() {
        return navigationChannel.getInitialRoute();
    }

    public List<String> getPushedRoutes() {
        return navigationChannel.getPushedRoutes();
    }

    public List<MethodCall> getMethodCalls() {
        return dartExecutor.getMethodCalls();
    }

    /** Ends the engine; isDestroyed() reads it back. */
    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
