/*
 * Receives each traffic snapshot built by TrafficStatManager; being Serializable, implementations
 * can be serialized with their holders.
 */
package com.belvetec.ang.traffic

import java.io.Serializable

interface TrafficCallback: Serializable {
    fun onTraffic(stat: TrafficStatBean)
}
