/*
 * Checks that ConnectivityReceiver.isConnected reports the state of the active network that
 * Robolectric's shadow ConnectivityManager hands out, once for a connected Wi-Fi network and once
 * for a disconnected one.
 */
package com.fenvevio.my.breakup.stories.InternetCheckActivities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    /**
     * Replaces the shadow ConnectivityManager's active network, so each later isConnected call
     * sees the state set here.
     */
    private void setActiveNetwork(NetworkInfo.DetailedState state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a Wi-Fi network with subtype 0 that is marked available. Its coarse state is
        // CONNECTED only when the detailed state is CONNECTED, so both states always agree.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_WIFI, 0, true, state == NetworkInfo.DetailedState.CONNECTED
                        ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void answersForAConnectedAndADisconnectedNetwork() {
        setActiveNetwork(NetworkInfo.DetailedState.CONNECTED);
        assertTrue(ConnectivityReceiver.isConnected());

        // The same network slot is overwritten, so the second answer comes from the new info and
        // not from a cached one.
        setActiveNetwork(NetworkInfo.DetailedState.DISCONNECTED);
        assertFalse(ConnectivityReceiver.isConnected());
    }
}
