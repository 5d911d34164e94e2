/*
 * Reads the report extras from the starting intent, shows the report name as the title with a back
 * button that finishes, then hands the report to a Flutter engine taken from the engine cache.
 * Apart from that header, this screen draws nothing itself. The route push and the method call
 * both go to the same shared engine.
 */
package com.pelbetor.pelbetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

/**
 * Shows a driving-time report (pagetype reportWeek, report or reportDay) in the Flutter engine
 * MainActivity cached under "my_engine_id": opens the page's route and hands the report the
 * extras this screen was started with.
 */
public class FlutterInvokeActivity extends AppCompatActivity {
    private static final String ENGINE_ID = "my_engine_id";
    private static final String CHANNEL = "com.pelbetor.pelbetor/report";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flutter_invoke);

        Intent intent = getIntent();
        String pagetype = intent.getStringExtra("pagetype");
        ((TextView) findViewById(R.id.textViewTitle)).setText(intent.getStringExtra("reportName"));
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The engine is only looked up here, never created. With no cached engine the screen shows
        // a short toast, closes, and returns before any argument is built.
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(ENGINE_ID);
        if (flutterEngine == null) {
            Toast.makeText(this, "Không mở được báo cáo", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("pagetype", pagetype);
        arguments.put("url", intent.getStringExtra("url"));
        arguments.put("reportName", intent.getStringExtra("reportName"));
        arguments.put("reportNav", intent.getStringExtra("reportNav"));
        arguments.put("username", intent.getStringExtra("username"));
        arguments.put("token", intent.getStringExtra("token"));
        // A missing reportIndex extra is sent as 0, while absent string extras go across as null.
        arguments.put("reportIndex", intent.getIntExtra("reportIndex", 0));

        // The route named by pagetype is pushed before openReport is sent, and both go to the same
        // engine.
        flutterEngine.getNavigationChannel().pushRoute(pagetype);
        new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL).invokeMethod("openReport", arguments);
    }
}
