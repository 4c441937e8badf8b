// Stand-in for Minecraft's Player: only what this mod calls; not Mojang's code.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final FoodData foodData = new FoodData();
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, UUID id) {
        super(EntityType.PLAYER, level);
        setUUID(id);
    }

    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    // Creative and spectator players are invulnerable and tire from nothing.
    public void m_36399_(float exhaustion) {
        if (!m_7500_() && !m_5833_() && !m_9236_().f_46443_) {
            foodData.addExhaustion(exhaustion);
        }
    }

    @Override
    public void jumpFromGround() {
        super.jumpFromGround();
        m_36399_(m_20142_() ? 0.2F : 0.05F);
    }

    // Shown above the hotbar when overlay is true, otherwise in chat; a plain player shows nothing.
    public void m_5661_(Component message, boolean overlay) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        foodData.addAdditionalSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        foodData.readAdditionalSaveData(tag);
    }
}
