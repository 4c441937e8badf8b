/*
 * Snapshot of one player's stamina state, sent by the server and applied on the client through
 * ClientStaminaState.update. encode and decode walk the seven fields in the record's declaration
 * order, and the constructor call in decode relies on that same argument order. The handler queues
 * the update onto the main thread and does nothing outside the client.
 */
package com.obvilin.endurance.network;

import com.obvilin.endurance.client.ClientStaminaState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record StaminaSyncPacket(double stamina, double maxStamina, double baseMaxStamina, boolean broken, int recoveryDelayTicks, double conditioningProgress, float foodExhaustionThreshold) {
   public static void encode(StaminaSyncPacket packet, FriendlyByteBuf buffer) {
      buffer.writeDouble(packet.stamina);
      buffer.writeDouble(packet.maxStamina);
      buffer.writeDouble(packet.baseMaxStamina);
      buffer.writeBoolean(packet.broken);
      // The only int field goes through its own buffer call, which the matching read in decode
      // must mirror.
      buffer.m_130130_(packet.recoveryDelayTicks);
      buffer.writeDouble(packet.conditioningProgress);
      buffer.writeFloat(packet.foodExhaustionThreshold);
   }

   public static StaminaSyncPacket decode(FriendlyByteBuf buffer) {
      // The reads are evaluated left to right, in the same order as the writes in encode.
      return new StaminaSyncPacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readBoolean(), buffer.m_130242_(), buffer.readDouble(), buffer.readFloat());
   }

   public static void handle(StaminaSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context context = contextSupplier.get();
      context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientStaminaState.update(packet)));
      context.setPacketHandled(true);
   }
}
