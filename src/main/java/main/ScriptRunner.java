/*
 * Drives scene objects one slot at a time. tickSlot picks a handler by the object's kind and
 * variant: contact damage, pickups through applyRestore, NPC rewards through talkToNpc, breakable
 * tiles, switches, gates and a stage warp. After that it runs a task check, then either
 * box-checked movement or proximity checks. Most handlers act only after ActionSystem.checkAction
 * reports contact between slot i and the hero's slot 0. Shared state lives in the static arrays
 * npcStates and tileMarks, in Tables.objectFlags, in static flags on other classes, and in this
 * object's own flags, which each later slot overwrites.
 */
package main;

import app.task.BattleUtil;
import engine.scene.Camera;
import engine.scene.Component;

/**
 * Script handler for scene objects. Each call to tickSlot runs one object's command, chosen
 * by its type and subtype, against the player and the scene state reached through the canvas.
 */
public class ScriptRunner extends Component{
    /**
     * Game handed to the constructor. Every handler reaches the hero, sceneManager, script,
     * monsters, objects and textBox through it, so it must not be null when tickSlot runs.
     */
    private Game context;

    /**
     * Indexed by object id minus 600, so id 600 uses slot 0 and id 612 uses slot 12. talkToNpc
     * gives a reward only from state 1 and then writes 2. It is null until assigned, and indexing
     * a null array throws NullPointerException, which tickSlot's catch absorbs.
     */
    static int[] npcStates;
    /**
     * Indexed by getTalkType of a breakable object. A slot becomes 1 once that object's tiles are
     * cleared, and nothing in this class sets it back.
     */
    static int[] tileMarks;

    /**
     * Slot of the NPC last touched while its anim was 0, or -1. The byte cast wraps indices above
     * 127: slot 200 is stored as -56.
     */
    byte pendingIndex;
    /**
     * Refreshed only while the task condition in tickSlot holds. Otherwise it keeps its
     * last value.
     */
    boolean tileMatched;
    /**
     * Mirrors contact for kind-62 objects. With several such objects, the one ticked last decides
     * the value.
     */
    boolean toggledOn;
    /**
     * Set by kind-51 variant-0 objects. As with toggledOn, the last such slot ticked decides the
     * value.
     */
    boolean sceneFlag;

    /**
     * active goes straight to Component, and canvas is kept as context for every handler.
     */
    public ScriptRunner(boolean active, Game canvas) {
        super(active);
        this.context = canvas;
    }

    /**
     * The lifecycle callbacks are left empty; all per-object work happens in tickSlot.
     */
    public void onShow() {
    }

    public void onHide() {
    }

    public void onUpdate() {
    }

