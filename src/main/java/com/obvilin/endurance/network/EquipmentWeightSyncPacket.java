/*
 * Carries a server-built list of item id, slot and weight-in-kilograms entries to the client,
 * where the handler passes it to ClientEquipmentWeightSyncHandler on the main thread. encode
 * writes a count followed by id, slot and kilograms for each entry, and decode reads the same
 * fields in the same order, so the two must change together. Both sides cap the list at 262,144
 * entries, and decode also refuses negative or non-finite weights. A malformed packet therefore
 * throws instead of yielding a partial list.
 */
package com.obvilin.endurance.network;

import com.obvilin.endurance.client.ClientEquipmentWeightSyncHandler;
import com.obvilin.endurance.weight.EquipmentWeightProfileLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record EquipmentWeightSyncPacket(List<EquipmentWeightProfileLoader.SyncedEquipmentWeight> entries) {
   private static final int MAX_ENTRIES = 262_144;

   public EquipmentWeightSyncPacket {
      // Copies into an unmodifiable list, so later changes to the caller's list cannot alter a
      // packet already built; List.copyOf throws on a null list or null elements.
      entries = List.copyOf(entries);
   }

   public static void encode(EquipmentWeightSyncPacket packet, FriendlyByteBuf buffer) {
      // Checked before anything is written, so an oversized list fails without leaving a
      // half-written count in the buffer.
      if (packet.entries().size() > MAX_ENTRIES) {
         throw new IllegalArgumentException("Too many equipment weight entries: " + packet.entries().size());
      }
      buffer.m_130130_(packet.entries().size());
      for (EquipmentWeightProfileLoader.SyncedEquipmentWeight entry : packet.entries()) {
         buffer.m_130085_(entry.itemId());
         buffer.m_130068_(entry.slot());
         buffer.writeDouble(entry.kilograms());
      }
   }

   public static EquipmentWeightSyncPacket decode(FriendlyByteBuf buffer) {
      int size = buffer.m_130242_();
      // Rejecting the count here keeps the ArrayList capacity below within 0 to 262,144 even when
      // the count read from the buffer is corrupt.
      if (size < 0 || size > MAX_ENTRIES) {
         throw new IllegalArgumentException("Invalid equipment weight entry count: " + size);
      }
      List<EquipmentWeightProfileLoader.SyncedEquipmentWeight> entries = new ArrayList<>(size);
      for (int index = 0; index < size; index++) {
         ResourceLocation id = buffer.m_130281_();
         EquipmentSlot slot = buffer.m_130066_(EquipmentSlot.class);
         double kilograms = buffer.readDouble();
         // Example: a weight of -1.0, NaN or Infinity aborts the whole packet, while 0.0 is
         // accepted.
         if (!Double.isFinite(kilograms) || kilograms < 0.0D) {
            throw new IllegalArgumentException("Invalid synced equipment weight: " + kilograms);
         }
         entries.add(new EquipmentWeightProfileLoader.SyncedEquipmentWeight(id, slot, kilograms));
      }
      return new EquipmentWeightSyncPacket(entries);
   }

   public static void handle(EquipmentWeightSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context context = contextSupplier.get();
      // enqueueWork moves the update onto the main thread, and unsafeRunWhenOn keeps the
      // client-only handler from running on a dedicated server.
      context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientEquipmentWeightSyncHandler.handle(packet)));
      context.setPacketHandled(true);
   }
}
