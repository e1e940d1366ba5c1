package main;

/**
 * Script handler for scene objects. Each call to executeCommand runs one object's command, chosen
 * by its type and subtype, against the player and the scene state reached through the canvas.
 */
public class ScriptRunner extends engine.scene.Component{
    private Game context;

    /**
     * Indexed by getId(i) - 600. talkToNpc acts only on an entry of 1 and turns it into 2, so each
     * such NPC hands out its reward once.
     */
    static int[] npcStates;
    /**
     * Indexed by the object's talk type. The tile-clearing handlers set the entry to 1 after they
     * open the area.
     */
    static int[] tileMarks;

    /**
     * Holds the index of the object being talked to, or -1 when none is pending. Being a byte,
     * object indices above 127 wrap when stored.
     */
    byte pendingIndex;
    /**
     * Refreshed only while the save-file condition in executeCommand holds. Otherwise it keeps its
     * last value.
     */
    boolean tileMatched;
    boolean toggledOn;
    boolean sceneFlag;

    /**
     * Every handler reaches the scenes, stage and scene manager through the canvas stored here.
     */
    public ScriptRunner(boolean active, Game canvas) {
        super(active);
        this.context = canvas;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onUpdate() {
    }

    /**
     * Runs one object's command. A matching type branch runs first; the save-file check and the
     * movement or pickup block run after it for every type. Exceptions are caught and logged by
     * type so one bad object cannot stop the loop. endCommand(i) runs after that, but the early
     * returns inside the try skip it.
     */
    public void tickSlot( int i) {
        /*
         * Indexed by getId(i) - 500. An entry is set to 1 once that object's action has fired, so
         * object ids that reach this array must be at least 500 and fit inside it.
         */
        int[] usedItems = Tables.objectFlags;

        try {


            if (getType(i) == 56) {
                if (getSubtype(i) == 2) {
                    int temp = getSpeedX(i);
                    int temp1 = getSpeedY(i);
                    int temp2 = getY(i);
                    // The left edge plus the horizontal offset. The tile probes below sample just
                    // past the bottom edge for direction 2 and just above the top edge for
                    // direction 1. Only the first pair that matches sets the animation.
                    int temp3 = getX(i) + getOffsetX(i);
                    if (getDirection(i) == 2
                            && engine.scene.Camera.tileAt(temp3 + 16,
                            temp2 + temp1) == 9) {
                        setAnim(i, 1, 0);
                    } else if (getDirection(i) == 1 && engine.scene.Camera.tileAt(temp3 + temp,
                            temp2 - 1) == 6) {
                        setAnim(i, 3, 0);
                    } else if (getDirection(i) == 2 && engine.scene.Camera.tileAt(temp3 + 16,
                            temp2 + temp1 - 16) == 8) {
                        setAnim(i, 2, 0);
                    } else if (getDirection(i) == 1 && engine.scene.Camera.tileAt(temp3 + temp + 16,
                            temp2 - 1) == 7) {
                        setAnim(i, 4, 0);
                    }
                    if (ActionSystem.checkAction(this, i, false,
                            context.battleScene, 0, true)) {
                        // Returning here skips the damage, the pending action and endCommand. The
                        // same holds for the flashTimer return below.
                        if (ActionSystem.inRange(ActionSystem.getCell(3, 0, 0), 32, 40)) {
                            return;
                        }
                        // Damage applies only when the object has a count and no hit is already
                        // registered. Otherwise only the pending action is set.
                        if (getHitPower(i) > 0 && MonsterManager.hitFlag == 0) {
                            if (BoardScreen.alertFlag > 0) {
                                return;
                            }
                            // The value drops by 30 only in stage mode 0, while the effect is
                            // queued in every mode.
                            if (context.script.mode == 0) {
                                ActionSystem.setValue(3, 0, 0,
                                        ActionSystem.getValue(3, 0, 0) - 30);
                            }
                            context.sceneManager.addEffect( 30, 3, 0, 3);
                            if (MonsterManager.hitFlag == 0 && !ActionSystem.inRange(ActionSystem.getAction(3, 0, 0), 32, 40)
                                    && !ActionSystem.inRange(ActionSystem.getCell(3, 0, 0), 27, 30)) {
                                MonsterManager.hitFlag = 1;
                            }
                            // Game over as soon as the value reaches zero or less, unless the
                            // session is already done.
                            if (ActionSystem.getValue(3, 0, 0) <= 0 &&
                                    !CutsceneRunner.getSkipping()) {
                                context.questScene.gameOver();
                            }

                        }
                        // Reached on every successful contact check, whether or not damage was
                        // applied.
                        context.questScene.setPendingAction(1);
                    }
                }
            } else if (getType(i) == 70) {
                applyRestore(i);
            } else if (getType(i) == 66) {
                if (ActionSystem.checkAction(this, i, true, context.battleScene,
                        0, true)) {
                    if (context.battleScene.getSpeedY(0) > 0) {
                        ActionSystem.applyEffect(context.battleScene, 3, 0, (byte) 0);
                        ActionSystem.applyEffect(context.battleScene, 3, 0, (byte) 2);
                    }
                }
            } else if (getType(i) == 65) {
                talkToNpc(i);
            } else if (getType(i) == 50) {
                if (ActionSystem.checkAction(this, i, false, context.battleScene,
                        0, true)) {
                    if (getHitPower(i) > 0 && MonsterManager.hitFlag == 0) {
                        if (BoardScreen.alertFlag > 0 ||
                                ActionSystem.inRange(ActionSystem.getCell(3, 0, 0), 32, 40)) {
                            return;
                        }
                        // Here the value drop and its effect are both limited to stage mode 0. The
                        // damage is 20 instead of 30.
                        if (context.script.mode == 0) {
                            ActionSystem.setValue(3, 0, 0,
                                    ActionSystem.getValue(3, 0, 0) - 20);
                            context.sceneManager.addEffect(20, 3, 0, 3);
                        }
                        if (MonsterManager.hitFlag == 0 && !ActionSystem.inRange(ActionSystem.getAction(3, 0, 0), 32, 40)
                                && !ActionSystem.inRange(ActionSystem.getCell(3, 0, 0), 27, 30)) {
                            MonsterManager.hitFlag = 1;
                        }
                        if (ActionSystem.getValue(3, 0, 0) <= 0 &&
                                !CutsceneRunner.getSkipping()) {
                            context.questScene.gameOver();
                        }

                    }
                    context.questScene.setPendingAction(1);
                }
            } else if (getType(i) == 51) {
                // sceneFlag tracks contact every call. The animation moves to 1 only from step 0,
                // and loss of contact resets it to 0.
                if (getSubtype(i) == 0) {
                    if (ActionSystem.checkAction(this, i, true,
                            context.battleScene, 0, true)) {
                        sceneFlag = true;
                        if (getStep(i) == 0) {
                            setAnim(i, 1, 0);
                        }
                    } else {
                        sceneFlag = false;
                        setAnim(i, 0, 0);
                    }
                }
            } else if (getType(i) == 62) {
                if (ActionSystem.checkAction(this, i, true, context.battleScene,
                        0, true)) {
                    toggledOn = true;
                } else {
                    toggledOn = false;
                }
            } else if (getType(i) == 59 || getType(i) == 58) {
                if (getSubtype(i) == 2 || getSubtype(i) == 1) {
                    if (ActionSystem.checkAction(this, i, true,
                            context.battleScene, 0, false)) {
                        if (context.battleScene.getCount(0) > 0) {
                            setAnim(i, getStep(i) + 1, 0);
                            // Clears tiles to 0 in a 16-pixel grid: x runs from getX up to getX +
                            // offsetX + 16, exclusive, and y from getY - size up to getY. Example:
                            // x 32 with offset 16 gives columns 32 and 48; y 100 with size 32
                            // gives rows 68 and 84.
                            for (int x = getX(i); x < getX(i) + getOffsetX(i) + 16;
                                 x += 16) {
                                for (int y = getY(i) - getSize(i); y <
                                        getY(i); y += 16) {
                                    engine.scene.Camera.fill(engine.scene.Camera.toIndex((long) y),
                                            engine.scene.Camera.rowOf(x), (byte) 0);
                                }
                            }
                            tileMarks[getTalkType(i)] = 1;
                        }
                    }
                    // Finishes on phase 2 or 5 even when the contact check failed this call.
                    if (getPhase(i) == 2 || getPhase(i) == 5) {
                        finishAction(i, true);
                    }
                }
            } else if (getType(i) == 57) {
                if (getSubtype(i) == 4 || getSubtype(i) == 5) {
                    if (ActionSystem.checkAction(this, i, true,
                            context.battleScene, 0, false)) {
                        if (context.battleScene.getCount(0) > 0) {
                            setAnim(i, getStep(i) + 1, 0);
                            for (int x = getX(i); x < getX(i) + getOffsetX(i) + 16;
                                 x += 16) {
                                for (int y = getY(i) - getSize(i); y <
                                        getY(i); y += 16) {
                                    engine.scene.Camera.fill(engine.scene.Camera.toIndex((long) y),
                                            engine.scene.Camera.rowOf(x), (byte) 0);
                                }
                            }
                            tileMarks[getTalkType(i)] = 1;
                        }
                    }
                    // This type finishes on phase 8 or 5 instead.
                    if (getPhase(i) == 8 || getPhase(i) == 5) {
                        finishAction(i, true);
                    }
                }
            } else if (getType(i) == 11) {
                if (getVariant(i) == 1 && !CutsceneRunner.getSkipping()) {
                    if (ActionSystem.checkAction(this, i, true,
                            context.battleScene, 0, true)) {
                        // The guard keeps a second trigger while already on stage 51 from
                        // overwriting the saved position and stage.
                        if(context.sceneManager.getStage() != 51){
                            // Stores sprite 401's position, with x moved 20 left, before switching
                            // to stage 51.
                            context.sceneManager.cursorX = context.hudScene.
                                    getX(context.hudScene.findSprite((short) 401)) -
                                    20;
                            context.sceneManager.byteItemCount = context.hudScene.getY(context.hudScene.findSprite(
                                    (short) 401));
                            context.sceneManager.score = context.sceneManager.getStage();//temp for current stage
                            context.sceneManager.setStage( 51);
                            context.sceneManager.startStage(51, 0);
                        }
                    }
                }
            }
            // Runs for objects of every type. Both the save file and the stage must match before
            // tileMatched is recomputed.
            if (app.task.BattleUtil.count() > 0 && getId(i) == 102
                    && app.task.BattleUtil.getId(0) == 9 &&
                    context.sceneManager.getStage() == 35) {
                if (ActionSystem.checkAction(context.battleScene, 0, true,
                        context.hudScene, i, true)) {
                    tileMatched = true;
                } else {
                    tileMatched = false;
                }
            }


            // Moves the object toward its destination, which is its offset position plus dx and
            // size. Example: x 10 with offsetX 6 and dx 20 gives a start of 16 and a destination
            // of 36.
            if (GameFlags.isBusy()) {
                int tempx = getX(i) + getOffsetX(i);
                int tempy = getY(i) + getOffsetY(i);
                short destxo = getDx(i);
                short destyo = getSize(i);
                int destx = destxo + tempx;
                int desty = destyo + tempy;
                // Only before the stage has started. The checks go dirty, then paused, then down,
                // then up, so the first flag that is set wins.
                if (getKind(i) == 64 && !context.script.started) {
                    if (getStep(i) != 2) {
                        setAnim(i, 2, 0);
                    }
                    if (Inventory.dirty) {
                        setSprite(i, (byte) 9, (byte) 0);
                    } else if (Inventory.paused) {
                        setSprite(i, (byte) -1, (byte) 0);
                    } else if (Inventory.downKeyHeld) {
                        setSprite(i, (byte) 4, (byte) 5);
                        // Sprite 101 moves 6 down here (6 up in the next branch) on every call
                        // while the key is held, so the shift builds up.
                        setSprite(findSprite((short) 101), (byte) 0,
                                (byte) 9);
                        setSpriteY(findSprite((short) 101),
                                getY(findSprite((short) 101)) + 6);
                    } else if (Inventory.upKeyHeld) {
                        setSprite(i, (byte) 4, (byte) -5);
                        setSprite(findSprite((short) 101), (byte) 0,
                                (byte) -9);
                        setSpriteY(findSprite((short) 101),
                                getY(findSprite((short) 101)) - 6);
                    } else {
                        setSprite(i, (byte) 8, (byte) 0);
                    }




                }
                MonsterManager.stepTowards(this, i, tempx, tempy, destx,
                        desty, getSpeedX(i), getSpeedY(i), 1);
            } else {
                if (getId(i) == 800 || getId(i) == 801) {
                    if (!isReady(i) || !isReady(i)) {
                        if (getPhase(i) == 0) {
                            // Within 10 vertically and 30 horizontally of the player, the player
                            // is pushed 30 to the left and screen 7 is shown.
                            if (MathUtil.abs(context.battleScene.getY(0) -
                                    getY(i)) < 10) {
                                if (MathUtil.abs(context.battleScene.getX(0) -
                                        getX(i)) < 30) {
                                    context.battleScene.clearHeldKeys();
                                    ActionSystem.applyEffect(context.battleScene, 3, 0, (byte) 0);
                                    context.battleScene.setX(0,
                                            context.battleScene.getX(0) -
                                                    30);
                                    BoardScreen.screenState = 7;
                                    context.textBox.reset();
                                }
                            }
                        } else if (getPhase(i) == 0 && MathUtil.abs(context.battleScene.getY(0) -
                                getY(i)) < 10 && MathUtil.abs(context.battleScene.getX(0) -
                                getX(i)) < 30) {
                            context.battleScene.clearHeldKeys();
                            ActionSystem.applyEffect(context.battleScene, 3, 0, (byte) 0);
                            context.battleScene.setX(0,
                                    context.battleScene.getX(0) -
                                            30);
                            BoardScreen.screenState = 7;
                            context.textBox.reset();
                        }
                    }



                } else if (getType(i) == 71) {
                    if (ActionSystem.checkAction(this, i, true, context.battleScene,
                            0, true)) {
                        // Each subtype sets its own input flag, finishes the object and issues its
                        // command. The usedItems write comes last, so an id outside the array
                        // throws only after those steps have run.
                        if (getSubtype(i) == 1) {
                            Inventory.setGateOpen(true);
                            finishAction(i, true);
                            context.sceneManager.setCommand( 6);
                            usedItems[getId(i) - 500] = 1;
                        } else if (getSubtype(i) == 2) {
                            Inventory.setBridgeBuilt(true);
                            finishAction(i, true);
                            context.sceneManager.setCommand( 23);
                            usedItems[getId(i) - 500] = 1;
                        } else if (getSubtype(i) == 3) {
                            Inventory.setCaveOpen(true);
                            finishAction(i, true);
                            context.sceneManager.setCommand( 8);
                            usedItems[getId(i) - 500] = 1;
                        } else if (getSubtype(i) == 4) {
                            Inventory.setTowerOpen(true);
                            finishAction(i, true);
                            context.sceneManager.setCommand( 9);
                            usedItems[getId(i) - 500] = 1;
                        } else if (getSubtype(i) == 5) {
                            Inventory.setCastleOpen(true);
                            finishAction(i, true);
                            context.sceneManager.setCommand( 10);
                            usedItems[getId(i) - 500] = 1;
                        }

                    }
                }
            }




        } catch (Exception e) {
            System.out.println("背景层错误：" + getType(i));
        }
        endCommand(i);
    }


    public void onEvent(int i) {

    }

    /**
     * Applies a pickup after a successful contact check. Subtypes 1 to 4 raise value 0, capped at
     * value 2 plus bonusA times 5. Subtypes 5 and 6 raise value 3, capped at value 6. Other
     * subtypes set bonuses or battle flags. Id 1000 is never marked in usedItems.
     */
    void applyRestore(int i) {
        int[] usedItems = Tables.objectFlags;
        if (ActionSystem.checkAction(this, i, true, context.battleScene, 0, true)) {

            if (getSubtype(i) == 1) {
                // Example: current 900, value 2 at 1000, bonusA 2 gives a cap of 1010. Adding 100
                // gives 1000; adding 500 clamps to 1010.
                if (ActionSystem.getValue(3,0,0)+100 > ActionSystem.getValue(3,0,2)+
                        context.sceneManager.attack*5) {
                    ActionSystem.setValue(3,0,0, ActionSystem.getValue(3,0,2)+
                            context.sceneManager.attack*5);
                } else {
                    ActionSystem.setValue(3,0,0,ActionSystem.getValue(3,0,0)+100);
                }
                finishAction(i, true);
                context.sceneManager.setCommand( 13);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 2) {
                if (ActionSystem.getValue(3,0,0)+500 > ActionSystem.getValue(3,0,2)+
                        context.sceneManager.attack*5) {
                    ActionSystem.setValue(3,0,0, ActionSystem.getValue(3,0,2)+
                            context.sceneManager.attack*5);
                } else {
                    ActionSystem.setValue(3,0,0,ActionSystem.getValue(3,0,0)+500);
                }
                finishAction(i, true);
                context.sceneManager.setCommand( 14);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 3) {
                if (ActionSystem.getValue(3,0,0)+1000 > ActionSystem.getValue(3,0,2)+
                        context.sceneManager.attack*5) {
                    ActionSystem.setValue(3,0,0, ActionSystem.getValue(3,0,2)+
                            context.sceneManager.attack*5);
                } else {
                    ActionSystem.setValue(3,0,0,ActionSystem.getValue(3,0,0)+1000);
                }
                finishAction(i, true);
                context.sceneManager.setCommand( 15);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 4) {
                if (ActionSystem.getValue(3,0,0)+3000 > ActionSystem.getValue(3,0,2)+
                        context.sceneManager.attack*5) {
                    ActionSystem.setValue(3,0,0, ActionSystem.getValue(3,0,2)+
                            context.sceneManager.attack*5);
                } else {
                    ActionSystem.setValue(3,0,0,ActionSystem.getValue(3,0,0)+3000);
                }
                finishAction(i, true);
                context.sceneManager.setCommand( 42);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 5) {
                // No bonus term applies to this cap, unlike subtypes 1 to 4.
                if (ActionSystem.getValue(3,0,3)+60 > ActionSystem.getValue(3,0,6)) {
                    ActionSystem.setValue(3,0,3, ActionSystem.getValue(3,0,6));
                } else {
                    ActionSystem.setValue(3,0,3,ActionSystem.getValue(3,0,3)+60);
                }
                finishAction(i, true);
                context.sceneManager.setCommand( 16);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 6) {
                if (ActionSystem.getValue(3,0,3)+110 > ActionSystem.getValue(3,0,6)) {
                    ActionSystem.setValue(3,0,3, ActionSystem.getValue(3,0,6));
                } else {
                    ActionSystem.setValue(3,0,3,ActionSystem.getValue(3,0,3)+110);
                }
                finishAction(i, true);
                context.sceneManager.setCommand( 16);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 9) {
                finishAction(i, true);
                context.sceneManager.setCommand( 28);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 10) {
                finishAction(i, true);
                context.sceneManager.setCommand( 29);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 11) {
                finishAction(i, true);
                context.sceneManager.setCommand( 30);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 12) {
                // Raising bonusA also raises the cap used by subtypes 1 to 4.
                context.sceneManager.attack++;
                finishAction(i, true);
                context.sceneManager.setCommand( 18);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 13) {
                context.sceneManager.attackBoost++;
                finishAction(i, true);
                context.sceneManager.setCommand( 19);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 14) {
                context.sceneManager.bonusC++;
                finishAction(i, true);
                context.sceneManager.setCommand( 20);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 15) {
                context.sceneManager.bonusD++;
                finishAction(i, true);
                context.sceneManager.setCommand( 21);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 17) {
                context.sceneManager.bonusE++;
                finishAction(i, true);
                context.sceneManager.setCommand( 22);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 16) {
                BoardScreen.player.addItem(21, 1);
                finishAction(i, true);
                context.sceneManager.setCommand( 26);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 18) {
                BoardScreen.player.addItem(22, 1);
                finishAction(i, true);
                context.sceneManager.setCommand( 31);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 19) {
                BoardScreen.player.addItem(23, 1);
                finishAction(i, true);
                context.sceneManager.setCommand( 32);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 20) {
                BoardScreen.player.addItem(24, 1);
                finishAction(i, true);
                context.sceneManager.setCommand( 33);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
                // Only this subtype stores the battle state in the save file. Slot 24 resets only
                // when flag 24 reads above 2 after being set.
                app.task.BattleUtil.onItems(BoardScreen.player);
                if (BoardScreen.player.getCount(24)>2) {
                    app.task.BattleUtil.resetSlot(24);
                }
            } else if (getSubtype(i) == 21) {
                BoardScreen.player.addItem(25, 1);
                finishAction(i, true);
                context.sceneManager.setCommand( 34);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 22) {
                BoardScreen.player.addItem(26, 1);
                finishAction(i, true);
                context.sceneManager.setCommand( 35);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 23) {
                BoardScreen.player.addItem(27, 1);
                finishAction(i, true);
                context.sceneManager.setCommand( 36);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 24) {
                BoardScreen.player.addItem(28, 1);
                finishAction(i, true);
                context.sceneManager.setCommand( 37);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            } else if (getSubtype(i) == 25) {
                BoardScreen.player.addItem(29, 1);
                finishAction(i, true);
                context.sceneManager.setCommand( 38);
                if (getId(i) != 1000) {
                    usedItems[getId(i) - 500] = 1;
                }
            }


            // Runs after any successful check, including subtypes not listed above. A slot 0 of
            // type 3 is consumed: the effect and key are applied, the stage gets the slot's
            // coordinates, and the slot is cleared so this fires once.
            if (app.task.BattleUtil.count() > 0) {

                if (app.task.BattleUtil.typeOf(app.task.BattleUtil.
                        getSlot(0)) == 3) {
                    ActionSystem.applyEffect(context.battleScene, 3, 0, (byte) 0);
                    context.battleScene.handleKey( -3);
                    context.script.changeMap(app.task.BattleUtil.getTargetStage(0),
                            app.task.BattleUtil.getTargetEntrance(0));
                    app.task.BattleUtil.remove(0);
                }
            }
        }
    }


    /**
     * Handles talking to an NPC. On first contact at step 0, an NPC whose state is 1 gives a
     * reward by talk type: types 0 and 3 give fixed sprites, while types 1 and 2 roll for one.
     * Leaving contact, or a step other than 0, clears pendingIndex.
     */
    void talkToNpc(int i){
        if  (ActionSystem.checkAction(this, i, true, context.battleScene, 0, true)) {
            if (getStep(i) == 0) {
                pendingIndex = (byte) i;
                if (npcStates[getId(i) - 600] == 1) {
                    // Thresholds: above 90, 80, 70, 60 or 50 pick a sprite; 41 to 50 gives the
                    // last sprite; 40 or below issues command 41 instead.
                    int temp2 = MathUtil.randomAtLeast(0, 101);
                    // Cleared right after being set, so pendingIndex stays at i only when the NPC
                    // has already been used.
                    pendingIndex = -1;
                    npcStates[getId(i) - 600] = 2;
                    setAnim(i, 1, 0);
                    if (getTalkType(i) == 0) {
                        // Reward sprites appear 30 above the NPC.
                        context.hudScene.addSprite(getX(i), getY(i) - 30,
                                (short) 70, (byte) 16, (byte) 0, false, "null",
                                (byte) 0, (byte) 16, (byte) 16, (short) 1000);
                    } else if (getTalkType(i) == 3) {
                        context.hudScene.addSprite(getX(i), getY(i) - 30,
                                (short) 71, (byte) 4, (byte) 0, false, "null",
                                (byte) 0, (byte) 16, (byte) 4, (short) 1000);
                    } else if (getTalkType(i) == 1) {
                        if (temp2 > 40) {
                            if (temp2 > 90) {
                                context.hudScene.addSprite(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 15, (byte) 0, false, "null",
                                        (byte) 0, (byte) 15, (byte) 8, (short) 1000);
                            } else if (temp2 > 80) {
                                context.hudScene.addSprite(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 5, (byte) 0, false, "null",
                                        (byte) 0, (byte) 5, (byte) 3, (short) 1000);
                            } else if (temp2 > 70) {
                                context.hudScene.addSprite(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 12, (byte) 0, false, "null",
                                        (byte) 0, (byte) 12, (byte) 5, (short) 1000);
                            } else if (temp2 > 60) {
                                context.hudScene.addSprite(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 13, (byte) 0, false, "null",
                                        (byte) 0, (byte) 13, (byte) 6, (short) 1000);
                            } else if (temp2 > 50) {
                                context.hudScene.addSprite(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 14, (byte) 0, false, "null",
                                        (byte) 0, (byte) 14, (byte) 7, (short) 1000);
                            } else {
                                context.hudScene.addSprite(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 1, (byte) 0, false, "null",
                                        (byte) 0, (byte) 1, (byte) 1, (short) 1000);
                            }
                        } else {
                            context.sceneManager.setCommand( 41);
                        }
                    } else if (getTalkType(i) == 2) {
                        if (temp2 > 40) {
                            if (temp2 > 90) {
                                context.hudScene.addSprite(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 15, (byte) 0, false, "null",
                                        (byte) 0, (byte) 15, (byte) 8, (short) 1000);
                            } else if (temp2 > 80) {
                                context.hudScene.addSprite(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 6, (byte) 0, false, "null",
                                        (byte) 0, (byte) 5, (byte) 4, (short) 1000);
                            } else if (temp2 > 70) {
                                context.hudScene.addSprite(getX(i), getY(i) - 30,
                                        (short) 70, (byte) 12, (byte) 0, false, "null",
                                        (byte) 0, (byte) 12, (byte) 5, (short) 1000);
                            } else if (temp2 > 60) {
                                context.hudScene.addSprite(getX(i), getY(i) -
                                        30,
                                        (short) 70, (byte) 13, (byte) 0, false,
                                        "null", (byte) 0, (byte) 13, (byte) 6, (short) 1000);
                            } else if (temp2 > 50) {
                                context.hudScene.addSprite(getX(i), getY(i) -
                                        30,
                                        (short) 70, (byte) 14, (byte) 0, false,
                                        "null", (byte) 0, (byte) 14, (byte) 7, (short) 1000);
                            } else {
                                context.hudScene.addSprite(getX(i), getY(i) -
                                        30, (short) 70,
                                        (byte) 2, (byte) 0, false, "null",
                                        (byte) 0, (byte) 1, (byte) 2, (short) 1000);
                            }
                        } else {
                            context.sceneManager.setCommand( 41);
                        }
                    }
                }
            } else {
                pendingIndex = -1;
            }
        } else {
            pendingIndex = -1;
        }
        // Phase 6 finishes the NPC even without contact, unless the session is done.
        if (getFrame(i) == 6 && !CutsceneRunner.getSkipping()) {
            finishAction(i, true);
        }
    }

    short getType(int i) {
        return getKind(i);
    }

    void setSpriteY(int i, int y) {
        setY(i, y);
    }

    void endCommand(int i) {
        updateFrame(i);
    }
}