    /**
     * Runs one object's command. A matching type branch runs first; the task check and the
     * movement or pickup block run after it for every type. Exceptions are caught and logged by
     * type so one bad object cannot stop the loop. updateFrame(i) runs after that, but the early
     * returns inside the try skip it.
     */
    public void tickSlot( int i) {
        // Local alias of Tables.objectFlags. Only the kind-71 gate branch writes to it in this
        // method.
        int[] usedItems = Tables.objectFlags;

        try {


            // Kind 56 variant 2 first picks an animation from the tile ahead, then handles
            // contact. The four probes are chained with else-if, so at most one setAnim runs. For
            // example, direction 2 with tile 9 found 16 to the right of the left edge at y plus
            // speedY gives anim 1, and the later probes are skipped.
            if (getKind(i) == 56) {
                if (getVariant(i) == 2) {
                    int speedX = getSpeedX(i);
                    int speedY = getSpeedY(i);
                    int y = getY(i);
                    // Left edge of the body box: x plus offsetX. The probes below measure from it.
                    int left = getX(i) + getOffsetX(i);
                    if (getDirection(i) == 2
                            && Camera.getTileAt(left + 16,
                            y + speedY) == 9) {
                        setAnim(i, 1, 0);
                    } else if (getDirection(i) == 1 && Camera.getTileAt(left + speedX,
                            y - 1) == 6) {
                        setAnim(i, 3, 0);
                    } else if (getDirection(i) == 2 && Camera.getTileAt(left + 16,
                            y + speedY - 16) == 8) {
                        setAnim(i, 2, 0);
                    } else if (getDirection(i) == 1 && Camera.getTileAt(left + speedX + 16,
                            y - 1) == 7) {
                        setAnim(i, 4, 0);
                    }
                    if (ActionSystem.checkAction(this, i, false,
                            context.hero, 0, true)) {
                        // Returning here skips the damage, the pending action and updateFrame. The
                        // same holds for the alertFlag return below.
                        if (ActionSystem.inRange(ActionSystem.getAction(3, 0, 0), 32, 40)) {
                            return;
                        }
                        // Damage needs positive hit power and hitFlag still 0. Once a hit has set
                        // hitFlag, later contacts in the same state only queue the pending action.
                        if (getHitPower(i) > 0 && MonsterManager.hitFlag == 0) {
                            if (BoardScreen.alertFlag > 0) {
                                return;
                            }
                            // The value drops by 30 only in script mode 0, while the effect is
                            // queued in every mode.
                            if (context.script.mode == 0) {
                                ActionSystem.setStat(3, 0, 0,
                                        ActionSystem.getStat(3, 0, 0) - 30);
                            }
                            // The effect is queued whether or not mode 0 allowed the value to
                            // drop.
                            context.sceneManager.spawnEffect( 30, 3, 0, 3);
                            // hitFlag is set only when the hero's action lies outside both ranges
                            // as judged by inRange. An action inside either range takes the damage
                            // without setting the flag.
                            if (MonsterManager.hitFlag == 0 && !ActionSystem.inRange(ActionSystem.getAction(3, 0, 0), 32, 40)
                                    && !ActionSystem.inRange(ActionSystem.getAction(3, 0, 0), 27, 30)) {
                                MonsterManager.hitFlag = 1;
                            }
                            // Game over as soon as the value reaches zero or less, unless the
                            // script holds the input.
                            if (ActionSystem.getStat(3, 0, 0) <= 0 &&
                                    !CutsceneRunner.isInputHeld()) {
                                context.monsters.gameOver();
                            }

                        }
                        // Runs on any contact that reaches this point, including when hit power is
                        // 0 or hitFlag was already set.
                        context.monsters.setPendingAction(1);
                    }
                }
            } else if (getKind(i) == 70) {
                // Kind 70 is a pickup. applyRestore does its own contact check.
                applyRestore(i);
            } else if (getKind(i) == 66) {
                // Kind 66 acts only while the hero's getSpeedY is above zero. Zero or negative
                // speed leaves the action unchanged. The action is written as 0 and then 2, so it
                // ends as 2.
                if (ActionSystem.checkAction(this, i, true, context.hero,
                        0, true)) {
                    if (context.hero.getSpeedY(0) > 0) {
                        ActionSystem.setAction(context.hero, 3, 0, (byte) 0);
                        ActionSystem.setAction(context.hero, 3, 0, (byte) 2);
                    }
                }
            } else if (getKind(i) == 65) {
                // Kind 65 is an NPC. talkToNpc handles contact, the reward and removal.
                talkToNpc(i);
            } else if (getKind(i) == 50) {
                // Kind 50 follows the kind-56 contact path, with the action range checked together
                // with alertFlag before any damage.
                if (ActionSystem.checkAction(this, i, false, context.hero,
                        0, true)) {
                    if (getHitPower(i) > 0 && MonsterManager.hitFlag == 0) {
                        if (BoardScreen.alertFlag > 0 ||
                                ActionSystem.inRange(ActionSystem.getAction(3, 0, 0), 32, 40)) {
                            return;
                        }
                        // Here the value drop and its effect are both limited to script mode 0. The
                        // damage is 20 instead of 30.
                        if (context.script.mode == 0) {
                            ActionSystem.setStat(3, 0, 0,
                                    ActionSystem.getStat(3, 0, 0) - 20);
                            context.sceneManager.spawnEffect(20, 3, 0, 3);
                        }
                        if (MonsterManager.hitFlag == 0 && !ActionSystem.inRange(ActionSystem.getAction(3, 0, 0), 32, 40)
                                && !ActionSystem.inRange(ActionSystem.getAction(3, 0, 0), 27, 30)) {
                            MonsterManager.hitFlag = 1;
                        }
                        if (ActionSystem.getStat(3, 0, 0) <= 0 &&
                                !CutsceneRunner.isInputHeld()) {
                            context.monsters.gameOver();
                        }

                    }
                    // Queued on every contact, as in the kind-56 branch.
                    context.monsters.setPendingAction(1);
                }
            } else if (getKind(i) == 51) {
                // Contact starts anim 1 only from anim 0, so an animation already past 0 keeps
                // running. Losing contact clears sceneFlag and forces anim 0 again.
                if (getVariant(i) == 0) {
                    if (ActionSystem.checkAction(this, i, true,
                            context.hero, 0, true)) {
                        sceneFlag = true;
                        if (getAnim(i) == 0) {
                            setAnim(i, 1, 0);
                        }
                    } else {
                        sceneFlag = false;
                        setAnim(i, 0, 0);
                    }
                }
            } else if (getKind(i) == 62) {
                // The flag simply tracks contact on this tick and is never latched.
                if (ActionSystem.checkAction(this, i, true, context.hero,
                        0, true)) {
                    toggledOn = true;
                } else {
                    toggledOn = false;
                }
            } else if (getKind(i) == 59 || getKind(i) == 58) {
                // Kinds 58 and 59 with variant 1 or 2 break when the hero touches them with
                // positive hit power. The final false argument differs from the other contact
                // checks.
                if (getVariant(i) == 2 || getVariant(i) == 1) {
                    if (ActionSystem.checkAction(this, i, true,
                            context.hero, 0, false)) {
                        if (context.hero.getHitPower(0) > 0) {
                            // Each contact tick with positive hit power advances the animation by
                            // one, so a long contact steps it several times.
                            setAnim(i, getAnim(i) + 1, 0);
                            // Clears a grid of 16-pixel tiles from x to x plus offsetX plus 16,
                            // and from y minus height up to y. Example: x 32, offsetX 16, y 64,
                            // height 32 visits x 32 and 48 and y 32 and 48, so four tiles become
                            // 0.
                            for (int x = getX(i); x < getX(i) + getOffsetX(i) + 16;
                                 x += 16) {
                                for (int y = getY(i) - getHeight(i); y <
                                        getY(i); y += 16) {
                                    Camera.setTile(Camera.toRow(y),
                                            Camera.toCol(x), (byte) 0);
                                }
                            }
                            // Records the break under this object's talk type; objects that share
                            // a talk type share the slot.
                            tileMarks[getTalkType(i)] = 1;
                        }
                    }
                    // Checked every tick, with or without contact, so the object is removed as
                    // soon as its frame reaches 2 or 5.
                    if (getFrame(i) == 2 || getFrame(i) == 5) {
                        setRemoved(i, true);
                    }
                }
            } else if (getKind(i) == 57) {
                // Same breaking logic as kinds 58 and 59, but for kind 57 with variant 4 or 5, and
                // removal at frame 8 or 5.
                if (getVariant(i) == 4 || getVariant(i) == 5) {
                    if (ActionSystem.checkAction(this, i, true,
                            context.hero, 0, false)) {
                        if (context.hero.getHitPower(0) > 0) {
                            setAnim(i, getAnim(i) + 1, 0);
                            for (int x = getX(i); x < getX(i) + getOffsetX(i) + 16;
                                 x += 16) {
                                for (int y = getY(i) - getHeight(i); y <
                                        getY(i); y += 16) {
                                    Camera.setTile(Camera.toRow(y),
                                            Camera.toCol(x), (byte) 0);
                                }
                            }
                            tileMarks[getTalkType(i)] = 1;
                        }
                    }
                    if (getFrame(i) == 8 || getFrame(i) == 5) {
                        setRemoved(i, true);
                    }
                }
            } else if (getKind(i) == 11) {
                // Kind 11 variant 1 warps to stage 51 on contact, but not while the script holds
                // the input.
                if (getVariant(i) == 1 && !CutsceneRunner.isInputHeld()) {
                    if (ActionSystem.checkAction(this, i, true,
                            context.hero, 0, true)) {
                        // Skipped when already on stage 51, so touching the object there neither
                        // warps again nor overwrites the saved return point.
                        if(context.sceneManager.getStage() != 51){
                            // The return point comes from the object with id 401: its x minus 20
                            // and its y. It is saved together with the current stage before the
                            // stage changes.
                            context.sceneManager.returnX = context.objects.
                                    getX(context.objects.indexOf((short) 401)) -
                                    20;
                            context.sceneManager.returnY = context.objects.getY(context.objects.indexOf(
                                    (short) 401));
                            context.sceneManager.returnStage = context.sceneManager.getStage();
                            context.sceneManager.setStage( 51);
                            context.sceneManager.goToStage(51, 0);
                        }
                    }
                }
            }
            // Runs for objects of every type. Both the current task (mission 9) and the stage must
            // match before tileMatched is recomputed.
            if (BattleUtil.count() > 0 && getId(i) == 102
                    && BattleUtil.getId(0) == 9 &&
                    context.sceneManager.getStage() == 35) {
                // The arguments are swapped relative to the other checks: hero slot 0 comes first
                // and object i in context.objects second.
                if (ActionSystem.checkAction(context.hero, 0, true,
                        context.objects, i, true)) {
                    tileMatched = true;
                } else {
                    tileMatched = false;
                }
            }


            // Moves the object by its speeds, with the edges of its body box checked against the
            // tiles. Example: x 10 with offsetX 6 and width 20 gives a left edge of 16 and a right
            // edge of 36.
            if (GameFlags.isBusy()) {
                int left = getX(i) + getOffsetX(i);
                int top = getY(i) + getOffsetY(i);
                int right = getWidth(i) + left;
                int bottom = getHeight(i) + top;
                // Only before the stage has started. The checks go right, then left, then down,
                // then up, so the first flag that is set wins.
                if (getKind(i) == 64 && !context.script.started) {
                    if (getAnim(i) != 2) {
                        setAnim(i, 2, 0);
                    }
                    if (Inventory.rightKeyHeld) {
                        // The horizontal speed stays positive in every case except the left key,
                        // so with no key held the object moves 8 per tick. The vertical part is 5
                        // for down and -5 for up.
                        setVelocity(i, (byte) 9, (byte) 0);
                    } else if (Inventory.leftKeyHeld) {
                        setVelocity(i, (byte) -1, (byte) 0);
                    } else if (Inventory.downKeyHeld) {
                        setVelocity(i, (byte) 4, (byte) 5);
                        // Down and up also move the object with id 101: it gets vertical speed 9
                        // or -9 and an immediate 6-pixel shift in y. indexOf is looked up again
                        // for each call.
                        setVelocity(indexOf((short) 101), (byte) 0,
                                (byte) 9);
                        setY(indexOf((short) 101),
                                getY(indexOf((short) 101)) + 6);
                    } else if (Inventory.upKeyHeld) {
                        setVelocity(i, (byte) 4, (byte) -5);
                        setVelocity(indexOf((short) 101), (byte) 0,
                                (byte) -9);
                        setY(indexOf((short) 101),
                                getY(indexOf((short) 101)) - 6);
                    } else {
                        setVelocity(i, (byte) 8, (byte) 0);
                    }




                }
                // Runs for every object while busy, not only kind 64. It gets the box edges
                // computed above and the object's current speeds.
                MonsterManager.stepTowards(this, i, left, top, right,
                        bottom, getSpeedX(i), getSpeedY(i), 1);
            } else {
                // Ids 800 and 801 act only while not visible and at frame 0.
                if (getId(i) == 800 || getId(i) == 801) {
                    if (!isVisible(i)) {
                        if (getFrame(i) == 0) {
                            // The trigger zone is strict on both axes: under 10 vertically and
                            // under 30 horizontally. Example: hero x 120 with object x 100 gives
                            // 20, which triggers and moves the hero to x 90. The hero's keys and
                            // action are cleared first, then screen state 7 is set and the text
                            // box is reset.
                            if (MathUtil.abs(context.hero.getY(0) -
                                    getY(i)) < 10) {
                                if (MathUtil.abs(context.hero.getX(0) -
                                        getX(i)) < 30) {
                                    context.hero.clearHeldKeys();
                                    ActionSystem.setAction(context.hero, 3, 0, (byte) 0);
                                    context.hero.setX(0,
                                            context.hero.getX(0) -
                                                    30);
                                    BoardScreen.screenState = 7;
                                    context.textBox.reset();
                                }
                            }
                        } else if (getFrame(i) == 0 && MathUtil.abs(context.hero.getY(0) -
                                getY(i)) < 10 && MathUtil.abs(context.hero.getX(0) -
                                getX(i)) < 30) {
                            context.hero.clearHeldKeys();
                            ActionSystem.setAction(context.hero, 3, 0, (byte) 0);
                            context.hero.setX(0,
                                    context.hero.getX(0) -
                                            30);
                            BoardScreen.screenState = 7;
                            context.textBox.reset();
                        }
                    }



                } else if (getKind(i) == 71) {
                    // A kind-71 variant outside 1 to 5 does nothing on contact.
                    if (ActionSystem.checkAction(this, i, true, context.hero,
                            0, true)) {
                        // Each subtype opens its own area, finishes the object and queues its
                        // message. The usedItems write comes last, so an id outside the array
                        // throws only after those steps have run.
                        if (getVariant(i) == 1) {
                            Inventory.setGateOpen(true);
                            setRemoved(i, true);
                            context.sceneManager.queueMessage( 6);
                            // Slot is id minus 500, so id 512 marks slot 12.
                            usedItems[getId(i) - 500] = 1;
                        } else if (getVariant(i) == 2) {
                            Inventory.setBridgeBuilt(true);
                            setRemoved(i, true);
                            context.sceneManager.queueMessage( 23);
                            usedItems[getId(i) - 500] = 1;
                        } else if (getVariant(i) == 3) {
                            Inventory.setCaveOpen(true);
                            setRemoved(i, true);
                            context.sceneManager.queueMessage( 8);
                            usedItems[getId(i) - 500] = 1;
                        } else if (getVariant(i) == 4) {
                            Inventory.setTowerOpen(true);
                            setRemoved(i, true);
                            context.sceneManager.queueMessage( 9);
                            usedItems[getId(i) - 500] = 1;
                        } else if (getVariant(i) == 5) {
                            Inventory.setCastleOpen(true);
                            setRemoved(i, true);
                            context.sceneManager.queueMessage( 10);
                            usedItems[getId(i) - 500] = 1;
                        }

                    }
                }
            }




        } catch (Exception e) {
            // Prints a fixed message followed by the failing object's kind. The exception is
            // neither printed nor rethrown, and control falls through to updateFrame.
            System.out.println("背景层错误：" + getKind(i));
        }
        // Reached after normal completion or a caught exception, but not after the early returns.
        updateFrame(i);
    }


