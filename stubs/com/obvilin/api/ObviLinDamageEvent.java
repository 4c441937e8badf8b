// Stand-in for the Iron and Blood mod's API's ObviLinDamageEvent: only what this mod calls; written from this mod's calls.
package com.obvilin.api;

import net.minecraft.world.entity.LivingEntity;

/**
 * Posted on MinecraftForge.EVENT_BUS when a hit lands; listeners may raise or lower the split of
 * the hit before it is applied.
 */
public class ObviLinDamageEvent extends net.minecraftforge.eventbus.api.Event {
    private final LivingEntity target;
    private final LivingEntity attacker;
    private final BlockType blockType;
    private final double bodyDamage;
    private final double staminaDamage;
    private double hpDamage;
    private double vulnerabilityFloorHp;

    public ObviLinDamageEvent(LivingEntity target, LivingEntity attacker, BlockType blockType,
                              double bodyDamage, double staminaDamage, double hpDamage) {
        this.target = target;
        this.attacker = attacker;
        this.blockType = blockType;
        this.bodyDamage = bodyDamage;
        this.staminaDamage = staminaDamage;
        this.hpDamage = hpDamage;
    }

    public LivingEntity getTarget() { return target; }
    public LivingEntity getAttacker() { return attacker; }
    public BlockType getBlockType() { return blockType; }
    public double getBodyDamage() { return bodyDamage; }
    public double getStaminaDamage() { return staminaDamage; }
    public double getHpDamage() { return hpDamage; }
    public void setHpDamage(double value) { hpDamage = value; }
    public double getVulnerabilityFloorHp() { return vulnerabilityFloorHp; }
    public void setVulnerabilityFloorHp(double value) { vulnerabilityFloorHp = value; }
}
