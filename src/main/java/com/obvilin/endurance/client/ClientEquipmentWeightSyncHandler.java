/*
 * Installs the equipment weight entries carried by a sync packet as the server snapshot, through
 * the profile loader.
 */
package com.obvilin.endurance.client;

import com.obvilin.endurance.network.EquipmentWeightSyncPacket;
import com.obvilin.endurance.weight.EquipmentWeightProfileLoader;

public final class ClientEquipmentWeightSyncHandler {
    private ClientEquipmentWeightSyncHandler() {
    }

    public static void handle(EquipmentWeightSyncPacket packet) {
        EquipmentWeightProfileLoader.installServerSnapshot(packet.entries());
    }
}