    /**
     * Left empty; nothing in this class acts on events.
     */
    public void onEvent(int i) {

    }

    /**
     * Applies a pickup after a successful contact check. Subtypes 1 to 4 raise value 0, capped at
     * value 2 plus attack times 5. Subtypes 5 and 6 raise value 3, capped at value 6. Other
     * subtypes set bonuses or battle flags. Id 1000 is never marked in usedItems.
     */
    void applyRestore(int i) {
        // Pickup ids map to slot id minus 500, as in tickSlot's gate branch.
        int[] usedItems = Tables.objectFlags;
        if (ActionSystem.checkAction(this, i, true, context.hero, 0, true)) {

            // Variants 1 to 4 differ only in the amount added (100, 500, 1000, 3000) and the
            // message queued (13, 14, 15, 42). The cap is computed twice, once for the test and
            // once for the write.
            if (getVariant(i) == 1) {
                // Example: current 900, value 2 at 1000, attack 2 gives a cap of 1010. Adding 100
                // gives 1000; adding 500 clamps to 1010.
                if (ActionSystem.getStat(3,0,0)+100 > ActionSystem.getStat(3,0,2)+
                        context.sceneManager.hpBonus*5) {
                    ActionSystem.setStat(3,0,0, ActionSystem.getStat(3,0,2)+
                            context.sceneManager.hpBonus*5);
                } else {
                    ActionSystem.setStat(3,0,0,ActionSystem.getStat(3,0,0)+100);
                }
                setRemoved(i, true);
                context.sceneManager.queueMessage( 13);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 2) {
                if (ActionSystem.getStat(3,0,0)+500 > ActionSystem.getStat(3,0,2)+
                        context.sceneManager.hpBonus*5) {
                    ActionSystem.setStat(3,0,0, ActionSystem.getStat(3,0,2)+
                            context.sceneManager.hpBonus*5);
                } else {
                    ActionSystem.setStat(3,0,0,ActionSystem.getStat(3,0,0)+500);
                }
                setRemoved(i, true);
                context.sceneManager.queueMessage( 14);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 3) {
                if (ActionSystem.getStat(3,0,0)+1000 > ActionSystem.getStat(3,0,2)+
                        context.sceneManager.hpBonus*5) {
                    ActionSystem.setStat(3,0,0, ActionSystem.getStat(3,0,2)+
                            context.sceneManager.hpBonus*5);
                } else {
                    ActionSystem.setStat(3,0,0,ActionSystem.getStat(3,0,0)+1000);
                }
                setRemoved(i, true);
                context.sceneManager.queueMessage( 15);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 4) {
                if (ActionSystem.getStat(3,0,0)+3000 > ActionSystem.getStat(3,0,2)+
                        context.sceneManager.hpBonus*5) {
                    ActionSystem.setStat(3,0,0, ActionSystem.getStat(3,0,2)+
                            context.sceneManager.hpBonus*5);
                } else {
                    ActionSystem.setStat(3,0,0,ActionSystem.getStat(3,0,0)+3000);
                }
                setRemoved(i, true);
                context.sceneManager.queueMessage( 42);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 5) {
                // Example: value 3 at 50 and value 6 at 100. Adding 60 gives 110, which is over
                // 100, so the value is set to 100. At 30, adding 60 gives 90, which is stored as
                // is.
                if (ActionSystem.getStat(3,0,3)+60 > ActionSystem.getStat(3,0,6)) {
                    ActionSystem.setStat(3,0,3, ActionSystem.getStat(3,0,6));
                } else {
                    ActionSystem.setStat(3,0,3,ActionSystem.getStat(3,0,3)+60);
                }
                setRemoved(i, true);
                context.sceneManager.queueMessage( 16);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 6) {
                // Same as variant 5 with 110 added; both queue message 16.
                if (ActionSystem.getStat(3,0,3)+110 > ActionSystem.getStat(3,0,6)) {
                    ActionSystem.setStat(3,0,3, ActionSystem.getStat(3,0,6));
                } else {
                    ActionSystem.setStat(3,0,3,ActionSystem.getStat(3,0,3)+110);
                }
                setRemoved(i, true);
                context.sceneManager.queueMessage( 16);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 9) {
                // Variants 9 to 11 only remove the object and queue a message.
                setRemoved(i, true);
                context.sceneManager.queueMessage( 28);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 10) {
                setRemoved(i, true);
                context.sceneManager.queueMessage( 29);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 11) {
                setRemoved(i, true);
                context.sceneManager.queueMessage( 30);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 12) {
                // Raising attack also raises the cap used by subtypes 1 to 4.
                context.sceneManager.hpBonus++;
                setRemoved(i, true);
                context.sceneManager.queueMessage( 18);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 13) {
                // Variants 13, 14, 15 and 17 each raise one sceneManager counter by 1 and queue
                // their own message.
                context.sceneManager.attackBoost++;
                setRemoved(i, true);
                context.sceneManager.queueMessage( 19);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 14) {
                context.sceneManager.critBonus++;
                setRemoved(i, true);
                context.sceneManager.queueMessage( 20);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 15) {
                context.sceneManager.magicBonus++;
                setRemoved(i, true);
                context.sceneManager.queueMessage( 21);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 17) {
                context.sceneManager.allStatsBonus++;
                setRemoved(i, true);
                context.sceneManager.queueMessage( 22);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 16) {
                // Variants 16 and 18 to 25 add one item each. 16 gives item 21, then 18 to 25 give
                // items 22 to 29 in order; variant 17 is the counter raise above.
                BoardScreen.player.addItem(21, 1);
                setRemoved(i, true);
                context.sceneManager.queueMessage( 26);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 18) {
                BoardScreen.player.addItem(22, 1);
                setRemoved(i, true);
                context.sceneManager.queueMessage( 31);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 19) {
                BoardScreen.player.addItem(23, 1);
                setRemoved(i, true);
                context.sceneManager.queueMessage( 32);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 20) {
                BoardScreen.player.addItem(24, 1);
                setRemoved(i, true);
                context.sceneManager.queueMessage( 33);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
                // Only this subtype updates the collect tasks from the bag. Once the bag holds more
                // than 2 of item 24, the collect tasks for item 24 leave the list.
                BattleUtil.onItems(BoardScreen.player);
                if (BoardScreen.player.getCount(24)>2) {
                    BattleUtil.removeCollectTasks(24);
                }
            } else if (getVariant(i) == 21) {
                BoardScreen.player.addItem(25, 1);
                setRemoved(i, true);
                context.sceneManager.queueMessage( 34);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 22) {
                BoardScreen.player.addItem(26, 1);
                setRemoved(i, true);
                context.sceneManager.queueMessage( 35);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 23) {
                BoardScreen.player.addItem(27, 1);
                setRemoved(i, true);
                context.sceneManager.queueMessage( 36);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 24) {
                BoardScreen.player.addItem(28, 1);
                setRemoved(i, true);
                context.sceneManager.queueMessage( 37);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getVariant(i) == 25) {
                BoardScreen.player.addItem(29, 1);
                setRemoved(i, true);
                context.sceneManager.queueMessage( 38);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            }


            // Runs after any contact, even when no variant matched. If the first task has type 3,
            // the hero's action is reset, key -3 is passed to the hero, the map changes to that
            // task's stage and entrance, and the task is removed from index 0.
            if (BattleUtil.count() > 0) {

                if (BattleUtil.typeOf(BattleUtil.
                        getId(0)) == 3) {
                    ActionSystem.setAction(context.hero, 3, 0, (byte) 0);
                    context.hero.handleKey( -3);
                    context.script.changeMap(BattleUtil.getTargetStage(0),
                            BattleUtil.getTargetEntrance(0));
                    BattleUtil.remove(0);
                }
            }
        }
    }


