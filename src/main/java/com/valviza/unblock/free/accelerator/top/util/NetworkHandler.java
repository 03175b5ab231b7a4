/*
 * Tracks coarse network state (none, Wi-Fi, other connected) by listening to the system
 * connectivity broadcast and reports to statistics. create stores the context, registers the
 * receiver, reads the initial state and records the net type. Each broadcast then runs
 * onNetChanged, which compares the fresh state with the stored one and reports only real
 * transitions, apart from offline reports. release unregisters the receiver that create registered
 * on the same instance.
 */
package com.valviza.unblock.free.accelerator.top.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.base.NetInformation;
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil;
import com.valviza.unblock.free.accelerator.top.stat.module.StatisticsModule;

public class NetworkHandler
{
    public enum NetState
    {
        eNone,
        eWifi,
        eNoWifi,
    }

    ;

    private Logger					log = Logger.createOnlineDebugLogger(NetworkHandler.class);
    /**
     * Volatile so that a state written on the broadcast thread is seen by other threads; it starts
     * as eWifi until create reads the real state.
     */
    private volatile NetState		m_NetState = NetState.eWifi;
    private Context					m_ctx = null;

    private BroadcastReceiver		m_BroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The action is only logged; the state is re-read from the system instead of being
            // taken from the intent.
            String action = intent.getAction();
            log.i("Network state from broadcast: " + action);
            onNetChanged();
        }
    };

    public void create(Context ctx)
    {
        // m_ctx must be stored first, because registration and every later state change use it.
        m_ctx = ctx;

        registerListenerNetChange();
        m_NetState = getState();
        StatisticsModule.setNetType(NetInformation.getNetType(m_ctx));
    }

    //
    // OS broadcast (android.net.conn.CONNECTIVITY_CHANGE）
    //
    private void registerListenerNetChange()
    {
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        m_ctx.registerReceiver(m_BroadcastReceiver, netFilter);
    }

    public void release()
    {
        // Unregisters only when create has stored a context, so release without create does
        // nothing.
        if (m_ctx != null && m_BroadcastReceiver != null)
        {
            m_ctx.unregisterReceiver(m_BroadcastReceiver);
        }
    }
    
    private boolean isNetStateAvailable(NetState netState)
    {
        // eWifi and eNoWifi both count as connected; only eNone is unavailable.
        boolean isStateValid = (netState == NetState.eWifi || netState == NetState.eNoWifi);

        return isStateValid;
    }

    private void onNetChanged()
    {
        NetState oldNetState = m_NetState;
        NetState newNetState = getState();
        log.i("onNetChanged oldNetState=" + oldNetState + "; newNetState=" + newNetState);
        
        //  report no-net event
        if (!isNetStateAvailable(newNetState))
        {
            // Being offline is reported on every broadcast that finds no network, even when the
            // state has not changed.
            StatisticsUtil.reportNetState(newNetState);
        }

        // Repeated broadcasts for the same state stop here, so change events and the stored net
        // type update only on a real transition.
        if (oldNetState == newNetState)
        {
            return;
        }

        //  report net changed event
        reportNetChangedEvent(newNetState);
        // The state is stored after reporting, and the next broadcast is compared with this new
        // value.
        m_NetState = newNetState;
        StatisticsModule.setNetType(NetInformation.getNetType(m_ctx));
    }

    // check the net state
    private NetState getState()
    {
        int netStatus = NetUtil.getNetworkStatus();
        NetState netState = NetState.eNone;
        // Mobile maps to eNoWifi, Wi-Fi to eWifi, and -1 or any other type, e.g. Ethernet, to
        // eNone.
        switch (netStatus)
        {
            case ConnectivityManager.TYPE_MOBILE:
                netState = NetState.eNoWifi;
                break;
            case ConnectivityManager.TYPE_WIFI:
                netState = NetState.eWifi;
                break;
            default:
                netState = NetState.eNone;
        }

        return netState;
    }
    
    private void reportNetChangedEvent(NetState state)
    {
        // A connected state is reported with its enum name, e.g. "eWifi", while eNone is reported
        // as disconnected with a null name.
        if (state == NetState.eWifi || state == NetState.eNoWifi)
        {
            StatisticsUtil.reportNetChangEvent(true,state.name());
        }
        else
        {
            StatisticsUtil.reportNetChangEvent(false,null);
        }
    }
}
