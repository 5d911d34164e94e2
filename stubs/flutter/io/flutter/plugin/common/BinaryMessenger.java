// Stand-in for the Flutter engine (the Dart module is not in this repository): runs no Dart, keeps what it is handed.
package io.flutter.plugin.common;

/** Where channels deliver their messages. */
public interface BinaryMessenger {
    void send(String channel, MethodCall call);
}
