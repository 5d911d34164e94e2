// Stand-in for the Flutter engine (the Dart module is not in this repository): runs no Dart, keeps what it is handed.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;

/** The engine's Dart side: notes the entrypoint it is asked to run and keeps the calls sent to it. */
public class DartExecutor implements BinaryMessenger {
    private final List<MethodCall> methodCalls = new ArrayList<>();
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint == null) {
            entrypoint = dartEntrypoint;
        }
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    @Override
    public void send(String channel, MethodCall call) {
        methodCalls.add(call);
    }

    public List<MethodCall> getMethodCalls() {
        return methodCalls;
    }

    /** A Dart function in a bundle of Dart code. */
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        /** main() of the app's bundled Dart code. */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
