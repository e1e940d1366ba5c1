/*
 * Runs up to 40 monster slots whose state lives in parallel arrays indexed by slot; several arrays
 * are static, so any code holding a slot index sees the same hp and stats. tickSlot is the
 * per-slot frame step. It runs spawnWave once after setSpawnPending(true), then the kind-specific
 * AI methods, each of which acts only for its own kind, and then resolves the hero's hit on the
 * slot (monsterAttack), the slot's hit on the hero (playerAttack) and movement. A hit that takes
 * hp to zero goes to killMonster, which pays experience through getLevelExp and nextLevel, drops
 * pickups, and marks the slot state 2 so respawnMonsters can restore it at its recorded spawn
 * point. onEvent passes a slot to nextAction, which advances its ActionSystem action, and
 * drawHealthBars paints a bar over each recently hit slot.
 */
package main;

import app.task.BattleUtil;
import engine.scene.Camera;
import engine.scene.Component;
import javax.microedition.lcdui.Graphics;

public class MonsterManager extends Component {

    /**
     * Source of the hero, the effects and objects managers, the scene manager, the script runner
     * and a second monster manager, all of which the combat code reads or spawns into.
     */
    private Game game;
    /**
     * Per-slot tick counter. tickSlot raises it by one only on frames when the AI runs, and each
     * AI method compares it with its own threshold (15, 20, 25, 30 or 40) and sets it back to 0
     * when it starts an action.
     */
    byte[] attackTimer = new byte[40];
    /**
     * Respawn state per slot. spawnWave and respawnMonsters set 1, killMonster sets 2 to queue the
     * slot for respawn, and a killed split child gets 0 so it never returns.
     */
    byte[] slotState = new byte[40];
    /**
     * Counts respawnMonsters calls while a slot is removed and in state 2; at 100 the slot comes
     * back and the counter restarts at 0.
     */
    byte[] respawnTimer = new byte[40];
    /**
     * Position recorded by spawnWave for each initialised slot; respawnMonsters puts the slot back
     * here.
     */
    int[] spawnX = new int[40];
    int[] spawnY = new int[40];
    /**
     * Raised once per kill that pays experience, so it stays unchanged for kills in other script
     * modes, kills while CutsceneRunner.isInputHeld() is true, and kills at player level 100 or
     * more.
     */
    public int killCount = 0;
    /**
     * While non-zero, playerAttack deals no damage; it sets this to 1 after a hit, so no further
     * monster hit lands until the flag is set back to 0.
     */
    public static int hitFlag;
    public static int selectedSlot;
    /**
     * When true, the next tickSlot calls spawnWave, which ends by setting it back to false.
     */
    boolean spawnPending;
    /**
     * Cleared to 0 for every present slot by spawnWave.
     */
    static int[] hitCounter = new int[40];
    /**
     * 0 hides the slot's health bar. monsterAttack sets 1 on a hit and drawHealthBars then counts
     * it up, hiding the bar again after 160.
     */
    static int[] healthBarTimer = new int[40];
    static int[] maxHp = new int[40];
    /**
     * Current hp per slot. Static, so nextAction can copy a slot's hp into the index of a
     * replacement spawned in the other monster manager.
     */
    static int[] hp = new int[40];
    /**
     * Absorbs hits for kind 1 variant 3 only, at half damage. spawnWave sets it equal to maxHp for
     * that case and 0 for all others.
     */
    static int[] shieldHp = new int[40];
    static int[] maxShieldHp = new int[40];
    /**
     * Absorbs hits for kind 1 variant 2 only, at full damage; when it reaches 0 the slot is set to
     * action 12 and replaced through nextAction.
     */
    static int[] armorHp = new int[40];
    static int[] maxArmorHp = new int[40];
    /**
     * Base damage against the hero; playerAttack rolls around it, and a split child deals it
     * unchanged on contact.
     */
    static int[] attackPower = new int[40];
    /**
     * Experience paid by killMonster, before the level-difference rules cut it down.
     */
    static int[] expReward = new int[40];
    /**
     * Set to 1 by playerAttack each time a monster hit lands on the hero.
     */
    int pendingAction;
    /**
     * Number of heals the kind 13 variant 1 boss has used; bossBehavior allows 3, and spawnWave
     * resets the count.
     */
    int specialCount;
    /**
     * Full-screen flash BoardScreen paints over the map for one frame and then clears: 1 white,
     * 2 black and red in turn, 3 red, 4 black.
     */
    int flash;
    /**
     * Frames of the red border BoardScreen draws while getPendingAction() is set; it clears both
     * after 5.
     */
    int hurtTimer;
    /**
     * The ScriptRunner.npcStates entry the next resetNext call sets.
     */
    int resetIndex;

    /**
     * The flag goes straight to Component.
     */
    public MonsterManager(boolean active, Game game) {
        super(active);
        this.game = game;
    }

    /**
     * The Component lifecycle hooks do nothing here; the per-slot work is in tickSlot,
     * respawnMonsters, drawHealthBars and onEvent.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onUpdate() {
    }

    int getSelectedSlot() {
        return selectedSlot;
    }

    void setSelectedSlot(int selectedSlot) {
        MonsterManager.selectedSlot = selectedSlot;
    }

    void setSpawnPending(boolean active) {
        this.spawnPending = active;
    }

    boolean isSpawnPending() {
        return spawnPending;
    }

    public void tickSlot(int slot) {
        // Monster slots live in ActionSystem group 1, while the hero is slot 0 of group 3, which
        // is why hero stats and actions are read as (3, 0, ...).
        int group = 1;
        // This slot's box: its left, top, right and bottom edges.
        int left = getX(slot) + getOffsetX(slot);
        int top = getY(slot) + getOffsetY(slot);
        short width = getWidth(slot);
        short height = getHeight(slot);
        int right = width + left;
        int bottom = height + top;
        // The first slot ticked after setSpawnPending(true) initialises all 40 slots at once, so
        // its own stats are ready before its AI and hit checks run below.
        if (isSpawnPending()) {
            this.spawnWave(group, slot);
        }
        // The AI step is skipped while CutsceneRunner.isInputHeld() is true, unless script mode is
        // 1 or 2. Every AI method is called, but each one checks kind and variant itself, so only
        // the one matching this slot acts. attackTimer advances only on frames when this block
        // runs.
        if (!CutsceneRunner.isInputHeld() || this.game.script.mode == 1 || this.game.script.mode == 2) {
            this.attackTimer[slot]++;
            this.bossBehavior(group, slot);
            this.approachAndAttack(1, slot);
            this.splitBehavior(group, slot);
            this.shootAtPlayer(group, slot);
            this.archerBehavior(group, slot);
        }
        // The two hit checks run even when the AI is skipped: first the hero's hit on this slot,
        // then this slot's hit on the hero.
        this.monsterAttack(group, slot);
        this.playerAttack(group, slot);
        // Kinds 4, 6, 8 and 13 move by their own speed through stepTowards, with tile value 1
        // blocking. All others go to collision with the hero, and only while their position lies
        // inside the map, edges included.
        if (getKind(slot) != 4 && getKind(slot) != 6 && getKind(slot) != 8 && getKind(slot) != 13) {
            if (getX(slot) >= 0 && getX(slot) <= Camera.getMapWidth() && getY(slot) >= 0 && getY(slot) <= Camera.getMapHeight()) {
                this.game.hero.resolveCollision(this, group, slot, true);
            }
        } else {
            MonsterManager.stepTowards(this, slot, left, top, right, bottom, getSpeedX(slot), getSpeedY(slot), 1);
        }
        updateFrame(slot);
    }

    /**
     * Meant to be called once per frame, because the 100-step respawn delay is counted in calls.
     * The hp formula here lacks the times-6 factor of spawnWave's table, so a respawned monster
     * has much less hp than a fresh one of the same level: level 10 gives 5*10+99 = 149 here,
     * against 894 in spawnWave.
     */
    void respawnMonsters() {
        for (int i = 0; i < 40; i++) {
            // Only slots killed through killMonster reach state 2. A removed slot in state 0 or 1
            // is never counted.
            if (isRemoved(i) && this.slotState[i] == 2) {
                this.respawnTimer[i]++;
                if (this.respawnTimer[i] >= 100) {
                    int monsterHp = 0;
                    this.slotState[i] = 1;
                    this.respawnTimer[i] = 0;
                    setRemoved(i, false);
                    // a respawned monster comes back one level higher
                    int level = Math.min(getLevel(i) + 1, 127);
                    // setLevel takes a byte, so the level stops at 127.
                    setLevel(i, (byte) level);
                    // Worked example: a level-25 monster respawns as level 26 with 60*26+99 = 1659
                    // hp, attack (26*50+50)/5 = 270 and experience (4*676+104+50)/4 + 26 = 2858/4
                    // + 26 = 714 + 26 = 740.
                    if (level <= 10) {
                        monsterHp = 5 * level + 99;
                    } else if (level <= 20) {
                        monsterHp = 40 * level + 99;
                    } else if (level <= 30) {
                        monsterHp = 60 * level + 99;
                    } else if (level <= 40) {
                        monsterHp = 100 * level + 99;
                    } else if (level <= 60) {
                        monsterHp = 2 * level * level + 100 * level + 99;
                    } else {
                        monsterHp = 2 * level * level + 200 * level + 99;
                    }
                    maxHp[i] = monsterHp;
                    hp[i] = monsterHp;
                    attackPower[i] = (level * 50 + 50) / 5;
                    expReward[i] = (4 * level * level + 4 * level + 50) / 4 + level;
                    // The bar is hidden, and the slot returns to its recorded spawn point in
                    // action 0.
                    healthBarTimer[i] = 0;
                    setPosition(i, this.spawnX[i], this.spawnY[i]);
                    ActionSystem.setAction(this, 1, i, (byte) 0);
                }
            }
        }
    }

