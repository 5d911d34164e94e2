// Stand-in for the Flutter engine (the Dart module is not in this repository): runs no Dart, keeps what it is handed.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.List;

/** Tells the engine which page to show: keeps the initial route and the routes pushed. */
public class NavigationChannel {
    private final List<String> pushedRoutes = new ArrayList<>();
    private String initialRoute;

    public NavigationChannel(DartExecutor dartExecutor) {
    }

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }

    public void pushRoute(String route) {
        pushedRoutes.add(route);
    }

    public String getInitialRoute() {
        return initialRoute;
    }

    public List<String> getPushedRoutes() {
        return pushedRoutes;
    }
}