    /**
     * Handles NPC contact: records pendingIndex, gives a one-time reward from state 1 based on
     * talk type and a roll, and removes the NPC at frame 6. Without contact, or with a non-zero
     * anim, pendingIndex becomes -1.
     */
    void talkToNpc(int i){
        if  (ActionSystem.checkAction(this, i, true, context.hero, 0, true)) {
            if (getAnim(i) == 0) {
                // pendingIndex keeps this slot only when the NPC's state is not 1; the rewarding
                // path clears it again right away.
                pendingIndex = (byte) i;
                if (npcStates[getId(i) - 600] == 1) {
                    // Thresholds: above 90, 80, 70, 60 or 50 pick a sprite; 41 to 50 gives the
                    // last sprite; 40 or below queues message 41 instead.
                    int roll = MathUtil.randomAtLeast(0, 101);
                    pendingIndex = -1;
                    // Writing 2 before spawning means each id rewards once, even if it is touched
                    // again while its anim is still 0.
                    npcStates[getId(i) - 600] = 2;
                    setAnim(i, 1, 0);
                    if (getTalkType(i) == 0) {
                        // Every spawned object appears at the NPC's x and 30 less in y. All of
                        // them pass 1000 as their last argument, the same id that applyRestore
                        // leaves out of usedItems.
                        context.objects.spawn(getX(i), getY(i) - 30,
                                (short) 70, (byte) 16, (byte) 0, false, "null",
                                (byte) 0, (byte) 16, (byte) 16, (short) 1000);
                    } else if (getTalkType(i) == 3) {
                        context.objects.spawn(getX(i), getY(i) - 30,
                                (short) 71, (byte) 4, (byte) 0, false, "null",
                                (byte) 0, (byte) 16, (byte) 4, (short) 1000);
                    } else if (getTalkType(i) == 1) {
                        // The roll matters only for talk types 1 and 2; types 0 and 3 always spawn
                        // their one object, and other talk types spawn nothing.
                        if (roll > 40) {
                            if (roll > 90) {
                                context.objects.spawn(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 15, (byte) 0, false, "null",
                                        (byte) 0, (byte) 15, (byte) 8, (short) 1000);
                            } else if (roll > 80) {
                                context.objects.spawn(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 5, (byte) 0, false, "null",
                                        (byte) 0, (byte) 5, (byte) 3, (short) 1000);
                            } else if (roll > 70) {
                                context.objects.spawn(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 12, (byte) 0, false, "null",
                                        (byte) 0, (byte) 12, (byte) 5, (short) 1000);
                            } else if (roll > 60) {
                                context.objects.spawn(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 13, (byte) 0, false, "null",
                                        (byte) 0, (byte) 13, (byte) 6, (short) 1000);
                            } else if (roll > 50) {
                                context.objects.spawn(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 14, (byte) 0, false, "null",
                                        (byte) 0, (byte) 14, (byte) 7, (short) 1000);
                            } else {
                                context.objects.spawn(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 1, (byte) 0, false, "null",
                                        (byte) 0, (byte) 1, (byte) 1, (short) 1000);
                            }
                        } else {
                            context.sceneManager.queueMessage( 41);
                        }
                    } else if (getTalkType(i) == 2) {
                        // Talk type 2 matches type 1 except in two bands. Example: roll 85 passes
                        // 40, fails 90 and passes 80, so it spawns the second object, whose
                        // arguments differ from type 1's in that band. The band from 41 to 50
                        // differs the same way.
                        if (roll > 40) {
                            if (roll > 90) {
                                context.objects.spawn(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 15, (byte) 0, false, "null",
                                        (byte) 0, (byte) 15, (byte) 8, (short) 1000);
                            } else if (roll > 80) {
                                context.objects.spawn(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 6, (byte) 0, false, "null",
                                        (byte) 0, (byte) 5, (byte) 4, (short) 1000);
                            } else if (roll > 70) {
                                context.objects.spawn(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 12, (byte) 0, false, "null",
                                        (byte) 0, (byte) 12, (byte) 5, (short) 1000);
                            } else if (roll > 60) {
                                context.objects.spawn(getX(i), getY(i) -
                                        30,
                                        (short) 70, (byte) 13, (byte) 0, false,
                                        "null", (byte) 0, (byte) 13, (byte) 6, (short) 1000);
                            } else if (roll > 50) {
                                context.objects.spawn(getX(i), getY(i) -
                                        30,
                                        (short) 70, (byte) 14, (byte) 0, false,
                                        "null", (byte) 0, (byte) 14, (byte) 7, (short) 1000);
                            } else {
                                context.objects.spawn(getX(i), getY(i) -
                                        30, (short) 70,
                                        (byte) 2, (byte) 0, false, "null",
                                        (byte) 0, (byte) 1, (byte) 2, (short) 1000);
                            }
                        } else {
                            context.sceneManager.queueMessage( 41);
                        }
                    }
                }
            } else {
                // Contact with a non-zero anim still clears pendingIndex.
                pendingIndex = -1;
            }
        } else {
            // No contact: pendingIndex goes back to -1, so it never keeps a slot across a missed
            // contact.
            pendingIndex = -1;
        }
        // Phase 6 finishes the NPC even without contact, unless the script holds the input.
        if (getFrame(i) == 6 && !CutsceneRunner.isInputHeld()) {
            setRemoved(i, true);
        }
    }
}
