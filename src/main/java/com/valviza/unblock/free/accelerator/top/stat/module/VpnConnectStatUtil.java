/*
 * Adds the VPN connection state, and when connected the server address and port, to a statistics
 * record. In the main process the values come from V2RayConnectHelper; in any other process they
 * come from the selected server config read through a multi-process MMKV instance, and finding
 * such a config counts as connected.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mmkv.MMKV;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper;
import com.belvetec.ang.dto.ServerConfig;
import com.belvetec.ang.util.MmkvManager;

import kotlin.Pair;

public class VpnConnectStatUtil {

    /**
     * Opened lazily on first use outside the main process and reused afterwards.
     */
    private static MMKV sMainStorage;

    /**
     * 写入VPN服务器是否已连接,已连接时附带地址和端口
     */
    public static void putVpnServerInfo(JSONObject jsonObject) {
        String address = "";
        int port = 0;
        boolean isServerConnected = false;
        if (AcceleratorApplication.getInstance().isMainProcess()) {
            V2RayConnectHelper helper = V2RayConnectHelper.INSTANCE;
            isServerConnected = helper.isConnectStateComplete();
           // In the main process address and port are read even when not connected, but they are
           // written only when connected.
           Pair<String, Integer> pair = helper.getServerIpAndPort();
           address = pair.getFirst();
           port = pair.getSecond();
        } else {
            Pair<String, Integer> pair = getAddressPortChildProcess();
            if (pair != null) {
                isServerConnected = true;
                address = pair.getFirst();
                port = pair.getSecond();
            }
        }
        jsonObject.put("vpn_server_connected", isServerConnected);
        if (isServerConnected) {
            jsonObject.put("vpn_server_address", address);
            jsonObject.put("vpn_server_port", port);
        }
    }

    /**
     * Returns null when no server config decodes from the stored SELECTED_SERVER key, so the
     * record reports not connected.
     */
    static Pair<String, Integer> getAddressPortChildProcess() {
        if (sMainStorage == null) {
            // MULTI_PROCESS_MODE lets this process read values another process wrote to the same
            // MMKV ID.
            sMainStorage = MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE);
        }
        String key = sMainStorage.decodeString("SELECTED_SERVER", "");
        ServerConfig serverConfig = MmkvManager.INSTANCE.decodeServerConfig(key);
        if (serverConfig == null) {
            return null;
        }
        return new Pair<>(serverConfig.getV2rayPointDomain(), serverConfig.getV2rayPointPort());
    }

}
