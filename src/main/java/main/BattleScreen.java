/*
 * Drives the units held in a Component's slots, each told apart by an id and a level (its kind),
 * through two entry points. tickSlot runs a unit's movement or spawn branch plus its attack, then
 * refreshes its frame. onEvent runs updateEffect, which consumes one-shot ids, removes some units
 * once they are off screen and cycles levels 121 and 122. Attacks read and write shared static
 * state: the MonsterManager hp, armour, shield and hitFlag fields, the BoardScreen effect counters
 * and the ActionSystem stats of group 3, slot 0. Drawing uses game.currentGraphics and subtracts
 * the Camera position to turn world coordinates into screen ones.
 */
package main;

import engine.scene.Camera;
import engine.scene.Component;
import javax.microedition.lcdui.Graphics;

public class BattleScreen extends Component
{
    /**
     * Shared context reached on nearly every path: the hero object, the monster manager, the scene
     * manager, the script mode and the Graphics that the drawing helpers use.
     */
    private Game game;

    /**
     * active goes to the Component base, and game is stored for the handlers, which dereference it
     * without null checks.
     */
    public BattleScreen(boolean active, Game game)
    {
        super(active);
        this.game = game;
    }

    /**
     * Showing or hiding does no work, and onUpdate is empty too; all unit logic runs from tickSlot
     * and onEvent.
     */
    public void onShow()
    {
    }

    public void onHide()
    {
    }

    public void onUpdate()
    {

    }
    
    public void tickSlot(int index)
    {
        // Both this path and onEvent pass 4, the ActionSystem group of this component. The unit
        // is refreshed only after its turn has run.
        handleUnitTurn(4, index);
        updateFrame(index);
    }
    
    /**
     * Runs in two stages. First, a branch chosen by level 120, or otherwise by id, moves,
     * repositions, replaces or draws the unit; ids not listed skip this stage. Then an attack
     * chosen by level always runs, even after a branch has just called setRemoved, since nothing
     * returns early. group is only passed on to the helpers.
     */
    void handleUnitTurn(int group, int index)
    {
        // Kind 120 homes in on the hero (slot 0). The aim point is 15 pixels above that object.
        if (getLevel(index) == 120)
        {
            int relativeX = game.hero.getX(0) - getX(index);
            int relativeY = game.hero.getY(0) - getY(index) - 15;
            byte stepY, stepX;
            
            // The unit steps only while isOnScreen accepts its screen position. Each step is 8
            // pixels, or 12 when the other axis's offset is within -5..5. Its sign follows its own
            // axis's offset to the target.
            if (ActionSystem.isOnScreen(getX(index) - Camera.getX(), getY(index) - Camera.getY()))
            {
                if (!ActionSystem.inRange(relativeX, -5, 5)) {
                    stepY = 8;
                } else {
                    stepY = 12;
                }

                if (!ActionSystem.inRange(relativeY, -5, 5)) {
                    stepX = 8;
                } else {
                    stepX = 12;
                }
                if (relativeX < 0) {
                    stepX = (byte) -stepX;
                }
                if (relativeY < 0) {
                    stepY = (byte) -stepY;
                }
                // Example: relativeX 3 and relativeY -20 give stepY 12, because relativeX lies
                // within -5..5, and stepX 8. relativeY is negative, so stepY becomes -12 and the
                // unit moves by (+8, -12).
                setX(index, getX(index) + stepX);
                setY(index, getY(index) + stepY);
            }
            // Touching object 0 adds 1 money and ends the unit.
            if (ActionSystem.checkAction(this, index, true, game.hero, 0, true))
            {
                BoardScreen.player.addMoney(1);
                setRemoved(index, true);
            }
        } else if (getId(index) == 0)
        {
            // An id 0 unit that touches the hero is swapped for an id 199 spawn at the same spot.
            // Level 120 never reaches here because the first branch takes it, and units of level
            // 121 and 122 are kept.
            if (ActionSystem.checkAction(this, index, true, game.hero, 0, false)) {
                if (getLevel(index) != 120 && getLevel(index) != 121 && getLevel(index) != 122) {
                    setRemoved(index, true);
                    spawn(getX(index), getY(index), (short) 199, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 2, (short) 1);
                }
            }
        } else if (getId(index) == 3)
        {
            // Id 3 slides 8 pixels a turn along x: toward smaller x for direction 1, toward larger
            // x for any other direction.
            if (getDirection(index) == 1) {
                move(index, -8, 0);
            } else {
                move(index, 8, 0);
            }
        } else if (getId(index) == 4)
        {
            // Id 4 lasts one turn: it places an id 12 spawn where it stands and is removed at
            // once.
            spawn(getX(index), getY(index), (short) 12, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 1);
            setRemoved(index, true);
        } else if (getId(index) == 151) {
            // Id 151 moves by a fixed vector per direction. Direction 0 moves 6 toward smaller y,
            // 1 and 2 are a mirrored pair (±6, -4) and 3 and 4 a shallower pair (±6, -1); any
            // other direction leaves it still.
            if (getDirection(index) == 0) {
                move(index, 0, -6);
            } else if (getDirection(index) == 1) {
                move(index, 6, -4);
            } else if (getDirection(index) == 2) {
                move(index, -6, -4);
            } else if (getDirection(index) == 3) {
                move(index, 6, -1);
            } else if (getDirection(index) == 4) {
                move(index, -6, -1);
            }
        } else if (getId(index) == 995)
        {
            // Id 995 does not move; its turn only draws the marker bar through
            // game.currentGraphics.
            drawUnitMarker(game.currentGraphics, group, index);
        } else if (getId(index) == 99)
        {
            // Ids 99 to 96 are pinned to the hero each turn as two mirrored pairs. 99 and 98 sit
            // 57 pixels to either side and 45 toward smaller y; 97 and 96 sit at 50 and 38.
            setPosition(index, game.hero.getX(0) - 57, game.hero.getY(0) - 45);
        } else if (getId(index) == 98) {
            setPosition(index, game.hero.getX(0) + 57, game.hero.getY(0) - 45);
        } else if (getId(index) == 97) {
            setPosition(index, game.hero.getX(0) - 50, game.hero.getY(0) - 38);
        } else if (getId(index) == 96) {
            setPosition(index, game.hero.getX(0) + 50, game.hero.getY(0) - 38);
        }
        // Kinds 101..106 strike quest monsters. Every other kind uses the basic attack on
        // the hero (slot 0).
        if (getLevel(index) > 100 && getLevel(index) < 107) {
            attackTarget(group, index);
        } else {
            performBasicAttack(group, index);
        }
    }
    
