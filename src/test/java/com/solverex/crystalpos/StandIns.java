package com.solverex.crystalpos;

import com.solverex.csgaccount.stub.AccountAppProvider;

import org.robolectric.Robolectric;

import java.io.IOException;

import standin.DownloadServer;
import standin.NetworkPrinter;

/**
 * Sets the stand-ins going for a run under Robolectric: registers the account app's provider for
 * its authority (each test's application needs it again) and starts the HTTPS download service
 * and the network printer once per JVM. current_server=127.0.0.1 points the app's service hosts
 * at this machine unless the run already set it.
 */
public final class StandIns {

    private StandIns() {
    }

    public static void start() {
        if (System.getProperty(G.CURRENT_SERVER) == null)
            System.setProperty(G.CURRENT_SERVER, "127.0.0.1");
        Robolectric.setupContentProvider(AccountAppProvider.class, AccountAppProvider.AUTHORITY);
        try {
            DownloadServer.start();
            NetworkPrinter.start();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in services did not start: " + e, e);
        }
    }
}
