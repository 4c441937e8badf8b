/*
 * Sets up one versioned Forge SimpleChannel under endurance_and_stamina:main and carries two
 * message types on it: a stamina snapshot and a list of equipment weights, each addressed to a
 * single server player. register must run before any packet is sent, so the channel can map each
 * packet class to its index. sync reads the player's endurance data and the compatibility layer's
 * exhaustion threshold, builds the stamina packet, and routes it through send.
 */
package com.obvilin.endurance.network;

import com.obvilin.endurance.data.IEnduranceData;
import com.obvilin.endurance.integration.SaturationPlusCompat;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class EnduranceNetwork {
   private static final String VERSION = "3";
   /**
    * Client and server must both report VERSION; a different version on either side is refused by
    * these predicates.
    */
   private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("endurance_and_stamina", "main"), () -> VERSION, VERSION::equals, VERSION::equals);

   private EnduranceNetwork() {
   }

   public static void register() {
      // Index 0 is registered without a direction, so the stamina message is not limited to one
      // side; index 1 is restricted to server-to-client play traffic.
      CHANNEL.registerMessage(0, StaminaSyncPacket.class, StaminaSyncPacket::encode, StaminaSyncPacket::decode, StaminaSyncPacket::handle);
      CHANNEL.registerMessage(1, EquipmentWeightSyncPacket.class, EquipmentWeightSyncPacket::encode, EquipmentWeightSyncPacket::decode, EquipmentWeightSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
   }

   public static void send(ServerPlayer player, Object packet) {
      CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
   }

   /**
    * Returns silently when either argument is null, so callers may pass an absent player or
    * missing data without checking first.
    */
   public static void sync(ServerPlayer player, IEnduranceData data) {
      if (player == null) {
         return;
      }

      if (data == null) {
         return;
      }

      // Max stamina is computed for this player, so it can differ from the stored base value sent
      // next to it.
      double maxStamina = data.maxStamina(player);
      send(player, new StaminaSyncPacket(data.stamina(), maxStamina, data.baseMaxStamina(), data.broken(), data.recoveryDelayTicks(), data.conditioningProgress(), SaturationPlusCompat.maxExhaustion(player)));
   }
}
