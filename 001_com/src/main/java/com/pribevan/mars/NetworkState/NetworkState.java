/*
 * Each connectivity change reaches MarsMain through sendNetworkState as a "18"/"1" message.
 * Listening uses one of three mechanisms by API level: the default-network callback from N, a
 * transport-filtered request callback from Lollipop, and a CONNECTIVITY_ACTION broadcast receiver
 * below that. The one callback object is passed to both register and unregister so the pair
 * matches. The query methods read NetworkCapabilities of the active network on M and above and the
 * older NetworkInfo below M; onAvailable reuses them to choose the status code. The constructor
 * subscribes to ActivityChangedManager, so activities created before the first Instance() call are
 * not counted.
 */
package com.pribevan.mars.NetworkState;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.lifecycle.DefaultLifecycleObserver;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;

import pribevan.marssdk.lifecycle.ActivityChangedManager;
import pribevan.marssdk.lifecycle.ActivityLifecycleListener;
import pribevan.marssdk.net.ConnectionType;

/**
 * Singleton that reports connectivity changes to MarsMain as one status string: "1" Wi-Fi, "2"
 * mobile, "3" ethernet, "4" any other connection, "5" lost. Listening starts when the first activity
 * is created and stops when the last one is destroyed, via ActivityChangedManager.
 */
public class NetworkState implements DefaultLifecycleObserver, ActivityLifecycleListener {
    /**
     * Shared instance, created on the first Instance() call and kept for the process.
     */
    private static NetworkState instance;
    /**
     * Used only below Lollipop; created once and reused across register and unregister cycles.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * A single field instance, so unregisterNetworkCallback gets the very object that was
     * registered.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // The status comes from the active network as queried through connectivityManager, not
            // from the network argument.
            String status = "1";
            if (isWifiConnected()) {
                status = "1";
            } else {
                String net = getConnectionType();
                // Example: an ethernet-only device gives "3". A bluetooth connection reaches the
                // last else and gives "4", because getConnectionType's BLUETOOTH value is not
                // matched here.
                if (net.equals(ConnectionType.ETHERNET)) status = "3";
                else if (net.equals(ConnectionType.MOBILE)) status = "2";
                else status = "4";
            }

            sendNetworkState(status);
        }
        @Override
        public void onLost(Network network) {
            notifyLost();
        }
    };
    private final ConnectivityManager connectivityManager;
    /** Activities created and not yet destroyed; the listener is registered while there is one. */
    private int liveActivities = 0;

    public NetworkState()
    {
        // MarsMain must already hold a context when Instance() first runs, or this lookup fails.
        connectivityManager = (ConnectivityManager)MarsMain.Instance().GetContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        ActivityChangedManager activityChangedManager = ActivityChangedManager.Instance();
        activityChangedManager.addListener(this);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        UjLog.LogDebug("onActivityDestroyed -- NetworkState");
        // The guard keeps the count from going below zero when an activity created before
        // subscription is destroyed. Example: a count of 2 drops to 1 with no action; 1 drops to 0
        // and unregisters.
        if (liveActivities > 0 && --liveActivities == 0)
            unregisterNetworkListener();
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        UjLog.LogDebug("onActivityPostCreated -- NetworkState");
        // Post-increment compares the old value, so only the 0 to 1 transition registers; further
        // activities just raise the count.
        if (liveActivities++ == 0)
            registerNetworkListener();
    }

    public static NetworkState Instance() {
        if (instance == null) {
            instance = new NetworkState();
        }
        return instance;
    }

    private boolean hasPhoneStatePermission() {
        return PermissionManager.Instance().CheckPermission(Manifest.permission.READ_PHONE_STATE);
    }

