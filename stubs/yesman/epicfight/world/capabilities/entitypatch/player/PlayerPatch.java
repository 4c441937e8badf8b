// Stand-in for Epic Fight's PlayerPatch: only what this mod calls; not that mod's code.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;
import yesman.epicfight.world.entity.eventlistener.PlayerPatchEvent;
import yesman.epicfight.world.entity.eventlistener.SkillConsumeEvent;
import yesman.epicfight.world.entity.eventlistener.StaminaConsumeEvent;

/** A player's combat stamina and skills; each use asks the listeners before it draws stamina. */
public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    private static final float DEFAULT_MAX_STAMINA = 15.0F;

    private final PlayerEventListener eventListener = new PlayerEventListener();
    private final Map<SkillSlot, SkillContainer> skills = new HashMap<>();
    private float stamina = DEFAULT_MAX_STAMINA;

    public PlayerPatch(T original) {
        super(original);
    }

    public float getStamina() {
        return stamina;
    }

    public float getMaxStamina() {
        return DEFAULT_MAX_STAMINA;
    }

    public void setStamina(float value) {
        stamina = Math.max(0.0F, Math.min(getMaxStamina(), value));
    }

    public PlayerEventListener getEventListener() {
        return eventListener;
    }

    public SkillContainer getSkill(SkillSlot slot) {
        return skills.computeIfAbsent(slot, ignored -> new SkillContainer());
    }

    /** False when a listener cancelled the skill; otherwise its (possibly changed) cost is paid. */
    public boolean useSkill(Skill skill, float cost) {
        SkillConsumeEvent event = new SkillConsumeEvent(this, skill, cost);
        if (eventListener.triggerEvents(EventType.SKILL_CONSUME_EVENT, event)) {
            return false;
        }
        if (event.getResourceType() == Skill.Resource.STAMINA) {
            setStamina(stamina - event.getAmount());
        }
        return true;
    }

    /** False when a listener cancelled the attack. */
    public boolean basicAttack() {
        return !eventListener.triggerEvents(EventType.BASIC_ATTACK_EVENT, new PlayerPatchEvent.BasicAttackEvent(this));
    }

    public void consumeStamina(float amount) {
        StaminaConsumeEvent event = new StaminaConsumeEvent(this, amount);
        eventListener.triggerEvents(EventType.STAMINA_CONSUME_EVENT, event);
        setStamina(stamina - event.getAmount());
    }

    /** Plays an action animation on the server and tells the listeners. */
    public void playAction(AssetAccessor<?> animation) {
        animator.playAnimation(animation);
        eventListener.triggerEvents(EventType.ACTION_EVENT_SERVER, new PlayerPatchEvent.ActionEvent(this, animation));
    }
}