    /**
     * Only for animation 1 and kind 1. Draws a full-width black bar over the unit, 7, 3 or 1
     * pixels tall for frames 3, 4 and 5.
     */
    void drawUnitMarker(Graphics g, int group, int index)
    {
        if (getAnim(index) == 1) {
            if (getLevel(index) == 1) {
                g.setColor(0, 0, 0);
                if (getFrame(index) == 3) {
                    g.fillRect(0, getY(index) - 23 - Camera.getY(), Game.screenWidth, 7);
                } else if (getFrame(index) == 4) {
                    g.fillRect(0, getY(index) - 21 - Camera.getY(), Game.screenWidth, 3);
                } else if (getFrame(index) == 5) {
                    g.fillRect(0, getY(index) - 20 - Camera.getY(), Game.screenWidth, 1);
                }
                // randomAtLeast(0, 101) yields 0..100, so the monster flash is set on 51..100,
                // about half the calls. This happens on every call with anim 1 and kind 1,
                // whatever the frame.
                if (MathUtil.randomAtLeast(0, 101) > 50) {
                    game.monsters.setFlash(1);
                }
            }

        }
    }

    /**
     * Scans all 40 monster slots but strikes only the first live one that checkAction accepts,
     * then returns. A unit whose frame has no hit power never strikes.
     */
    void attackTarget(int group, int index)
    {
        if (getHitPower(index) != 0)
        {
            for (int i = 0; i < 40; i++)
            {
                if (!game.monsters.isRemoved(i))
                {
                    if (ActionSystem.checkAction(this, index, false, game.monsters, i, true))
                    {
                        ActionSystem.getStat(3, 0, 1);
                        // critBonus is divided with integer truncation, so only whole tens count:
                        // critBonus 25 adds 2 to stat 5 of group 3, slot 0.
                        int critChance = ActionSystem.getStat(3, 0, 5) + game.sceneManager.critBonus / 10;
                        int armorBonus = 0;
                        int damage = 0;
                        // Armour level 1..7 adds 10..200 to magic power. Any other value adds
                        // nothing.
                        if (Inventory.armorLevel == 1) {
                            armorBonus = 10;
                        } else if (Inventory.armorLevel == 2) {
                            armorBonus = 20;
                        } else if (Inventory.armorLevel == 3) {
                            armorBonus = 50;
                        } else if (Inventory.armorLevel == 4) {
                            armorBonus = 80;
                        } else if (Inventory.armorLevel == 5) {
                            armorBonus = 120;
                        } else if (Inventory.armorLevel == 6) {
                            armorBonus = 160;
                        } else if (Inventory.armorLevel == 7) {
                            armorBonus = 200;
                        }
                        // The trailing 10 is a flat base. Example: stat 4 of 30, armour level 3
                        // (50) and magicBonus 0 give magicPower 90.
                        int magicPower = ActionSystem.getStat(3, 0, 4) + armorBonus + game.sceneManager.magicBonus + 10;

                        // Here damage holds the base for power: 70..1200 by weapon level, else 0.
                        // It is overwritten below.
                        if (Inventory.weaponLevel == 1) {
                            damage = 70;
                        } else if (Inventory.weaponLevel == 2) {
                            damage = 120;
                        } else if (Inventory.weaponLevel == 3) {
                            damage = 200;
                        } else if (Inventory.weaponLevel == 4) {
                            damage = 360;
                        } else if (Inventory.weaponLevel == 5) {
                            damage = 500;
                        } else if (Inventory.weaponLevel == 6) {
                            damage = 800;
                        } else if (Inventory.weaponLevel == 7) {
                            damage = 1200;
                        }
                        // Example: weapon level 3 gives base 200. With stat 1 of 5 and attackBoost
                        // 10, power = 200 + 5 + 20 = 225.
                        int power = damage + ActionSystem.getStat(3, 0, 1) + game.sceneManager.attackBoost * 2;
                        
                        boolean critical;
                        // Critical chance grows 15 points per step of stage mode. Chance 40 in
                        // mode 2 hits on values 0..69, so 70 of 101.
                        if (MathUtil.randomAtLeast(0, 101) < critChance + game.script.mode * 15) {
                            critical = true;
                        } else {
                            critical = false;
                        }
                        // Every strike that lands bumps the shared effect timer and restarts the
                        // effect frame before any damage is worked out.
                        BoardScreen.effectTimer++;
                        BoardScreen.effectFrame = 0;
                        // kind is the attacking unit's level; from handleUnitTurn only levels
                        // 101..106 arrive here.
                        byte kind = getLevel(index);
                        // Before stage 2, kind and gear are ignored: randomAtLeast(1000, 2200)
                        // gives a flat 1000..2199.
                        if (game.sceneManager.getStage() < 2)
                        {
                            damage = MathUtil.randomAtLeast(1000, 2200);
                        } else if (kind == 101)
                        {
                            // randomAtLeast(power - 10, power + 10) spans power-10..power+9. With
                            // power 225 that is 215..234, doubled to 430..468. Kinds 101, 102 and
                            // 103 share this formula.
                            damage = MathUtil.randomAtLeast(power - 10, power + 10) * 2;
                        } else if (kind == 102)
                        {
                            damage = MathUtil.randomAtLeast(power - 10, power + 10) * 2;

                        } else if (kind == 103)
                        {
                            damage = MathUtil.randomAtLeast(power - 10, power + 10) * 2;


                        } else if (kind == 104)
                        {
                            // Kind 104 uses magic, doubled only against a kind 1 monster of
                            // variant 3, the shielded case handled below. magicPower 90 gives
                            // 85..94, or 170..188 when doubled.
                            if (game.monsters.getVariant(i) == 3 && game.monsters.getKind(i) == 1) {
                                damage = MathUtil.randomAtLeast(magicPower - 5, magicPower + 5) * 2;
                            } else {
                                damage = MathUtil.randomAtLeast(magicPower - 5, magicPower + 5);
                            }
                        }
                        else if (kind == 105) {
                            // Kind 105 is magic times four and kind 106 is physical power times
                            // three; the final else repeats the physical doubling.
                            damage = MathUtil.randomAtLeast(magicPower - 5, magicPower + 5) * 4;
                        } else if (kind == 106) {
                            damage = MathUtil.randomAtLeast(power - 10, power + 10) * 3;
                        } else {
                            damage = MathUtil.randomAtLeast(power - 10, power + 10) * 2;
                        }
                        // healthBarTimer for the struck slot is set to 1 on every landed strike,
                        // critical or not.
                        MonsterManager.healthBarTimer[i] = 1;
                        // A critical doubles the damage dealt and adds 6 to stat 3 of the hero.
                        // Otherwise it adds 2 and picks effect kind 0 or 2 evenly.
                        if (critical)
                        {
                            // This critical spawn of id 197 differs from the non-critical ones
                            // only in two byte arguments that are set to 1.
                            spawn(game.monsters.getX(i), game.monsters.getY(i), (short) 197, (byte) 0, (byte) 0, false, "null", (byte) 1, (byte) 0, (byte) 1, (short) 995);
                            if (game.monsters.getVariant(i) == 2)
                            {
                                // damage * 2 / 2 equals damage, so a variant 2 monster is shown
                                // half of the doubled critical amount, matching what its armour
                                // loses below. Damage 300 shows 300 here and 600 for other
                                // variants.
                                game.sceneManager.spawnEffect(damage * 2 / 2, 1, i, 1);
                            } else
                            {
                                game.sceneManager.spawnEffect(damage * 2, 1, i, 1);
                            }
                            ActionSystem.setStat(3, 0, 3, ActionSystem.getStat(3, 0, 3) + 6);
                        } else
                        {
                            // The two non-critical branches differ only in the effect kind passed
                            // to spawnEffect, 0 or 2; both add 2 to stat 3.
                            if (MathUtil.randomAtLeast(0, 101) > 50)
                            {
                                spawn(game.monsters.getX(i), game.monsters.getY(i), (short) 197, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 995);
                                if (game.monsters.getVariant(i) == 2) {
                                    game.sceneManager.spawnEffect(damage / 2, 0, i, 1);
                                } else {
                                    game.sceneManager.spawnEffect(damage, 0, i, 1);
                                }
                                ActionSystem.setStat(3, 0, 3, ActionSystem.getStat(3, 0, 3) + 2);
                            } else
                            {
                                spawn(game.monsters.getX(i), game.monsters.getY(i), (short) 197, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 995);
                                if (game.monsters.getVariant(i) == 2) {
                                    game.sceneManager.spawnEffect(damage / 2, 2, i, 1);
                                } else {
                                    game.sceneManager.spawnEffect(damage, 2, i, 1);
                                }
                                ActionSystem.setStat(3, 0, 3, ActionSystem.getStat(3, 0, 3) + 2);
                            }
                        }
                        // Armour (variant 2) or shield (variant 3) of a kind-1 monster absorbs the
                        // strike instead of hp. Either is clamped at 0 when broken.
                        if (game.monsters.getVariant(i) == 2 && game.monsters.getKind(i) == 1 && MonsterManager.armorHp[i] > 0)
                        {
                            // Each absorbed hit resets the monster's attack timer and sets its
                            // action to 11; action 12 replaces it once the armour is broken.
                            game.monsters.attackTimer[i] = 0;
                            ActionSystem.setAction(game.monsters, 1, i, (byte) 11);
                            if (critical) {
                                // Armour loses half of what hp would: damage * 2 / 2 on a
                                // critical, damage / 2 otherwise. With damage 300 that is 300 or
                                // 150.
                                MonsterManager.armorHp[i] -= damage * 2 / 2;
                            } else {
                                MonsterManager.armorHp[i] -= damage / 2;
                            }
                            if (MonsterManager.armorHp[i] <= 0)
                            {
                                MonsterManager.armorHp[i] = 0;
                                ActionSystem.setAction(game.monsters, 1, i, (byte) 12);
                            }
                        } else if (game.monsters.getVariant(i) == 3 && game.monsters.getKind(i) == 1 && MonsterManager.shieldHp[i] > 0) {
                            game.monsters.attackTimer[i] = 0;
                            ActionSystem.setAction(game.monsters, 1, i, (byte) 11);
                            if (critical)
                            {
                                // The shield takes the full damage, doubled on a critical, and
                                // then a flat 20 more. Example: a shield of 200 hit for 150
                                // without a critical ends at 30; hit for 100 critically, it drops
                                // to -20 and is clamped to 0.
                                MonsterManager.shieldHp[i] -= damage * 2;
                            } else
                            {
                                MonsterManager.shieldHp[i] -= damage;
                            }
                            MonsterManager.shieldHp[i] -= 20;
                            if (MonsterManager.shieldHp[i] <= 0) {
                                MonsterManager.shieldHp[i] = 0;
                                ActionSystem.setAction(game.monsters, 1, i, (byte) 12);
                            }
                        } else if (critical)
                        {
                            // hp takes the hit only when neither armour nor shield is left: full
                            // damage, or double on a critical.
                            MonsterManager.hp[i] -= damage * 2;
                        } else
                        {
                            MonsterManager.hp[i] -= damage;
                        }
                        // The hp test runs after every branch, so a monster whose hp is already at
                        // or below 0 is killed even when armour or shield took this hit.
                        if (MonsterManager.hp[i] <= 0)
                        {
                            game.monsters.killMonster(1, i);
                        } else if ((game.monsters.getKind(i) == 1 && game.monsters.getVariant(i) == 1) || (game.monsters.getKind(i) == 6 && game.monsters.getVariant(i) == 1)) {
                            // Surviving monsters of kind 1 or kind 6 in variant 1 get action 7;
                            // all others keep their action.
                            ActionSystem.setAction(game.monsters, 1, i, (byte) 7);
                        }
                        // Returning here limits each call to one monster, the lowest-numbered slot
                        // that checkAction accepts.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Needs nonzero hit power and a visible unit. Only lands while hitFlag is 0; once set to 1
     * here, no further basic attack applies until it is cleared.
     */
    void performBasicAttack(int group, int index)
    {
        if (getHitPower(index) != 0 && getActiveFlag(index) != 0)
        {
            if (ActionSystem.checkAction(this, index, false, game.hero, 0, true))
            {
                // hitFlag is static on MonsterManager, so once any unit sets it, the basic attack
                // of every other unit is blocked too until it is reset.
                if (MonsterManager.hitFlag == 0)
                {
                    // The attack is skipped while the hero's action is within 32..40.
                    if (!ActionSystem.inRange(ActionSystem.getAction(3, 0, 0), 32, 40))
                    {
                        // Ids 2, 995 and 996 hit with the attackPower stored at the slot that
                        // game.monsters.indexOf((short) 500) returns.
                        if (getId(index) == 2 || getId(index) == 995 || getId(index) == 996)
                        {
                            // Damage is taken only in stage mode 0 and while the script does not hold the input.
                            // randomAtLeast(p-2, p+3) yields p-2..p+2.
                            if (game.script.mode == 0 && !CutsceneRunner.isInputHeld()) {
                                int power = MathUtil.randomAtLeast(MonsterManager.attackPower[game.monsters.indexOf((short) 500)] - 2, MonsterManager.attackPower[game.monsters.indexOf((short) 500)] + 3);
                                ActionSystem.setStat(3, 0, 0, ActionSystem.getStat(3, 0, 0) - power);
                                game.sceneManager.spawnEffect(power, 3, 0, 3);
                            }
                            // The game-over test runs even when the stage mode blocked damage on
                            // this call, so a stat 0 already at or below 0 still ends the game
                            // unless input is held.
                            if (ActionSystem.getStat(3, 0, 0) <= 0 && !CutsceneRunner.isInputHeld()) {
                                game.monsters.gameOver();
                            }
                        } else if (getLevel(index) == 126) {
                            if (game.script.mode == 0) {
                                ActionSystem.setStat(3, 0, 0, ActionSystem.getStat(3, 0, 0) - MonsterManager.attackPower[getDirection(index)]);
                            }
                            // The effect is shown even when the stage mode check kept stat 0 of
                            // the hero unchanged.
                            game.sceneManager.spawnEffect(MonsterManager.attackPower[getDirection(index)], 3, 0, 3);
                            if (ActionSystem.getStat(3, 0, 0) <= 0 && !CutsceneRunner.isInputHeld()) {
                                game.monsters.gameOver();
                            }
                        }
                        if (MonsterManager.hitFlag == 0) {
                            MonsterManager.hitFlag = 1;
                        }
                        // Any unit that reaches this point sets hitFlag and requests pending
                        // action 1 from the monsters, even when its id and level matched neither
                        // damage branch.
                        game.monsters.setPendingAction(1);
                    }
                }

            }
        }

    }

    /**
     * Consumes one-shot units: ids 1, 920 and 921 vanish, id 2 spawns id 9 beside it, id 995 draws
     * one line and id 996 spawns id 8, and each is then removed. Ids 0, 3, 150 and 1000 stay until
     * they leave the screen, and any other id is left alone here. Afterwards, levels 121 and 122
     * advance one step of a cycle.
     */
    void updateEffect(int group, int index)
    {
        short id = getId(index);
        if (id != 0 && id != 3 && id != 150 && id != 1000)
        {
            if (id == 1 || id == 921 || id == 920)
            {
                setRemoved(index, true);
            }
            else if (id == 2)
            {
                // Direction 1 places the id 9 spawn 20 pixels toward smaller x with the flip flag
                // set. Any other direction places it 20 toward larger x, unflipped. Both sit 30
                // toward larger y.
                if (getDirection(index) == 1) {
                    spawn(getX(index) - 20, getY(index) + 30, (short) 9, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 1, (byte) 3, (short) 3);
                } else {
                    spawn(getX(index) + 20, getY(index) + 30, (short) 9, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 3, (short) 3);
                }
                setRemoved(index, true);
            }
            else if (id == 995)
            {
                if (getAnim(index) == 2)
                {
                    drawPath(game.currentGraphics, getX(index) - 56 - Camera.getX(), getY(index) - 77 - Camera.getY(), getX(index) + 55 - Camera.getX(), getY(index) + 37 - Camera.getY());
                }
                else if (getAnim(index) == 1)
                {
                    drawPath(game.currentGraphics, getX(index) + 56 - Camera.getX(), getY(index) - 77 - Camera.getY(), getX(index) - 50 - Camera.getX(), getY(index) + 27 - Camera.getY());
                }
                else if (getAnim(index) == 0)
                {
                    drawPath(game.currentGraphics, getX(index) - 56 - Camera.getX(), getY(index) - 20 - Camera.getY(), getX(index) + 56 - Camera.getX(), getY(index) - 20 - Camera.getY());
                }
                setRemoved(index, true);
            }
            else if (id == 996)
            {
                // Directions 1, 2 and 3 select effect animations 20, 19 and 10. Kind above 0 sets
                // the flip flag.
                if (getDirection(index) == 1) {
                    if (getLevel(index) > 0) {
                        spawn(getX(index), getY(index), (short) 8, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 1, (byte) 20, (short) 4);
                    } else {
                        spawn(getX(index), getY(index), (short) 8, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 1, (byte) 20, (short) 4);
                    }
                } else if (getDirection(index) == 2) {
                    if (getLevel(index) > 0) {
                        spawn(getX(index), getY(index), (short) 8, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 1, (byte) 19, (short) 4);
                    } else {
                        spawn(getX(index), getY(index), (short) 8, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 1, (byte) 19, (short) 4);
                    }
                } else if (getDirection(index) == 3) {
                    if (getLevel(index) > 0) {
                        spawn(getX(index), getY(index), (short) 8, (byte) 0, (byte) 0, true, "", (byte) 0, (byte) 1, (byte) 10, (short) 4);
                    } else {
                        spawn(getX(index), getY(index), (short) 8, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 1, (byte) 10, (short) 4);
                    }
                }
                setRemoved(index, true);
            }
        } else
        {
            // Units of these ids are removed once they leave the screen
            if (!ActionSystem.inRect(getX(index) - Camera.getX(), getY(index) - Camera.getY(), 0, 0, Game.screenWidth, Game.screenHeight)) {
                setRemoved(index, true);
            }
        }
        // The else-if makes each call advance one step. A level 121 unit gets anim 1 and level
        // 122; the next call gives anim 2 and level 120, which the homing branch of handleUnitTurn
        // then takes.
        if (getLevel(index) == 121)
        {
            setAnim(index, 1, 0);
            setLevel(index, (byte) 122);
        }
        else if (getLevel(index) == 122)
        {
            setAnim(index, 2, 0);
            setLevel(index, (byte) 120);
        }
    }
   

    public void onEvent(int index)
    {
        updateEffect(4, index);
    }

    /**
     * Draws one 1-pixel line in a fixed orange, RGB 205, 123, 35; that colour stays set on g for
     * later drawing.
     */
    public void drawPath(Graphics g, int x1, int y1, int x2, int y2)
    {
        g.setColor(205, 123, 35);
        g.drawLine(x1, y1, x2, y2);
    }
}
