package com.pelbetor.pelbetor;

import org.junit.After;
import org.junit.Before;

import stubs.server.TrackingServer;

/** Tests that talk to the server stand-in: it runs for each test and is stopped after it. */
public abstract class ServerTest {
    protected TrackingServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        TestSupport.stopServer(server);
    }
}