    private void registerNetworkListener() {
        // The default-network callback follows whichever network is the default, so switching from
        // Wi-Fi to mobile fires onAvailable for the new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //增加乙太網路(TRANSPORT_ETHERNET)
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // From Lollipop to before N, the request limits callbacks to networks using any of
            // these four transports.
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                    .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
            NetworkRequest request = builder.build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
        } else {
            // The receiver and its callback are built once; later registrations reuse them.
            if (networkChangeReceiver == null) {
                networkChangeReceiver = new NetworkChangeReceiver();
                networkChangeReceiver.setCallback(new NetworkChangeReceiver.Callback() {
                    @Override
                    public void onNetworkChanged(String msg) {
                        NetworkState.this.sendNetworkState(msg);
                    }

                    @Override
                    public void onNetworkLost() {
                        notifyLost();
                    }
                });
            }

            // Registered on MarsMain's context, the same one unregisterNetworkListener uses.
            MarsMain.Instance().GetContext().registerReceiver(networkChangeReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unregisterNetworkListener() {
        try
        {
            // Android 5.0 或者更高版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // One call covers both callback-based registration branches, since both passed
                // networkCallback.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } else {
                // Android 5.0 以下版本
                MarsMain.Instance().GetContext().unregisterReceiver(networkChangeReceiver);
            }
        }
        catch (Exception ignored)
        {
            // Unregistering something not currently registered throws IllegalArgumentException;
            // any such exception is logged instead of propagated.
            UjLog.printStackTrace(ignored);
        }
    }

    private void sendNetworkState(String msg) {
        // Every status goes out with the fixed arguments "18" and "1"; only the single array
        // element varies.
        MarsMain.Instance().SendMessage("18", "1", new String[]{msg});
    }

    private void notifyLost() {
        sendNetworkState("5");
    }

    public boolean isWifiConnected() {
        // From M it tests the active network's transports; below M it compares the legacy
        // NetworkInfo type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasActiveTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } else {
            return isActiveNetworkType(ConnectivityManager.TYPE_WIFI);
        }
    }

    private boolean isActiveNetworkType(int type) {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, which counts as false.
        return networkInfo != null && networkInfo.getType() == type;
    }

    private boolean isMobileNetwork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasActiveTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        } else {
            return isActiveNetworkType(ConnectivityManager.TYPE_MOBILE);
        }
    }

    /**
     * False when there is no active network or its capabilities cannot be read.
     */
    private boolean hasActiveTransport(int type) {
        boolean hasCapability = false;
        Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null) {
                hasCapability = capabilities.hasTransport(type);
            }
        }
        return hasCapability;
    }

    /**
     * 是否為暫時不計費的網路
     */
    public boolean hasExtraCapability() {
        // The TEMPORARILY_NOT_METERED capability exists only from R, so older devices always
        // report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager
                .getNetworkCapabilities(connectivityManager.getActiveNetwork());
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED);
    }

    /**
     * 檢查連接是否是外部網路
     */
    public boolean isNetworkConnected() {
        // From M this requires only the INTERNET capability, not that the network was validated;
        // below M it needs a connected and available NetworkInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager
                    .getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
        }
    }

    /**
     * 檢查設備是否連接到VPN。
     */
    public boolean isVpnConnected() {
        // Below Lollipop there is no VPN check and the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasActiveTransport(NetworkCapabilities.TRANSPORT_VPN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return isActiveNetworkType(ConnectivityManager.TYPE_VPN);
        }
        return false;
    }

    /**
     * Checks run in a fixed order and the first match wins: Wi-Fi, bluetooth, ethernet, then
     * mobile. If none matches, the result is NONE.
     */
    public String getConnectionType() {
        /*wifi*/
        if (isWifiConnected()) {
            return ConnectionType.WIFI;
        }

        /*bluetooth*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasActiveTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                return ConnectionType.BLUETOOTH;
            }
        } else {
            if (isActiveNetworkType(ConnectivityManager.TYPE_BLUETOOTH)) {
                return ConnectionType.BLUETOOTH;
            }
        }

        /*ethernet*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasActiveTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {//乙太網路
                return ConnectionType.ETHERNET;
            }
        } else {
            if (isActiveNetworkType(ConnectivityManager.TYPE_ETHERNET)) {
                return ConnectionType.ETHERNET;
            }
        }

        if (isMobileNetwork()) {
            return ConnectionType.MOBILE;
        }

        return ConnectionType.NONE;
    }

    public String getMobileNetworkType() {
        // Without READ_PHONE_STATE it returns "Unknown" before querying TelephonyManager.
        if (!hasPhoneStatePermission()) {
            return "Unknown";
        }
        TelephonyManager telephonyManager = (TelephonyManager) MarsMain.Instance().GetContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            int networkType;
            // From N the data network type is read; earlier versions use getNetworkType.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                networkType = telephonyManager.getDataNetworkType();
            } else {
                networkType = telephonyManager.getNetworkType();
            }
            // Generation by radio type. Example: NETWORK_TYPE_LTE gives "4G" and
            // NETWORK_TYPE_HSPAP gives "3G".
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                // NETWORK_TYPE_NR is reported as "5G". Types not listed, including
                // NETWORK_TYPE_UNKNOWN, give "Unknown".
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "Unknown";
            }
        }

        // Reached only when TelephonyManager is unavailable.
        return "Unknown";
    }
}
