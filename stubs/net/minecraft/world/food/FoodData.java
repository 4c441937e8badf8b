// Stand-in for Minecraft's FoodData: only what this mod calls; not Mojang's code.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;

public class FoodData {
    private static final int MAX_FOOD = 20;
    private static final float MAX_EXHAUSTION = 40.0F;
    private static final float EXHAUSTION_PER_POINT = 4.0F;

    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    // Each full 4 points of exhaustion take one point of saturation, or of food once saturation is
    // gone. A well-fed hurt player heals and pays for it in exhaustion; a starving one is hurt.
    public void tick(Player player) {
        if (exhaustionLevel > EXHAUSTION_PER_POINT) {
            exhaustionLevel -= EXHAUSTION_PER_POINT;
            if (saturationLevel > 0.0F) {
                saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            } else {
                // Vanilla Minecraft skips this food loss on Peaceful difficulty; this stub drops
                // food whatever the difficulty.
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
        boolean regenerate = player.m_9236_().m_46469_().getBoolean(GameRules.RULE_NATURAL_REGENERATION);
        if (regenerate && saturationLevel > 0.0F && player.isHurt() && foodLevel >= MAX_FOOD) {
            if (++tickTimer >= 10) {
                float spent = Math.min(saturationLevel, 6.0F);
                player.heal(spent / 6.0F);
                addExhaustion(spent);
                tickTimer = 0;
            }
        } else if (regenerate && foodLevel >= 18 && player.isHurt()) {
            if (++tickTimer >= 80) {
                player.heal(1.0F);
                addExhaustion(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                // Normal difficulty: starving stops at half a heart.
                if (player.getHealth() > 1.0F) {
                    // Vanilla Minecraft deals this as starvation damage through hurt; the stub
                    // lowers health directly, so no damage handling follows.
                    player.setHealth(player.getHealth() - 1.0F);
                }
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public void addExhaustion(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, MAX_EXHAUSTION);
    }

    public float m_150380_() {
        return exhaustionLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.m_128425_("foodLevel", 99)) {
            foodLevel = tag.m_128451_("foodLevel");
            tickTimer = tag.m_128451_("foodTickTimer");
            saturationLevel = (float) tag.m_128459_("foodSaturationLevel");
            exhaustionLevel = (float) tag.m_128459_("foodExhaustionLevel");
        }
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128405_("foodLevel", foodLevel);
        tag.m_128405_("foodTickTimer", tickTimer);
        tag.m_128347_("foodSaturationLevel", saturationLevel);
        tag.m_128347_("foodExhaustionLevel", exhaustionLevel);
    }
}
