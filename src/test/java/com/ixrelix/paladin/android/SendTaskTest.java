package com.ixrelix.paladin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendTaskTest {
    private final BlockingQueue<String> mReceived = new LinkedBlockingQueue<String>();
    private HttpServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/report", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String request = exchange.getRequestMethod() + " " + readAll(exchange.getRequestBody());
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                mReceived.add(request);
            }
        });
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void bodyReachesTheServer() throws Exception {
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/report";
        new SendTask(url, "{\"errorCode\":0}", null, null, true).execute();

        String received = mReceived.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing reached the server", received);
        assertEquals("POST {\"errorCode\":0}", received);
    }
}