    /**
     * Initialises every non-removed slot in one pass; both parameters are ignored. Only kinds 1,
     * 4, 6, 8 and 13 get stats, but hitCounter is cleared for every present slot. It ends by
     * resetting the boss heal count, the HUD target and the active flag, so it runs once per
     * setSpawnPending(true).
     */
    void spawnWave(int group, int dummy) {
        for (int slot = 0; slot < 40; slot++) {
            if (!isRemoved(slot)) {
                if (getKind(slot) == 1 || getKind(slot) == 4 || getKind(slot) == 6 || getKind(slot) == 8 || getKind(slot) == 13) {
                    int level = getLevel(slot);
                    int monsterHp = 1;
                    // The current position becomes the respawn point, so whatever moved a slot
                    // before the wave starts decides where it will come back.
                    this.spawnX[slot] = getX(slot);
                    this.spawnY[slot] = getY(slot);
                    this.respawnTimer[slot] = 0;
                    this.slotState[slot] = 1;
                    // On stages 51 and 52, the level saved in the slot is replaced by the player's
                    // level (ActionSystem stat 7, the value nextLevel raises) plus 10.
                    if (this.game.sceneManager.getStage() == 52 || this.game.sceneManager.getStage() == 51) {
                        level = ActionSystem.getStat(3, 0, 7) + 10;
                        setLevel(slot, (byte) level);
                    }
                    // Worked example: level 12 gives (15*12+99)*6 = 1674 hp, attackPower 12*2+6 =
                    // 30 and expReward 8+24 = 32. A level above 80 matches no branch, so hp stays
                    // 1.
                    if (level <= 10) {
                        monsterHp = (5 * level + 99) * 6;
                    } else if (level <= 20) {
                        monsterHp = (15 * level + 99) * 6;
                    } else if (level <= 30) {
                        monsterHp = (25 * level + 99) * 6;
                    } else if (level <= 40) {
                        monsterHp = (35 * level + 99) * 6;
                    } else if (level <= 60) {
                        monsterHp = (45 * level + 99) * 6;
                    } else if (level <= 80) {
                        monsterHp = (66 * level + 99) * 6;
                    }
                    maxHp[slot] = monsterHp;
                    hp[slot] = monsterHp;
                    // The shield or armour pool starts equal to maxHp, so these variants must lose
                    // two full bars before dying. The armour variant takes full damage on the
                    // outer bar, and the shield variant takes half.
                    if (getVariant(slot) == 3 && getKind(slot) == 1) {
                        shieldHp[slot] = maxHp[slot];
                        maxShieldHp[slot] = maxHp[slot];
                    } else {
                        shieldHp[slot] = 0;
                        maxShieldHp[slot] = 0;
                    }
                    if (getVariant(slot) == 2 && getKind(slot) == 1) {
                        armorHp[slot] = maxHp[slot];
                        maxArmorHp[slot] = maxHp[slot];
                    } else {
                        armorHp[slot] = 0;
                        maxArmorHp[slot] = 0;
                    }
                    attackPower[slot] = level * 2 + 6;
                    expReward[slot] = 8 + 2 * level;
                    healthBarTimer[slot] = 0;
                    // Overrides of the table: kind 4 variant 1 dies to any hit. The fixed-hp
                    // bosses below deal half of the hero's attack stat plus attackBoost; for
                    // example stat 110 and boost 10 give 60.
                    if (getKind(slot) == 4 && getVariant(slot) == 1) {
                        maxHp[slot] = 10;
                        hp[slot] = 10;
                    }
                    if (getKind(slot) == 13 && getVariant(slot) == 1) {
                        maxHp[slot] = 160000;
                        hp[slot] = 160000;
                        attackPower[slot] = (ActionSystem.getStat(3, 0, 1) + this.game.sceneManager.attackBoost) / 2;
                    } else if (getKind(slot) == 8 && getVariant(slot) == 1) {
                        maxHp[slot] = 100000;
                        hp[slot] = 100000;
                        attackPower[slot] = (ActionSystem.getStat(3, 0, 1) + this.game.sceneManager.attackBoost) / 2;
                    } else if (getKind(slot) == 6 && getVariant(slot) == 2 && this.game.sceneManager.getStage() == 2) {
                        maxHp[slot] = 30000;
                        hp[slot] = 30000;
                        attackPower[slot] = (ActionSystem.getStat(3, 0, 1) + this.game.sceneManager.attackBoost) / 2;
                    } else if (getKind(slot) == 6 && getVariant(slot) == 2) {
                        maxHp[slot] = 75000;
                        hp[slot] = 75000;
                        attackPower[slot] = (ActionSystem.getStat(3, 0, 1) + this.game.sceneManager.attackBoost) / 2;
                    }
                }
                // hitCounter is cleared for every slot that isn't removed, including kinds that
                // got no stats above.
                hitCounter[slot] = 0;
            }
        }
        this.specialCount = 0;
        this.game.objects.pendingIndex = -1;
        this.setSpawnPending(false);
    }

