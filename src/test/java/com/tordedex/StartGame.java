package com.tordedex;

import com.tordedex.callJava.MonthlyCall99;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start example, run by name only (see README.md): it starts the game, sends callJava each
 * JSON line of the file that -Drequests names, and prints each reply.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        NativeGame.start();
        for (String request : Files.readAllLines(Paths.get(System.getProperty("requests")))) {
            if (!request.isBlank()) {
                System.out.println("reply: " + MonthlyCall99.callJava(request));
            }
        }
        // Pay and the uploads finish on worker threads.
        Thread.sleep(1000);
        NativeGame.server.stop();
    }
}