    /**
     * Applies a hit from the hero (slot 0) to this slot, using the hero's stats in ActionSystem
     * group 3. It rolls a critical, picks damage from the hero's action and shows the number.
     * Armour or shield then absorbs the hit before hp, and finally the slot's reaction is chosen.
     */
    void monsterAttack(int group, int slot) {
        // Only runs when the hero has a non-zero hit power and the slot has a non-zero width.
        if (this.game.hero.getHitPower(0) != 0 && getWidth(slot) > 0) {
            int playerAction = ActionSystem.getAction(3, 0, 0);
            // On stage 34 nothing can be hurt unless BattleUtil entry 0 has id 7; shootAtPlayer
            // keeps kind 6 variant 2 idle under the same condition.
            if (this.game.sceneManager.getStage() == 34 && BattleUtil.getId(0) != 7) {
                return;
            }
            // checkAction decides whether the hero's hit actually reaches this slot; everything
            // below, including stat gains and effects, needs that to be true.
            if (ActionSystem.checkAction(this, slot, true, this.game.hero, 0, false)) {
                int weaponBonus = 0;
                // Critical chance is stat 5 (2 + level after nextLevel) plus critBonus/10, and a
                // further 15 per script mode step is added at the roll. At level 10 with critBonus
                // 30 that is 12 + 3 = 15.
                int critChance = ActionSystem.getStat(3, 0, 5) + this.game.sceneManager.critBonus / 10;
                // Weapon levels outside 1 to 7 add nothing.
                if (Inventory.weaponLevel == 1) {
                    weaponBonus = 70;
                } else if (Inventory.weaponLevel == 2) {
                    weaponBonus = 120;
                } else if (Inventory.weaponLevel == 3) {
                    weaponBonus = 200;
                } else if (Inventory.weaponLevel == 4) {
                    weaponBonus = 360;
                } else if (Inventory.weaponLevel == 5) {
                    weaponBonus = 500;
                } else if (Inventory.weaponLevel == 6) {
                    weaponBonus = 800;
                } else if (Inventory.weaponLevel == 7) {
                    weaponBonus = 1200;
                }
                // Example: level 10 gives stat 1 = 110; with weapon level 3 (200) and attackBoost
                // 5 this makes 110 + 200 + 10 = 320.
                int baseDamage = ActionSystem.getStat(3, 0, 1) + weaponBonus + this.game.sceneManager.attackBoost * 2;
                int critical = MathUtil.randomAtLeast(0, 101) < critChance + this.game.script.mode * 15 ? 1 : 0;
                // the player's current action decides the damage modifier
                int damage;
                if (playerAction == 40) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10);
                } else if (playerAction == 41) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10) + 10;
                } else if (playerAction == 42) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10) + 20;
                } else if (playerAction == 43) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10) / 4;
                } else if (playerAction == 44) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10) + 40;
                } else if (playerAction == 45) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10) + 40;
                } else if (playerAction == 46) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10);
                } else if (playerAction == 47) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10) + 40;
                } else if (playerAction == 48) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10) + 60;
                } else if (playerAction == 35) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10) * 2;
                } else if (playerAction == 36) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10);
                } else if (playerAction == 38) {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10) * 3;
                } else {
                    damage = MathUtil.randomAtLeast(baseDamage - 10, baseDamage + 10);
                }
                // Any landed hit shows the bar and restarts BoardScreen's hit effect frame.
                healthBarTimer[slot] = 1;
                BoardScreen.effectFrame = 0;
                BoardScreen.effectTimer++;
                // The damage shown uses number style 1 for a critical, and a coin flip between
                // styles 0 and 2 otherwise. The value for a shielded variant 3 is halved only when
                // not critical. Stat 3 of the hero goes up by 4 on a critical and by 2 otherwise,
                // except against kind 4 or variant 4 targets.
                if (critical != 0) {
                    this.game.effects.spawn(getX(slot), getY(slot), (short) 197, (byte) 0, (byte) 0, false, "null", (byte) 1, (byte) 0, (byte) 1, (short) 995);
                    if (getVariant(slot) == 3) {
                        this.game.sceneManager.spawnEffect(damage * 2 / 2, 1, slot, 1);
                    } else {
                        this.game.sceneManager.spawnEffect(damage * 2, 1, slot, 1);
                    }
                    if (getVariant(slot) != 4 && getKind(slot) != 4) {
                        ActionSystem.setStat(3, 0, 3, ActionSystem.getStat(3, 0, 3) + 4);
                    }
                } else if (MathUtil.randomAtLeast(0, 101) > 50) {
                    this.game.effects.spawn(getX(slot), getY(slot), (short) 197, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 995);
                    if (getVariant(slot) == 3) {
                        this.game.sceneManager.spawnEffect(damage / 2, 0, slot, 1);
                    } else {
                        this.game.sceneManager.spawnEffect(damage, 0, slot, 1);
                    }
                    if (getVariant(slot) != 4 && getKind(slot) != 4) {
                        ActionSystem.setStat(3, 0, 3, ActionSystem.getStat(3, 0, 3) + 2);
                    }
                } else {
                    this.game.effects.spawn(getX(slot), getY(slot), (short) 197, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 995);
                    if (getVariant(slot) == 3) {
                        this.game.sceneManager.spawnEffect(damage / 2, 2, slot, 1);
                    } else {
                        this.game.sceneManager.spawnEffect(damage, 2, slot, 1);
                    }
                    if (getVariant(slot) != 4 && getKind(slot) != 4) {
                        ActionSystem.setStat(3, 0, 3, ActionSystem.getStat(3, 0, 3) + 2);
                    }
                }
                // While armour lasts it takes the whole hit, doubled on a critical, and hp is
                // untouched. Damage beyond the remaining armour is lost, because the pool is
                // clamped to 0 and the slot switches to action 12, which nextAction turns into a
                // plain kind 1 variant 1 monster.
                if (getVariant(slot) == 2 && getKind(slot) == 1 && armorHp[slot] > 0) {
                    this.attackTimer[slot] = 0;
                    ActionSystem.setAction(this, group, slot, (byte) 11);
                    if (critical != 0) {
                        armorHp[slot] -= damage * 2;
                    } else {
                        armorHp[slot] -= damage;
                    }
                    if (armorHp[slot] <= 0 && ActionSystem.getAction(group, slot, 0) != 12) {
                        armorHp[slot] = 0;
                        ActionSystem.setAction(this, group, slot, (byte) 12);
                    }
                } else if (getVariant(slot) == 3 && getKind(slot) == 1 && shieldHp[slot] > 0) {
                    this.attackTimer[slot] = 0;
                    ActionSystem.setAction(this, group, slot, (byte) 11);
                    if (critical != 0) {
                        shieldHp[slot] -= damage * 2 / 2;
                    } else {
                        shieldHp[slot] -= damage / 2;
                    }
                    if (shieldHp[slot] <= 0) {
                        shieldHp[slot] = 0;
                        ActionSystem.setAction(this, group, slot, (byte) 12);
                    }
                } else if (critical != 0) {
                    hp[slot] -= damage * 2;
                } else {
                    hp[slot] -= damage;
                }
                // Even after a hit that only struck armour or shield, hp is checked, since it may
                // already be at 0 or below.
                if (hp[slot] <= 0) {
                    this.killMonster(group, slot);
                } else if (ActionSystem.getAction(3, 0, 0) == 30 && getKind(slot) == 1 && getVariant(slot) == 1) {
                    ActionSystem.setAction(this, group, slot, (byte) 51);
                } else if (ActionSystem.getAction(3, 0, 0) != 43 && (ActionSystem.getAction(3, 0, 0) != 30 || getKind(slot) != 6 || getVariant(slot) != 1)) {
                    if (ActionSystem.getAction(group, slot, 0) == 3 && getKind(slot) == 1 && getVariant(slot) == 1) {
                        ActionSystem.setAction(this, group, slot, (byte) 30);
                    } else if (ActionSystem.getAction(group, slot, 0) == 51 && getKind(slot) == 6 && getVariant(slot) == 1) {
                        ActionSystem.setAction(this, group, slot, (byte) 30);
                    } else if (getKind(slot) == 1 && getVariant(slot) == 1) {
                        // Action 8 is not interrupted by the hit reaction.
                        if (ActionSystem.getAction(group, slot, 0) != 8) {
                            ActionSystem.setAction(this, group, slot, (byte) 7);
                        }
                    } else if (getKind(slot) == 6 && getVariant(slot) == 1) {
                        ActionSystem.setAction(this, group, slot, (byte) 7);
                    }
                } else {
                    ActionSystem.setAction(this, group, slot, (byte) 51);
                }
                // Hero actions 31 and 45 shake the screen whenever such a hit lands.
                if (ActionSystem.getAction(3, 0, 0) == 31 || ActionSystem.getAction(3, 0, 0) == 45) {
                    this.game.startShake(2);
                }
            }
        }
    }

    /**
     * Called by killMonster after experience reaches getLevelExp. It raises level stat 7 by one
     * and rebuilds the hero's stats from it; for level 10 that gives stat 0 = 550 + 5*hpBonus,
     * stat 2 = 550, stat 4 = 22, stat 1 = 110 and stat 5 = 12. Stat 0 is the value playerAttack
     * subtracts from, so a level-up also refills it.
     */
    void nextLevel() {
        ActionSystem.setStat(3, 0, 7, ActionSystem.getStat(3, 0, 7) + 1);
        int level = ActionSystem.getStat(3, 0, 7);
        ActionSystem.setStat(3, 0, 0, level * 50 + 50 + this.game.sceneManager.hpBonus * 5);
        ActionSystem.setStat(3, 0, 2, level * 50 + 50);
        ActionSystem.setStat(3, 0, 4, 2 + level * 2);
        ActionSystem.setStat(3, 0, 1, 10 + level * 10);
        ActionSystem.setStat(3, 0, 5, 2 + level);
        // The effect and the rewards at levels 5, 10, 15 and 20 apply only on stages after 2;
        // levelling up on stages 1 or 2 never grants those rewards later.
        if (this.game.sceneManager.getStage() > 2) {
            this.game.effects.spawn(this.game.hero.getX(0), this.game.hero.getY(0) - 50, (short) 194, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
        }
        if (level == 5 && this.game.sceneManager.getStage() > 2) {
            this.game.sceneManager.unlockReward(2);
        } else if (level == 10 && this.game.sceneManager.getStage() > 2) {
            this.game.sceneManager.unlockReward(3);
        } else if (level == 15 && this.game.sceneManager.getStage() > 2) {
            this.game.sceneManager.unlockReward(4);
        } else if (level == 20 && this.game.sceneManager.getStage() > 2) {
            this.game.sceneManager.unlockReward(5);
        }
        // Stat 6 by level band: level 11 gives (100+11)*2 = 222 and level 35 gives (600+35)*2 =
        // 1270. Above 100 it keeps its old value.
        if (level <= 10) {
            ActionSystem.setStat(3, 0, 6, (99 + level) * 2);
        } else if (level <= 20) {
            ActionSystem.setStat(3, 0, 6, (100 + level) * 2);
        } else if (level <= 30) {
            ActionSystem.setStat(3, 0, 6, (300 + level) * 2);
        } else if (level <= 40) {
            ActionSystem.setStat(3, 0, 6, (600 + level) * 2);
        } else if (level <= 50) {
            ActionSystem.setStat(3, 0, 6, (1000 + level) * 2);
        } else if (level <= 60) {
            ActionSystem.setStat(3, 0, 6, (1500 + level) * 2);
        } else if (level <= 70) {
            ActionSystem.setStat(3, 0, 6, (2100 + level) * 2);
        } else if (level <= 80) {
            ActionSystem.setStat(3, 0, 6, (2800 + level) * 2);
        } else if (level <= 90) {
            ActionSystem.setStat(3, 0, 6, (3600 + level) * 2);
        } else if (level <= 100) {
            ActionSystem.setStat(3, 0, 6, (4500 + level) * 2);
        }
    }

    /**
     * Experience needed for the next level: level 10 needs 4*100 + 40 + 50 = 490. killMonster
     * compares against it before calling nextLevel.
     */
    int getLevelExp() {
        int level = ActionSystem.getStat(3, 0, 7);
        return 4 * level * level + 4 * level + 50;
    }

    /**
     * Draws a bar above each recently hit slot. Positions are read through game.monsters at the
     * same index. Width is 40 pixels times the current/maximum ratio, so 447 of 894 hp gives 20.
     */
    void drawHealthBars(Graphics g) {
        for (int i = 0; i < 40; i++) {
            if (healthBarTimer[i] > 0) {
                // The timer advances once per call while the bar is shown, so the bar lasts about
                // 160 draw calls after the last hit, and every new hit sets it back to 1.
                healthBarTimer[i]++;
                if (!isRemoved(i) && maxHp[i] > 0 && hp[i] > 0) {
                    // A value above maxHp is reset to 0, checked in the order hp, shield, armour,
                    // and only one of them per call.
                    if (hp[i] > maxHp[i]) {
                        hp[i] = 0;
                    } else if (shieldHp[i] > maxHp[i]) {
                        shieldHp[i] = 0;
                    } else if (armorHp[i] > maxHp[i]) {
                        armorHp[i] = 0;
                    }
                    // The black outline sits one pixel outside a 40 by 4 fill, 20 pixels above the
                    // top of the sprite. For shield and armour variants a full red bar is drawn
                    // first and the blue fill over it shows what remains of the outer pool, so the
                    // red part that shows is the part lost.
                    if (getVariant(i) == 3 && getKind(i) == 1) {
                        g.setColor(0, 0, 0);
                        g.drawRect(this.game.monsters.getX(i) - this.game.monsters.getWidth(i) / 2 - Camera.getX(),
                                this.game.monsters.getY(i) - this.game.monsters.getHeight(i) - Camera.getY() - 21, 41, 5);
                        g.setColor(255, 0, 0);
                        g.fillRect(this.game.monsters.getX(i) - this.game.monsters.getWidth(i) / 2 - Camera.getX() + 1,
                                this.game.monsters.getY(i) - this.game.monsters.getHeight(i) - Camera.getY() - 20, 40, 4);
                        g.setColor(135, 205, 236);
                        g.fillRect(this.game.monsters.getX(i) - this.game.monsters.getWidth(i) / 2 - Camera.getX() + 1,
                                this.game.monsters.getY(i) - this.game.monsters.getHeight(i) - Camera.getY() - 20, 40 * shieldHp[i] / maxShieldHp[i], 4);
                    } else if (getVariant(i) == 2 && getKind(i) == 1) {
                        g.setColor(0, 0, 0);
                        g.drawRect(this.game.monsters.getX(i) - this.game.monsters.getWidth(i) / 2 - Camera.getX(),
                                this.game.monsters.getY(i) - this.game.monsters.getHeight(i) - Camera.getY() - 21, 41, 5);
                        g.setColor(255, 0, 0);
                        g.fillRect(this.game.monsters.getX(i) - this.game.monsters.getWidth(i) / 2 - Camera.getX() + 1,
                                this.game.monsters.getY(i) - this.game.monsters.getHeight(i) - Camera.getY() - 20, 40, 4);
                        g.setColor(135, 205, 236);
                        g.fillRect(this.game.monsters.getX(i) - this.game.monsters.getWidth(i) / 2 - Camera.getX() + 1,
                                this.game.monsters.getY(i) - this.game.monsters.getHeight(i) - Camera.getY() - 20, 40 * armorHp[i] / maxArmorHp[i], 4);
                    } else {
                        g.setColor(0, 0, 0);
                        g.drawRect(this.game.monsters.getX(i) - this.game.monsters.getWidth(i) / 2 - Camera.getX(),
                                this.game.monsters.getY(i) - this.game.monsters.getHeight(i) - Camera.getY() - 21, 41, 5);
                        g.setColor(255, 0, 0);
                        g.fillRect(this.game.monsters.getX(i) - this.game.monsters.getWidth(i) / 2 - Camera.getX() + 1,
                                this.game.monsters.getY(i) - this.game.monsters.getHeight(i) - Camera.getY() - 20, 40 * hp[i] / maxHp[i], 4);
                    }
                } else {
                    // A slot that is removed, has no maxHp or has hp at or below 0 loses its bar
                    // at once.
                    healthBarTimer[i] = 0;
                }
                if (healthBarTimer[i] > 160) {
                    healthBarTimer[i] = 0;
                } else if (isRemoved(i)) {
                    healthBarTimer[i] = 0;
                }
            }
        }
    }

    /**
     * Handles this slot hitting the hero. It is skipped in script mode 1, while
     * BoardScreen.alertFlag is positive, or while the hero's action is in
     * ActionSystem.inRange(action, 32, 40). Damage is rolled in attackPower - 2 to attackPower +
     * 3, so attackPower 30 gives 28 to 33.
     */
    void playerAttack(int group, int slot) {
        if (this.game.script.mode != 1 && BoardScreen.alertFlag <= 0 && !ActionSystem.inRange(ActionSystem.getAction(3, 0, 0), 32, 40)) {
            if (getHitPower(slot) != 0 && this.game.hero.getWidth(0) != 0
                    && ActionSystem.checkAction(this, slot, false, this.game.hero, 0, true) && hitFlag == 0) {
                int damage = MathUtil.randomAtLeast(attackPower[slot] - 2, attackPower[slot] + 3);
                // Only script mode 0 lowers the hero's stat 0; in other modes the number is still
                // shown, except for kind 4.
                if (this.game.script.mode == 0) {
                    ActionSystem.setStat(3, 0, 0, ActionSystem.getStat(3, 0, 0) - damage);
                }
                if (getKind(slot) != 4) {
                    this.game.sceneManager.spawnEffect(damage, 3, 0, 3);
                }
                if (hitFlag == 0 && !ActionSystem.inRange(ActionSystem.getAction(3, 0, 0), 32, 40)) {
                    // Blocks every later monster hit until hitFlag is cleared, even from other
                    // slots, because the flag is static.
                    hitFlag = 1;
                }
                // Reaching 0 or below starts gameOver only while CutsceneRunner.isInputHeld() is
                // false, and the pending action is set either way to start the hurt border.
                if (ActionSystem.getStat(3, 0, 0) <= 0 && !CutsceneRunner.isInputHeld()) {
                    this.gameOver();
                }
                this.setPendingAction(1);
            }
        }
    }

    /**
     * Runs when hp reaches 0 in monsterAttack. The drop roll is taken first, so it is independent
     * of every later roll in this method.
     */
    void killMonster(int group, int slot) {
        int dropRoll = MathUtil.randomAtLeast(0, 101);
        // A split child stores its parent's slot in its level field, as splitBehavior spawns it,
        // so this gives the parent one split charge back. It pays no experience.
        if (getKind(slot) == 4 && getVariant(slot) == 1) {
            setCounter(getLevel(slot), (byte) (getCounter(getLevel(slot)) + 1));
            setRemoved(slot, true);
        } else if (this.game.script.mode == 0) {
            boolean isQuest = CutsceneRunner.isInputHeld();
            // Stage ids above 50 halve the experience, and so does a monster more than 4 levels
            // above the player. A player more than 5 levels above gets 1; otherwise the full
            // expReward is given. At player level 10, a level-16 monster gives half, level 14
            // gives full, and level 4 gives one point.
            if (ActionSystem.getStat(3, 0, 7) < 100 && !isQuest) {
                // Example of a level-up: at level 10 with 470 experience, a kill paying 32 reaches
                // 502, not less than 490. Experience restarts at 0, so the extra 12 is not carried
                // over, and nextLevel runs.
                this.killCount++;
                int gainExp = expReward[slot];
                if (this.game.sceneManager.getStage() > 50) {
                    Inventory.experience += gainExp / 2;
                } else if (ActionSystem.getStat(3, 0, 7) + 4 < getLevel(slot)) {
                    Inventory.experience += gainExp / 2;
                } else if (ActionSystem.getStat(3, 0, 7) > getLevel(slot) + 5) {
                    Inventory.experience++;
                } else {
                    Inventory.experience += gainExp;
                }
                if (Inventory.experience >= this.getLevelExp()) {
                    Inventory.experience = 0;
                    this.nextLevel();
                }
            }
            // Effect 195 is spawned once for a monster up to level 10, twice up to 20, three times
            // up to 40, four times up to 60 and five times up to 80. Above 80 none is spawned.
            if (getLevel(slot) <= 10 && !isQuest) {
                this.game.effects.spawn(getX(slot), getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
            } else if (getLevel(slot) <= 20 && !isQuest) {
                this.game.effects.spawn(getX(slot) - 5, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
                this.game.effects.spawn(getX(slot) + 5, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
            } else if (getLevel(slot) <= 40 && !isQuest) {
                this.game.effects.spawn(getX(slot) - 5, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
                this.game.effects.spawn(getX(slot) + 5, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
                this.game.effects.spawn(getX(slot) + 15, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
            } else if (getLevel(slot) <= 60 && !isQuest) {
                this.game.effects.spawn(getX(slot) - 15, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
                this.game.effects.spawn(getX(slot) - 5, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
                this.game.effects.spawn(getX(slot) + 5, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
                this.game.effects.spawn(getX(slot) + 15, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
            } else if (getLevel(slot) <= 80 && !isQuest) {
                this.game.effects.spawn(getX(slot) - 5, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
                this.game.effects.spawn(getX(slot) - 15, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
                this.game.effects.spawn(getX(slot) + 5, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
                this.game.effects.spawn(getX(slot) + 15, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
                this.game.effects.spawn(getX(slot) + 25, getY(slot) - 15, (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 121, (byte) 0, (byte) 0, (short) 0);
            }
        }
        // A slot whose counter is exactly 10 is left in place and not queued for respawn. Every
        // other kill removes the slot, queues it as state 2 and reports it to BattleUtil, except
        // on stage 50.
        if (getCounter(slot) != 10) {
            setRemoved(slot, true);
            this.slotState[slot] = 2;
            if (this.game.sceneManager.getStage() != 50) {
                BattleUtil.onKill(getKind(slot));
            }
        }
        // A split child has no spawn point of its own, so it is not queued to come back.
        if (getKind(slot) == 4 && getVariant(slot) == 1) {
            this.slotState[slot] = 0;
        }
        // Boss deaths on stages 34, 43 and 50 get a burst of seven effects and a further
        // BattleUtil.onKill. On stages 43 and 50 the slot is then marked present again, and since
        // respawnMonsters only handles removed slots, it is not respawned.
        if (this.game.sceneManager.getStage() != 21 && this.game.sceneManager.getStage() != 22) {
            if (this.game.sceneManager.getStage() == 34 && getKind(slot) == 6) {
                this.game.effects.spawn(getX(slot) + 20, getY(slot), (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 20, getY(slot) - 50, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 70, getY(slot), (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 20, 400, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 70, 370, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 20, 350, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 70, getY(slot), (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                // Stage 34 also spawns an object of the slot's kind above the body, and moves
                // object 103 to x of the slot and y 400 with velocity (1, 0).
                this.game.objects.spawn(getX(slot), getY(slot) - 15, getKind(slot), (byte) 0, (byte) 0, false, "null", (byte) 120, (byte) 0, (byte) 14, (short) 993);
                this.game.objects.setPosition(this.game.objects.indexOf((short) 103), getX(slot), 400);
                this.game.objects.setVelocity(this.game.objects.indexOf((short) 103), 1, 0);
                BattleUtil.onKill(getKind(slot));
                healthBarTimer[slot] = 0;
            } else if (this.game.sceneManager.getStage() == 43 && getKind(slot) == 8) {
                this.game.effects.spawn(getX(slot) + 20, getY(slot), (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 20, getY(slot) - 50, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 70, getY(slot), (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 20, 400, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 70, 370, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 20, 350, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 70, getY(slot), (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                BattleUtil.onKill(getKind(slot));
                setRemoved(slot, false);
                healthBarTimer[slot] = 0;
            } else if (this.game.sceneManager.getStage() == 50 && getKind(slot) == 13 && getVariant(slot) == 1) {
                this.game.effects.spawn(getX(slot) + 20, getY(slot), (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 20, getY(slot) - 50, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 70, getY(slot), (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 20, 400, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 70, 370, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 20, 350, (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                this.game.effects.spawn(getX(slot) + 70, getY(slot), (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                BattleUtil.onKill(getKind(slot));
                setRemoved(slot, false);
                healthBarTimer[slot] = 0;
            } else if (getKind(slot) == 6 && this.game.sceneManager.getStage() == 2) {
                this.game.script.bossDefeated = true;
            }
        } else if (BattleUtil.getId(0) == 4 && getKind(slot) == 1 && MathUtil.randomAtLeast(0, 101) > 60) {
            this.game.objects.spawn(getX(slot), getY(slot) - 50, (short) 70, (byte) 20, (byte) 0, false, "null", (byte) 0, (byte) 16, (byte) 12, (short) 1000);
        }
        // item drops
        if (dropRoll > 75 && !CutsceneRunner.isInputHeld()) {
            // The sub-thresholds reuse dropRoll, so they split the band above 75 among pickups
            // rather than rolling again.
            if (getKind(slot) == 1 && getCounter(slot) == 0) {
                // Kind 1 with counter 0: a dropRoll of 96 or more gives pickup 18, 88 to 95 gives
                // pickup 1, and 76 to 87 gives pickup 5. For example, 90 gives pickup 1.
                if (dropRoll > 95) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 18, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 10, (short) 1000);
                } else if (dropRoll > 87) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 1, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 0, (short) 1000);
                } else {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 5, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 3, (short) 1000);
                }
            } else if (getKind(slot) == 1 && getCounter(slot) == 2) {
                if (dropRoll > 95) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 17, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 18, (short) 1000);
                } else if (dropRoll > 90) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 2, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 1, (short) 1000);
                } else if (dropRoll > 82) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 5, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 3, (short) 1000);
                } else {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 19, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 12, (short) 1000);
                }
            } else if (getKind(slot) == 1 && getCounter(slot) == 1) {
                if (dropRoll > 95) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 17, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 18, (short) 1000);
                } else if (dropRoll > 90) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 2, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 1, (short) 1000);
                } else if (dropRoll > 82) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 5, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 3, (short) 1000);
                } else {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 20, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 11, (short) 1000);
                }
            } else if (getKind(slot) == 4 && getVariant(slot) == 2) {
                if (dropRoll > 95) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 17, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 18, (short) 1000);
                } else if (dropRoll > 90) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 2, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 1, (short) 1000);
                } else if (dropRoll > 82) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 5, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 3, (short) 1000);
                } else {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 22, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 10, (short) 1000);
                }
            } else if (getKind(slot) == 6 && getVariant(slot) == 1) {
                if (dropRoll > 95) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 17, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 18, (short) 1000);
                } else if (dropRoll > 90) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 2, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 1, (short) 1000);
                } else if (dropRoll > 82) {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 5, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 3, (short) 1000);
                } else {
                    this.game.objects.spawn(getX(slot), getY(slot) - 30, (short) 70, (byte) 21, (byte) 0, false, "null", (byte) 0, (byte) 15, (byte) 13, (short) 1000);
                }
            }
        }
        // Any kill while BattleUtil's first entry has type 3 resets the hero, changes map to that
        // entry's target stage and entrance, and removes the entry.
        if (BattleUtil.count() > 0 && BattleUtil.getType(0) == 3) {
            ActionSystem.setAction(this.game.hero, 3, 0, (byte) 0);
            this.game.hero.reset();
            this.game.script.changeMap(BattleUtil.getTargetStage(0), BattleUtil.getTargetEntrance(0));
            BattleUtil.remove(0);
        }
        // Every kill ends with effect 5 at the slot's position.
        this.game.effects.spawn(getX(slot), getY(slot), (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 1, (short) 1);
    }

    // Moves the sprite by its speed unless the box would run into blockingTile tiles;
    // if only one corner is blocked it is nudged sideways by 2 instead.
    public static void stepTowards(Component object, int slot, int left, int top, int right, int bottom, int speedX, int speedY, int blockingTile) {
        // left, top, right and bottom are the sprite's box edges, speedX and speedY its steps,
        // and blockingTile the tile value that blocks.
        int dx = 0;
        int dy = 0;
        // Moving down checks the two bottom corners one step ahead, and moving up the two top
        // corners. With speedY 3 and only the left corner on a blocking tile, dy becomes 0 and dx
        // 2, sliding the sprite right, away from the block. A zero speed leaves that axis still
        // and tests nothing.
        if (speedY > 0) {
            if (Camera.getTileAt(left, bottom + speedY) == blockingTile && Camera.getTileAt(right, bottom + speedY) == blockingTile) {
                dy = 0;
            } else if (Camera.getTileAt(left, bottom + speedY) == blockingTile) {
                dy = 0;
                dx = 2;
            } else if (Camera.getTileAt(right, bottom + speedY) == blockingTile) {
                dy = 0;
                dx = -2;
            } else {
                dy = speedY;
            }
        } else if (speedY < 0) {
            if (Camera.getTileAt(left, top + speedY) == blockingTile && Camera.getTileAt(right, top + speedY) == blockingTile) {
                dy = 0;
            } else if (Camera.getTileAt(left, top + speedY) == blockingTile) {
                dy = 0;
                dx = 2;
            } else if (Camera.getTileAt(right, top + speedY) == blockingTile) {
                dy = 0;
                dx = -2;
            } else {
                dy = speedY;
            }
        }
        // The horizontal pass runs second and overwrites dx, and on a one-corner hit dy too. So
        // when both speeds are non-zero, a sideways nudge from the vertical pass is lost. For
        // example, falling with the left corner blocked sets dx = 2, then a clear horizontal move
        // replaces it with speedX.
        if (speedX > 0) {
            if (Camera.getTileAt(right + speedX, top) == blockingTile && Camera.getTileAt(right + speedX, bottom) == blockingTile) {
                dx = 0;
            } else if (Camera.getTileAt(right + speedX, top) == blockingTile) {
                dx = 0;
                dy = 2;
            } else if (Camera.getTileAt(right + speedX, bottom) == blockingTile) {
                dx = 0;
                dy = -2;
            } else {
                dx = speedX;
            }
        } else if (speedX < 0) {
            if (Camera.getTileAt(left + speedX, top) == blockingTile && Camera.getTileAt(left + speedX, bottom) == blockingTile) {
                dx = 0;
            } else if (Camera.getTileAt(left + speedX, top) == blockingTile) {
                dx = 0;
                dy = 2;
            } else if (Camera.getTileAt(left + speedX, bottom) == blockingTile) {
                dx = 0;
                dy = -2;
            } else {
                dx = speedX;
            }
        }
        // Steps are passed to move as bytes.
        object.move(slot, (byte) dx, (byte) dy);
    }

    void setPendingAction(int action) {
        pendingAction = action;
    }

    int getPendingAction() {
        return pendingAction;
    }

    void setFlash(int flash) {
        this.flash = flash;
    }

    int getFlash() {
        return flash;
    }

    /**
     * Called once per NPC at a new game: puts the next ScriptRunner.npcStates entry back to 1, the
     * state in which that NPC still hands out its reward.
     */
    void resetNext() {
        ScriptRunner.npcStates[this.resetIndex] = 1;
        // Wraps to 0 after the last entry, so repeated calls cycle through all NPC states.
        this.resetIndex = (this.resetIndex + 1) % ScriptRunner.npcStates.length;
    }

    /**
     * Starts the banner at the right edge of the screen, hides any message and clears the text
     * box. Screen state 24 is set only when the BoardScreen player's count for 20 is 0 or less;
     * otherwise the screen state is left as it is.
     */
    void gameOver() {
        BoardScreen.bannerX = Game.screenWidth;
        this.game.sceneManager.setMessageShowing(false);
        this.game.textBox.reset();
        if (BoardScreen.player.getCount(20) <= 0) {
            BoardScreen.screenState = 24;
        }
    }

    /**
     * The index is treated as a slot in monster group 1.
     */
    public void onEvent(int index) {
        nextAction(1, index);
    }

    /**
     * Moves a slot from its current action to the next. Actions 19, 20, 4, 15, 1, 5, 6, 13, 8 and
     * 7 go back to 0; 17, 18 and 16 form a chain ending in 0; 51 and 30 lead to 3 or 0 for the
     * variants named. Any action not listed, such as 0, 3 or 11, is left unchanged.
     */
    void nextAction(int group, int slot) {
        int action = ActionSystem.getAction(group, slot, 0);
        if (action == 19 || action == 20 || action == 4 || action == 15 || action == 1 || action == 5 || action == 6 || action == 13) {
            ActionSystem.setAction(this, group, slot, (byte) 0);
        } else if (action == 17) {
            ActionSystem.setAction(this, group, slot, (byte) 18);
        } else if (action == 18) {
            ActionSystem.setAction(this, group, slot, (byte) 16);
        } else if (action == 16) {
            ActionSystem.setAction(this, group, slot, (byte) 0);
        } else if (action == 12) {
            // Action 12, set when armour or a shield breaks, replaces the slot with a new kind-1
            // variant-1 object from monsters at the same spot. hp, maxHp, attack and score are
            // copied to the returned index in the shared static arrays, then the old slot is
            // removed.
            int index = this.game.monsters.spawn(getX(slot), getY(slot), (short) 1, (byte) 1, (byte) 0, true, "", getLevel(slot), (byte) 0, (byte) 0, (short) 0);
            ActionSystem.resetAction(this, group, index);
            hp[index] = hp[slot];
            maxHp[index] = maxHp[slot];
            attackPower[index] = attackPower[slot];
            expReward[index] = expReward[slot];
            setRemoved(slot, true);
        } else if (action == 14) {
            ActionSystem.setAction(this, group, slot, (byte) 15);
            if (this.game.hero.isFacingLeft(0)) {
                if (this.game.hero.getX(0) + 170 > Camera.getMapWidth()) {
                    setPosition(slot, this.game.hero.getX(0) - 150, getY(slot));
                } else {
                    setPosition(slot, this.game.hero.getX(0) + 150, getY(slot));
                }
            } else if (this.game.hero.getX(0) - 170 > 0) {
                setPosition(slot, this.game.hero.getX(0) - 150, getY(slot));
            } else {
                setPosition(slot, this.game.hero.getX(0) + 150, getY(slot));
            }
        } else if (action == 8) {
            ActionSystem.setAction(this, group, slot, (byte) 0);
        } else if (action == 51 && getKind(slot) == 1 && getVariant(slot) == 1) {
            ActionSystem.setAction(this, group, slot, (byte) 3);
        } else if (action == 51 && getKind(slot) == 6 && getVariant(slot) == 1) {
            ActionSystem.setAction(this, group, slot, (byte) 0);
        } else if (action == 30 && getKind(slot) == 1 && getVariant(slot) == 1) {
            ActionSystem.setAction(this, group, slot, (byte) 3);
        } else if (action == 7) {
            ActionSystem.setAction(this, group, slot, (byte) 0);
        }
    }

    /**
     * Kind 1 AI. Facing 2 is used when the slot is right of the hero (slot 0), and 3 when it is
     * left. Variant 1 acts only from action 0. Within 60 px it attacks every 15 ticks, within 100
     * it walks (action 1), and beyond that it wanders through wanderIfReady.
     */
    void approachAndAttack(int group, int slot) {
        if (getKind(slot) == 1) {
            if (getVariant(slot) == 1) {
                if (ActionSystem.getAction(group, slot, 0) == 0) {
                    if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 100, getY(slot) - getHeight(slot), 200, getHeight(slot) + 5)) {
                        if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 60, getY(slot) - getHeight(slot), 120, getHeight(slot) + 5)) {
                            if (getX(slot) - this.game.hero.getX(0) > 0) {
                                if (this.attackTimer[slot] >= 15) {
                                    ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 2);
                                    this.attackTimer[slot] = 0;
                                }
                            } else if (this.attackTimer[slot] >= 15) {
                                ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 3);
                                this.attackTimer[slot] = 0;
                            }
                        } else if (getX(slot) - this.game.hero.getX(0) > 0) {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 1, (byte) 2);
                        } else {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 1, (byte) 3);
                        }
                    } else {
                        this.wanderIfReady(group, slot);
                    }
                }
            } else if (getVariant(slot) == 2) {
                // Variant 2 acts in any action, within 150 px on either side and 20 px beyond its
                // height above and below. It attacks every 20 ticks, and fires its two effects on
                // frame 1 of action 5 only while the hero is still in that range.
                if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 150, getY(slot) - getHeight(slot) - 20, 300, getHeight(slot) + 40)) {
                    if (getX(slot) - this.game.hero.getX(0) > 0) {
                        if (this.attackTimer[slot] >= 20) {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 2);
                            this.attackTimer[slot] = 0;
                        }
                    } else if (this.attackTimer[slot] >= 20) {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 3);
                        this.attackTimer[slot] = 0;
                    }
                    if (getFrame(slot) == 1 && ActionSystem.getAction(group, slot, 0) == 5) {
                        if (isFacingLeft(slot)) {
                            this.game.effects.spawn(getX(slot) - 30, getY(slot) - 27, (short) 199, (byte) 0, (byte) 0, true, "", (byte) 126, (byte) slot, (byte) 0, (short) 1);
                            this.game.effects.spawn(getX(slot) - 30, getY(slot) - 27, (short) 199, (byte) 0, (byte) 0, true, "", (byte) 126, (byte) slot, (byte) 1, (short) 0);
                        } else {
                            this.game.effects.spawn(getX(slot) + 30, getY(slot) - 27, (short) 199, (byte) 0, (byte) 0, false, "", (byte) 126, (byte) slot, (byte) 0, (short) 1);
                            this.game.effects.spawn(getX(slot) + 30, getY(slot) - 27, (short) 199, (byte) 0, (byte) 0, false, "", (byte) 126, (byte) slot, (byte) 1, (short) 0);
                        }
                    }
                } else {
                    this.wanderIfReady(group, slot);
                }
            } else if (getVariant(slot) == 3) {
                // Variant 3 attacks with action 5 when the hero is within 75 px and with action 6
                // from 75 to 150 px, each every 15 ticks. The effect on frame 20 of action 6 fires
                // even after the hero leaves range; facing left it starts 30 px to the left,
                // facing right at its own x.
                if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 150, getY(slot) - getHeight(slot) - 20, 300, getHeight(slot) + 40)) {
                    if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 75, getY(slot) - getHeight(slot) - 20, 150, getHeight(slot) + 40)) {
                        if (getX(slot) - this.game.hero.getX(0) > 0) {
                            if (this.attackTimer[slot] >= 15) {
                                ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 2);
                                this.attackTimer[slot] = 0;
                            }
                        } else if (this.attackTimer[slot] >= 15) {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 3);
                            this.attackTimer[slot] = 0;
                        }
                    } else if (getX(slot) - this.game.hero.getX(0) > 0) {
                        if (this.attackTimer[slot] >= 15) {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 6, (byte) 2);
                            this.attackTimer[slot] = 0;
                        }
                    } else if (this.attackTimer[slot] >= 15) {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 6, (byte) 3);
                        this.attackTimer[slot] = 0;
                    }
                } else {
                    this.wanderIfReady(group, slot);
                }
                if (getFrame(slot) == 20 && ActionSystem.getAction(group, slot, 0) == 6) {
                    if (isFacingLeft(slot)) {
                        this.game.effects.spawn(getX(slot) - 30, getY(slot) - 27, (short) 1, (byte) 0, (byte) 0, true, "", (byte) 126, (byte) slot, (byte) 19, (short) 0);
                    } else {
                        this.game.effects.spawn(getX(slot), getY(slot) - 27, (short) 1, (byte) 0, (byte) 0, false, "", (byte) 126, (byte) slot, (byte) 19, (short) 0);
                    }
                }
            }
        }
    }

    /**
     * Kind 6 AI. Facing 3 is used when the hero is to the right and 2 when it is to the left,
     * matching approachAndAttack.
     */
    void shootAtPlayer(int group, int slot) {
        if (getKind(slot) == 6) {
            if (getVariant(slot) == 1) {
                // Variant 1 decides every 26th tick and resets its timer whatever it chose. It
                // uses action 5 when the hero is level with it within 100 px, action 6 when the
                // hero is in a box below to the left or right, and otherwise walks in a wider box
                // below; if none matches, it wanders.
                if (this.attackTimer[slot] > 25) {
                    if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 100, getY(slot) - 60, 200, 80)) {
                        if (this.game.hero.getX(0) - getX(slot) > 0) {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 3);
                        } else {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 2);
                        }
                    } else if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 100, getY(slot), 60, 150)) {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 6, (byte) 2);
                    } else if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) + 50, getY(slot), 60, 150)) {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 6, (byte) 3);
                    } else if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 100, getY(slot), 150, 150)) {
                        // The walk faces 2 in the right half of the map and 3 in the left half.
                        if (getX(slot) > Camera.getMapWidth() / 2) {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 1, (byte) 2);
                        } else {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 1, (byte) 3);
                        }
                    } else {
                        this.wanderIfReady(group, slot);
                    }
                    this.attackTimer[slot] = 0;
                }
                // Action 6 emits a projectile on frame 1 and a second one, with parameter 1, on
                // frame 2.
                if (getFrame(slot) == 1 && ActionSystem.getAction(group, slot, 0) == 6) {
                    if (isFacingLeft(slot)) {
                        this.game.effects.spawn(getX(slot) - 30, getY(slot) - 32, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 0, (short) 1);
                    } else {
                        this.game.effects.spawn(getX(slot) + 30, getY(slot) - 32, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 0, (short) 1);
                    }
                } else if (getFrame(slot) == 2 && ActionSystem.getAction(group, slot, 0) == 6) {
                    if (isFacingLeft(slot)) {
                        this.game.effects.spawn(getX(slot) - 30, getY(slot) - 32, (short) 198, (byte) 0, (byte) 0, true, "null", (byte) 126, (byte) slot, (byte) 1, (short) 0);
                    } else {
                        this.game.effects.spawn(getX(slot) + 30, getY(slot) - 32, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 1, (short) 0);
                    }
                }
            } else if (getVariant(slot) == 2) {
                // Variant 2 resets its timer only when it acts, so if the hero is in none of its
                // boxes the timer keeps rising and the first frame the hero enters one brings an
                // immediate reaction. On stage 34 without BattleUtil id 7 it only resets the timer
                // and never attacks.
                if (this.attackTimer[slot] > 25) {
                    if (this.game.sceneManager.getStage() == 34 && BattleUtil.getId(0) != 7) {
                        this.attackTimer[slot] = 0;
                    } else if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 100, getY(slot) - 60, 200, 80)) {
                        this.attackTimer[slot] = 0;
                        if (this.game.hero.getX(0) - getX(slot) > 0) {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 3);
                        } else {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 2);
                        }
                    } else if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 150, getY(slot), 140, 300)) {
                        this.attackTimer[slot] = 0;
                        ActionSystem.setActionFacing(this, group, slot, (byte) 6, (byte) 2);
                    } else if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) + 20, getY(slot), 150, 300)) {
                        this.attackTimer[slot] = 0;
                        ActionSystem.setActionFacing(this, group, slot, (byte) 6, (byte) 3);
                    }
                } else if (this.game.sceneManager.getStage() == 34 && BattleUtil.getId(0) == 7
                        && this.attackTimer[slot] % 5 == 0 && ActionSystem.getAction(group, slot, 0) == 0) {
                    if (getX(slot) > Camera.getMapWidth() / 2) {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 1, (byte) 2);
                    } else {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 1, (byte) 3);
                    }
                }
                if (getFrame(slot) == 1 && ActionSystem.getAction(group, slot, 0) == 6) {
                    if (isFacingLeft(slot)) {
                        this.game.effects.spawn(getX(slot) - 30, getY(slot) - 32, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 0, (short) 1);
                    } else {
                        this.game.effects.spawn(getX(slot) + 30, getY(slot) - 32, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 0, (short) 1);
                    }
                } else if (getFrame(slot) == 2 && ActionSystem.getAction(group, slot, 0) == 6) {
                    // The three effects on frame 2 are placed from the slot holding object id 107,
                    // not from the slot that is attacking.
                    if (isFacingLeft(indexOf((short) 107))) {
                        this.game.effects.spawn(getX(indexOf((short) 107)) - 10, getY(indexOf((short) 107)) - 55, (short) 198, (byte) 0, (byte) 0, true, "null", (byte) 126, (byte) slot, (byte) 4, (short) 0);
                        this.game.effects.spawn(getX(indexOf((short) 107)) - 10, getY(indexOf((short) 107)) - 55, (short) 198, (byte) 0, (byte) 0, true, "null", (byte) 126, (byte) slot, (byte) 5, (short) 0);
                        this.game.effects.spawn(getX(indexOf((short) 107)) - 10, getY(indexOf((short) 107)) - 55, (short) 198, (byte) 0, (byte) 0, true, "null", (byte) 126, (byte) slot, (byte) 6, (short) 0);
                    } else {
                        this.game.effects.spawn(getX(indexOf((short) 107)) + 10, getY(indexOf((short) 107)) - 55, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 4, (short) 0);
                        this.game.effects.spawn(getX(indexOf((short) 107)) + 10, getY(indexOf((short) 107)) - 55, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 5, (short) 0);
                        this.game.effects.spawn(getX(indexOf((short) 107)) + 10, getY(indexOf((short) 107)) - 55, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 6, (short) 0);
                    }
                }
            }
        }
    }

    /**
     * Kind 4 AI. Variant 2 uses its counter as split charges: every 16th tick, while it is at
     * least 5 px inside the screen and has a charge left, it spends one and enters action 13.
     */
    void splitBehavior(int group, int slot) {
        if (getKind(slot) == 4) {
            if (getVariant(slot) == 2) {
                if (this.attackTimer[slot] > 15) {
                    if (ActionSystem.inRect(getX(slot) - Camera.getX(), getY(slot) - Camera.getY(), 5, 5, Game.screenWidth - 10, Game.screenHeight - 10)
                            && getCounter(slot) > 0) {
                        int splitsLeft = getCounter(slot) - 1;
                        ActionSystem.setAction(this, group, slot, (byte) 13);
                        setCounter(slot, (byte) splitsLeft);
                    }
                    this.attackTimer[slot] = 0;
                } else if (getFrame(slot) == 1 && ActionSystem.getAction(group, slot, 0) == 13) {
                    int index = spawn(getX(slot), getY(slot) + 27, getKind(slot), (byte) 1, (byte) 0, false, "null", (byte) slot, (byte) 0, (byte) 0, (short) 0);
                    ActionSystem.resetAction(this, 1, index);
                    attackPower[index] = attackPower[slot];
                    hp[index] = 1;
                }
            } else if (getVariant(slot) == 1) {
                // Variant 1 homes in on the hero (slot 0) while on screen. Each step is 4 px,
                // or 6 px when the other axis is already within 5 px, and its sign follows its own
                // axis toward the target. For example, xDiff -50 and yDiff -3 give a step of
                // (-6, -4).
                int xDiff = this.game.hero.getX(0) - getX(slot);
                // The target is 10 px above the hero's position.
                int yDiff = this.game.hero.getY(0) - getY(slot) - 10;
                if (ActionSystem.isOnScreen(getX(slot) - Camera.getX(), getY(slot) - Camera.getY())) {
                    int stepY;
                    if (!ActionSystem.inRange(xDiff, -5, 5)) {
                        stepY = 4;
                    } else {
                        stepY = 6;
                    }
                    int stepX;
                    if (!ActionSystem.inRange(yDiff, -5, 5)) {
                        stepX = 4;
                    } else {
                        stepX = 6;
                    }
                    if (xDiff < 0) {
                        stepX = -stepX;
                    }
                    if (yDiff < 0) {
                        stepY = -stepY;
                    }
                    setX(slot, getX(slot) + stepX);
                    setY(slot, getY(slot) + stepY);
                }
                // On contact the child deals its full attackPower with no roll, gated by alertFlag
                // and CutsceneRunner.isInputHeld() but not by hitFlag, and removes itself without
                // killMonster, so no experience or drops follow. The charge goes back to the
                // parent only when its link is not -1.
                if (ActionSystem.checkAction(this, slot, true, this.game.hero, 0, true)) {
                    if (BoardScreen.alertFlag <= 0 && !CutsceneRunner.isInputHeld()) {
                        ActionSystem.setStat(3, 0, 0, ActionSystem.getStat(3, 0, 0) - attackPower[slot]);
                    }
                    if (ActionSystem.getStat(3, 0, 0) <= 0 && !CutsceneRunner.isInputHeld()) {
                        this.gameOver();
                    }
                    setRemoved(slot, true);
                    if (getLink(slot) != -1) {
                        setCounter(getLevel(slot), (byte) (getCounter(getLevel(slot)) + 1));
                    }
                    this.game.effects.spawn(getX(slot), getY(slot), (short) 5, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
                }
            }
        }
    }

    /**
     * Kind 13 AI. Variant 1 decides only from action 0 and after 30 ticks. Within 100 px on either
     * side, from 100 above to 10 below, and after 40 ticks, it first heals to full with action 19
     * while below 30000 hp and under 3 heals. Otherwise two rolls above 49 pick action 20 and then
     * action 5, with action 6 as the fallback.
     */
    void bossBehavior(int group, int slot) {
        if (getKind(slot) == 13) {
            if (getVariant(slot) == 1) {
                if (this.attackTimer[slot] > 30 && ActionSystem.getAction(group, slot, 0) == 0) {
                    if (this.attackTimer[slot] > 40 && ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 100, getY(slot) - 100, 200, 110)) {
                        // below 30000 hp the boss may heal itself up to three times
                        if (this.specialCount < 3 && hp[slot] < 30000) {
                            if (getX(slot) > this.game.hero.getX(0)) {
                                ActionSystem.setActionFacing(this, group, slot, (byte) 19, (byte) 2);
                            } else {
                                ActionSystem.setActionFacing(this, group, slot, (byte) 19, (byte) 3);
                            }
                            hp[slot] = maxHp[slot];
                            this.specialCount++;
                        } else if (MathUtil.randomAtLeast(0, 100) > 49) {
                            if (getX(slot) > this.game.hero.getX(0)) {
                                ActionSystem.setActionFacing(this, group, slot, (byte) 20, (byte) 2);
                            } else {
                                ActionSystem.setActionFacing(this, group, slot, (byte) 20, (byte) 3);
                            }
                        } else if (MathUtil.randomAtLeast(0, 100) > 49) {
                            if (getX(slot) > this.game.hero.getX(0)) {
                                ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 2);
                            } else {
                                ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 3);
                            }
                        } else if (getX(slot) > this.game.hero.getX(0)) {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 6, (byte) 2);
                        } else {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 6, (byte) 3);
                        }
                        this.attackTimer[slot] = 0;
                    } else if (this.attackTimer[slot] > 40 && ActionSystem.isOnScreen(getX(slot) - Camera.getX(), getY(slot) - Camera.getY())
                            && ActionSystem.getAction(group, slot, 0) == 0) {
                        if (getX(slot) > this.game.hero.getX(0)) {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 1, (byte) 2);
                        } else {
                            ActionSystem.setActionFacing(this, group, slot, (byte) 1, (byte) 3);
                        }
                    }
                }
                // Action 6 emits projectile 2 on frame 1, projectile 3 on frame 2, and three more,
                // with parameters 4 to 6, on frame 3.
                if (getFrame(slot) == 1 && ActionSystem.getAction(group, slot, 0) == 6) {
                    if (isFacingLeft(slot)) {
                        this.game.effects.spawn(getX(slot) - 15, getY(slot) - 70, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 2, (short) 1);
                    } else {
                        this.game.effects.spawn(getX(slot) + 15, getY(slot) - 70, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 2, (short) 1);
                    }
                } else if (getFrame(slot) == 2 && ActionSystem.getAction(group, slot, 0) == 6) {
                    if (isFacingLeft(slot)) {
                        this.game.effects.spawn(getX(slot) - 30, getY(slot) - 55, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 3, (short) 1);
                    } else {
                        this.game.effects.spawn(getX(slot) + 30, getY(slot) - 55, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 3, (short) 1);
                    }
                } else if (getFrame(slot) == 3 && ActionSystem.getAction(group, slot, 0) == 6) {
                    if (isFacingLeft(slot)) {
                        this.game.effects.spawn(getX(slot) - 30, getY(slot) - 55, (short) 198, (byte) 0, (byte) 0, true, "null", (byte) 126, (byte) slot, (byte) 4, (short) 0);
                        this.game.effects.spawn(getX(slot) - 30, getY(slot) - 55, (short) 198, (byte) 0, (byte) 0, true, "null", (byte) 126, (byte) slot, (byte) 5, (short) 0);
                        this.game.effects.spawn(getX(slot) - 30, getY(slot) - 55, (short) 198, (byte) 0, (byte) 0, true, "null", (byte) 126, (byte) slot, (byte) 6, (short) 0);
                    } else {
                        this.game.effects.spawn(getX(slot) + 30, getY(slot) - 55, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 4, (short) 0);
                        this.game.effects.spawn(getX(slot) + 30, getY(slot) - 55, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 5, (short) 0);
                        this.game.effects.spawn(getX(slot) + 30, getY(slot) - 55, (short) 198, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 6, (short) 0);
                    }
                } else if (getFrame(slot) == 4 && ActionSystem.getAction(group, slot, 0) == 19) {
                    if (isFacingLeft(slot)) {
                        setPosition(slot, getX(slot) - 100, getY(slot));
                        int index = spawn(getX(slot) + 100, getY(slot), (short) 13, (byte) 2, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 999);
                        ActionSystem.resetAction(this, group, index);
                        attackPower[index] = 200;
                        // the minion's hp is a level-0 monster's in spawnWave's table
                        maxHp[index] = (5 * getLevel(index) + 99) * 6;
                        hp[index] = maxHp[index];
                        hp[slot] = maxHp[slot];
                    } else {
                        setPosition(slot, getX(slot) + 100, getY(slot));
                        int index = spawn(getX(slot) - 100, getY(slot), (short) 13, (byte) 2, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 999);
                        ActionSystem.resetAction(this, group, index);
                        attackPower[index] = 200;
                        maxHp[index] = (5 * getLevel(index) + 99) * 6;
                        hp[index] = maxHp[index];
                        hp[slot] = maxHp[slot];
                    }
                }
            } else if (getVariant(slot) == 2 && this.attackTimer[slot] > 30 && ActionSystem.getAction(group, slot, 0) == 0) {
                if (this.attackTimer[slot] > 40 && ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 100, getY(slot) - 100, 200, 110)) {
                    if (getX(slot) > this.game.hero.getX(0)) {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 2);
                    } else {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 3);
                    }
                    this.attackTimer[slot] = 0;
                } else if (ActionSystem.isOnScreen(getX(slot) - Camera.getX(), getY(slot) - Camera.getY())) {
                    if (getX(slot) > this.game.hero.getX(0)) {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 1, (byte) 2);
                    } else {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 1, (byte) 3);
                    }
                }
            }
        }
    }

    /**
     * Kind 8 variant 1 AI, run from action 0 every 26th tick. Above y 230 it only sets its
     * velocity to (17, 0). Lower down, it shoots with action 5 at a hero in the box below-left or
     * below-right, uses action 17 (the 17, 18, 16 chain in nextAction) between them, and action 6
     * within a 300 px square around it.
     */
    void archerBehavior(int group, int slot) {
        if (getKind(slot) == 8 && getVariant(slot) == 1) {
            if (this.attackTimer[slot] > 25 && ActionSystem.getAction(group, slot, 0) == 0) {
                if (getY(slot) < 230) {
                    setVelocity(slot, 17, 0);
                } else if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 100, getY(slot) + 30, 60, 150)) {
                    this.attackTimer[slot] = 0;
                    ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 2);
                } else if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) + 50, getY(slot) + 30, 60, 150)) {
                    this.attackTimer[slot] = 0;
                    ActionSystem.setActionFacing(this, group, slot, (byte) 5, (byte) 3);
                } else if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 100, getY(slot) + 30, 150, 150)) {
                    this.attackTimer[slot] = 0;
                    if (getX(slot) > this.game.hero.getX(0)) {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 17, (byte) 2);
                    } else {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 17, (byte) 3);
                    }
                } else if (ActionSystem.inRect(this.game.hero.getX(0), this.game.hero.getY(0), getX(slot) - 150, getY(slot) - 100, 300, 300)) {
                    this.attackTimer[slot] = 0;
                    if (getX(slot) > this.game.hero.getX(0)) {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 6, (byte) 2);
                    } else {
                        ActionSystem.setActionFacing(this, group, slot, (byte) 6, (byte) 3);
                    }
                }
            }
            // Frame 2 of action 5 emits projectile 1 10 px ahead and 20 px down; frame 2 of action
            // 6 emits projectile 2 at the slot's own position.
            if (getFrame(slot) == 2 && ActionSystem.getAction(group, slot, 0) == 5) {
                if (isFacingLeft(slot)) {
                    this.game.effects.spawn(getX(slot) - 10, getY(slot) + 20, (short) 9, (byte) 0, (byte) 0, true, "null", (byte) 126, (byte) slot, (byte) 1, (short) 0);
                } else {
                    this.game.effects.spawn(getX(slot) + 10, getY(slot) + 20, (short) 9, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 1, (short) 0);
                }
            } else if (getFrame(slot) == 2 && ActionSystem.getAction(group, slot, 0) == 6) {
                if (isFacingLeft(slot)) {
                    this.game.effects.spawn(getX(slot), getY(slot), (short) 9, (byte) 0, (byte) 0, true, "null", (byte) 126, (byte) slot, (byte) 2, (short) 1);
                } else {
                    this.game.effects.spawn(getX(slot), getY(slot), (short) 9, (byte) 0, (byte) 0, false, "null", (byte) 126, (byte) slot, (byte) 2, (short) 1);
                }
            }
        }
    }

    /**
     * Used when the hero is out of range. Every 25 ticks it starts walking with a facing from
     * MathUtil.randomAtLeast(2, 4) and resets the same timer the attack thresholds use, so an
     * attack right after a wander step waits for the timer again.
     */
    void wanderIfReady(int group, int slot) {
        if (this.attackTimer[slot] >= 25) {
            this.attackTimer[slot] = 0;
            ActionSystem.setActionFacing(this, group, slot, (byte) 1, (byte) MathUtil.randomAtLeast(2, 4));
        }
    }
}
