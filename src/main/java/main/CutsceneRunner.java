/*
 * Runs scripted cutscenes on top of the game world. start() loads a script file, queues a label
 * and switches the Interpreter on. Each later update() advances the interpreter while the static
 * running flag is set. executeCommand handles one frame of one numbered command at a time and
 * keeps being called until it returns true: it draws text cards and dialogue panels, moves,
 * animates and removes scene members, spawns effects and plays timed sequences. The commands share
 * one frame counter and a waiting/promptState handshake. onEvent clears running and started when
 * the interpreter reports its end event.
 */
package main;

import app.task.BattleUtil;
import data.items.store.model.ShopGrid;
import engine.core.script.Interpreter;
import engine.core.script.ScriptListener;
import engine.scene.Component;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.io.IOException;

/**
 * Registered with the Interpreter as its ScriptListener, so it receives the interpreter's events
 * through onEvent.
 */
public class CutsceneRunner
  implements ScriptListener
{
  /**
   * Public so other screens can reach the interpreter directly; every queue and load method below
   * forwards to it.
   */
  public Interpreter interpreter;
  public CutsceneRunner(Game game)
  {
    // Passes this runner as the listener; the other constructor arguments are fixed values.
    interpreter = new Interpreter(this, false, 3, 5, 5);
    this.game = game;
    // Created inactive, so nothing runs until start() activates it.
    interpreter.setActive(false);

    // running is static, so this also stops update() on every other runner that exists.
    running = false;
  }

  public void stop()
  {
    // Releases the interpreter and drops the game reference; after this the runner must not be
    // started or given commands, because every command reads game.
    interpreter.dispose();
    running = false;

    game = null;
  }

  /**
   * True while the script holds the input: keys go to its text and choice handshake. Static, so
   * shared by every runner.
   */
  public static boolean isInputHeld() {
    // Reads the static flag; commands 17, 19 and sub-commands 11 and 12 of command 2 are the
    // places in this class that write it.
    return inputHeld;
  }

  public static void setInputHeld(boolean value) {
    // Writes the shared flag, so the new value is seen by every runner and every caller of
    // isInputHeld.
    inputHeld = value;
  }

  /** Dialogue portrait of command 0 and its side: 1 hero (left), 0 other (right), -1 none. */
  static Image portrait;
  /**
   * Set when a dialogue opens with a portrait; back to -1 and portrait to null when that dialogue
   * closes, so the next dialogue without a speaker draws none.
   */
  static int portraitSide = -1;
  /** Scene id and object index command 22 picks. */
  static int pickedSceneId;
  /**
   * pickedSceneId actually receives command 22's value 1, the group selector (3 hero, 1 monsters,
   * 0 objects, 4 effects). pickedSlot receives the indexOf result for value 2 within that group.
   */
  static int pickedSlot;
  /** Set by MonsterManager when the stage-2 boss falls. */
  public boolean bossDefeated;
  /** True from start() until the queued labels have run. */
  public boolean started;

  /** Loads /file.txt, queues label and runs the script from the next frame on. */
  public void start(String file, String label)
  {
    // Load comes first so that the label is queued against the freshly loaded script.
    runThenQueue(file, label);
    interpreter.setActive(true);
    // Both flags turn on together; running lets update() reach the interpreter, and started stays
    // true until the end event.
    running = true;
    // onEvent clears started again when the script reports its end.
    started = true;
  }

  /** One frame of the running script; the canvas calls it after the world is drawn. */
  public void update()
  {
    // The static flag gates the whole script, so one stopped runner halts updates on any other
    // runner.
    if (running) {
      interpreter.update();
    }
  }

  /** Goes to stage x, entrance y. */
  public void changeMap(int x, int y) {
    // Delegates straight to the scene manager.
    game.sceneManager.goToStage(x, y);
  }

  /**
   * Read cursor for nextIntArg/nextStringArg; cleared only by reset() and resetCommandIndex.
   */
  int cmdIndex = 0;
  /**
   * Read cursor for nextIndexedInt/nextIndexedString; executeCommand sets it to 0 at the start of
   * every call.
   */
  int argIndex = 0;
  /**
   * Backing field for isInputHeld/setInputHeld.
   */
  static boolean inputHeld;
  static boolean running = false;
  /**
   * Cleared by reset(); nothing else in this class reads it.
   */
  int tick = 0;
  Game game;
  int phase = 0;
  /**
   * Not read by any method in this class.
   */
  boolean finished = false;
  /**
   * Sub-command 0 sets it to 1; sub-command 12 sets it to 2 while it waits and to 0 once
   * confirmed.
   */
  int mode;
  /**
   * Per-command call counter shared by every timed command. Each command that counts puts it back
   * to 0 when it finishes, because several of them key their steps to exact values such as frame
   * == 1.
   */
  int frame;

  public void runLine(String line) {
    // Loads the named script into the interpreter.
    try {
      interpreter.loadFile(line);
    }
    catch (Exception e) {
      // Load errors are printed and swallowed, so runThenQueue still queues its label against
      // whatever script the interpreter already holds.
      e.printStackTrace();
    }
  }

  public void onEvent(int event)
  {
    // Only the end event is handled; every other event is ignored.
    if (event == Interpreter.EVENT_END) {
      running = false;
      started = false;
    }
  }

  /**
   * Loads a file, then queues a label into it; used by start() and by command 16.
   */
  public void runThenQueue(String line, String text)
  {
    // Load has to come before the queue, or the label would refer to the previous script.
    runLine(line);

    queueText(text);
  }

  /**
   * Text handshake state. Commands write 2 when a card or dialogue starts and 0 when it closes.
   * Most commands finish on 1, and command 15 on 3 or 4. This class never writes 1, 3 or 4 itself.
   */
  int promptState;
  /**
   * Forwards a raw command string to the interpreter.
   */
  public void sendCommand(String cmd) { interpreter.send(cmd);
  }

  public void queueLine(String line)
  {
    // Adds a line to the interpreter's queue without loading a file.
    interpreter.enqueue(line);
  }

  public boolean queueText(String text)
  {
    // The result is always true whatever the interpreter does with the text.
    interpreter.enqueueText(text);
    return true;
  }

  private int nextIntArg() {
    // Post-increment, so the first call reads argument 0 and moves the cursor to 1.
    return interpreter.getInt(cmdIndex++);
  }

  private String nextStringArg() {
    return interpreter.getString(cmdIndex++);
  }

  public int resetCommandIndex(int index) {
    // Sets the cursor to 0 and returns 0 whatever index is passed in.
    cmdIndex = 0;return 0;
  }

  private int nextIndexedInt() {
    // Because executeCommand zeroes argIndex first, the first call within a command reads argument
    // 0; command 4 reads its mission id this way.
    return interpreter.getInt(argIndex++);
  }

  private String nextIndexedString() {
    return interpreter.getString(argIndex++);
  }
  /**
   * Checked when a dialogue closes: at -1 the waiting flag is left set. Its default value is 0.
   */
  int choice;
  /**
   * Effect index of the speaker marker spawned by command 0, or -1 when there is none.
   */
  int markerSlot;
  /**
   * Set to 1 while the command 15 prompt is shown and to 3 during sub-command 9; both set it back
   * to 0 when they finish.
   */
  int keyMode;

  int getKeyMode() {
    return keyMode;
  }
  void setKeyMode(int value) { keyMode = value;
  }
  /**
   * True from the first frame of a text command until it closes. Command 0 and commands 14/23 use
   * it to run their setup only once.
   */
  boolean waiting;

  /**
   * Commands 15, 27 and sub-command 0 of command 2 write it.
   */
  int pendingEvent;

  /**
   * True only while command 25 shows its pages.
   */
  boolean active;
  /**
   * Last command number seen, kept only to log each new command once.
   */
  int lastCommand = 0;

  /**
   * Sub-command 12 waits until it becomes true and then sets it back to false.
   */
  boolean confirmed;

  /**
   * Runs one frame of a script command; returns true once the command has finished.
   */
  public boolean executeCommand(int command)
  {
    // Logs only when the command number changes. A command that runs for many frames is logged
    // once, not once per frame.
    if (lastCommand != command) {
      // The byte cast keeps the value unchanged for every command number handled here, since all
      // are 27 or less.
      lastCommand = (byte)command;
      System.out.println("发布命令 runCmd：" + lastCommand + "___" + running + "__" + phase);
    }

    // Every call reads arguments from index 0 again.
    argIndex = 0;
    Component target;
    // Command 5: full-screen black card with string 0 as text, closed when promptState reaches 1.
    if (5 == command) {
      game.currentGraphics.setColor(0, 0, 0);
      game.currentGraphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      game.currentGraphics.setColor(255, 255, 255);

      // A fixed label is drawn bottom-left, its top at screenHeight minus one line height. With
      // height 320 and a 16 px line it sits at y 304. It is drawn again after the text box so that
      // it stays on top.
      game.currentGraphics.drawString("跳过", 0, Game.screenHeight - 

        game.textBox.getLineHeight(), Graphics.TOP | Graphics.LEFT);
      // First frame only: marks the card as waiting and fills the box, but only when the box is
      // empty.
      if (!waiting) {
        waiting = true;
        promptState = 2;
        if (game.textBox.isEmpty())
        {
          game.textBox.setText(interpreter.getString(0), Game.screenWidth - 40, 160, false, 0, 16777215);
        }
      } else if (promptState == 1) {
        game.textBox.reset();
        waiting = false;
        promptState = 0;
        return true;
      }

      // The text sits 80 px above the screen's vertical centre, 20 px from the left.
      game.textBox.draw(game.currentGraphics, 20, BoardScreen.CENTER_Y - 80, -1, 3, true);

      game.currentGraphics.drawString("跳过", 0, Game.screenHeight - 
        game.textBox.getLineHeight(), Graphics.TOP | Graphics.LEFT);

      // Leaves the colour black for whatever draws next.
      game.currentGraphics.setColor(0, 0, 0);
    } else if (25 == command) {
      // Command 25: three timed pages of strings 0, 1 and 2. Each page holds for 40 calls, and the
      // card ends at call 120 or when promptState reaches 1.
      active = true;
      frame += 1;
      game.currentGraphics.setColor(0, 0, 0);
      game.currentGraphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      game.currentGraphics.setColor(255, 255, 255);
      // The pages are keyed to exact frame values, so frame must be 0 when the command begins. If
      // it started at 5, for example, page one would never load. Both exits set it back to 0.
      if (frame == 1) {
        promptState = 2;
        game.textBox.reset();
        // Every page change resets the box and sets promptState to 2, which clears any pending
        // confirm from the previous page.
        game.textBox.setText(interpreter.getString(0), Game.screenWidth - 40, 200, false, 0, 16777215);
      } else if (frame == 40) {
        promptState = 2;
        game.textBox.reset();
        game.textBox.setText(interpreter.getString(1), Game.screenWidth - 40, 200, false, 0, 16777215);
      } else if (frame == 80) {
        promptState = 2;
        game.textBox.reset();
        game.textBox.setText(interpreter.getString(2), Game.screenWidth - 40, 200, false, 0, 16777215);
      } else if (frame == 120) {
        game.textBox.reset();
        active = false;

        frame = 0;
        waiting = false;
        promptState = 0;
        return true;
      }

      // A confirm ends the whole card, not just the current page, and it is checked on page-change
      // frames too.
      if (promptState == 1) {
        game.textBox.reset();
        active = false;

        frame = 0;
        waiting = false;
        promptState = 0;
        return true;
      }

      game.textBox.draw(game.currentGraphics, 20, BoardScreen.CENTER_Y - 100);

      game.currentGraphics.drawString("跳过", 0, Game.screenHeight - 
        game.textBox.getLineHeight(), Graphics.TOP | Graphics.LEFT);

      game.currentGraphics.setColor(0, 0, 0);
    } else if (17 == command)
    {
      // Command 17: black title card with string 0 as a centred heading and string 1 as body text.
      game.currentGraphics.setColor(0, 0, 0);
      game.currentGraphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      game.currentGraphics.setColor(255, 255, 255);

      // The heading's top is at CENTER_Y − 36 − half a line. With CENTER_Y 160 and a 16 px line
      // that gives y 116.
      game.currentGraphics.drawString(interpreter.getString(0), game.sceneManager.centerX, 
        BoardScreen.CENTER_Y - 36 - 
        game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);

      // The body text is loaded once. While the box holds text this block is skipped, so waiting
      // and promptState are not set back to 2.
      if (game.textBox.isEmpty()) {
        promptState = 2;
        waiting = true;
        game.textBox.setText(interpreter.getString(1), Game.screenWidth - 10, BoardScreen.CENTER_Y, false, 0, 16777215);
      }

      // The body starts at the screen's vertical centre, 5 px from the left.
      game.textBox.draw(game.currentGraphics, 5, BoardScreen.CENTER_Y);

      // Scene stage 0 turns the input hold on while this card is shown. It is not turned off again here.
      if (game.sceneManager.getStage() == 0) {
        setInputHeld(true);
      }
      game.currentGraphics.drawString("跳过", 0, Game.screenHeight - 

        game.textBox.getLineHeight(), Graphics.TOP | Graphics.LEFT);
      // Closes on confirm and leaves the input hold as it is.
      if (promptState == 1) {
        // Value 2 equal to 1 repositions the hero and adds screen effect 3 only when the card
        // closes.
        if (interpreter.getInt(2) == 1) {
          // Slot 0 of the hero group is moved to x 80, y 192.
          game.hero.setPosition(0, 80, 192);
          game.popups.show(3, 0, Game.screenWidth / 2, Game.screenHeight / 2, 1, 1);
        }

        // Closing resets the box so that the next card sees it empty and loads its own text.
        promptState = 0;
        waiting = false;
        game.textBox.reset();
        return true;
      }
    } else if (0 == command)
    {
      // With value 1 not equal to 1, target stays null and no marker or portrait is chosen.
      target = null;
      // Bottom panel two lines tall plus 20 px. With screen height 320 and a 16 px line the panel
      // starts at y 268 and is 52 px high.
      game.sceneManager.drawer.fillPanel(game.currentGraphics, 0, 0, Game.screenHeight - game.textBox.getLineHeight() * 2 - 20, Game.screenWidth, game.textBox.getLineHeight() * 2 + 20);

      // Setup runs only on the dialogue's first frame. It clears markerSlot, and with value 1
      // equal to 1 it picks the speaker group from value 2 and the speaker id from value 3.
      if (!waiting) {
        game.textBox.reset();
        promptState = 2;
        waiting = true;
        // Starts at -1 so that the close step removes a marker only if this dialogue spawned one.
        markerSlot = -1;
        if (interpreter.getInt(1) == 1) {
          if (interpreter.getInt(2) == 3)
            target = game.hero;
          else if (interpreter.getInt(2) == 1)
            target = game.monsters;
          else if (interpreter.getInt(2) == 0)
            target = game.objects;
          else if (interpreter.getInt(2) == 4) {
            target = game.effects;
          }

          // portrait shown next to the speaker
          if (target.getKind(target.indexOf((short)interpreter.getInt(3))) == 200)
          {
            // Only kind 200 uses portraitSide 1, and the other portraits use 0. Kind 6 gets a
            // portrait only while the scene stage is 2.
            portraitSide = 1;
            portrait = MathUtil.loadImage("img/heroHead");
          } else if (target.getKind(target.indexOf((short)interpreter.getInt(3))) == 13)
          {
            portrait = MathUtil.loadImage("img/klsHead");
            portraitSide = 0;
          } else if (target.getKind(target.indexOf((short)interpreter.getInt(3))) == 63)
          {
            portrait = MathUtil.loadImage("img/anniHead");
            portraitSide = 0;
          } else if (target.getKind(target.indexOf((short)interpreter.getInt(3))) == 64)
          {
            portrait = MathUtil.loadImage("img/dnHead");
            portraitSide = 0;
          } else if ((game.sceneManager.getStage() == 2) && (target.getKind(target.indexOf((short)interpreter.getInt(3))) == 6))
          {
            portrait = MathUtil.loadImage("img/bydnHead");
            portraitSide = 0;
          }

          // Marker above the speaker: y = object y − 10 − object height. For example, y 300 and
          // height 40 give 250. markerSlot keeps the result so the marker can be removed at the end.
          markerSlot = game.effects.spawn(target.getX(target.indexOf((short)interpreter.getInt(3))), 
            target.getY(target.indexOf((short)interpreter.getInt(3))) - 10 - 
            target.getHeight(target.indexOf((short)interpreter.getInt(3))), (short)100, (byte)0, (byte)0, false, "", (byte)0, (byte)0, (byte)0, (short)200);
        }

      }

      if (portrait != null) {
        // Side 1 anchors the portrait's bottom-left at x 0; any other side anchors its
        // bottom-right at the screen's right edge. In both cases the portrait's bottom sits on the
        // panel's top edge.
        game.currentGraphics.drawImage(portrait, portraitSide == 1 ? 0 : Game.screenWidth, Game.screenHeight - game.textBox.getLineHeight() * 2 - 20, (portraitSide == 1 ? Graphics.LEFT : Graphics.RIGHT) | Graphics.BOTTOM);
      }

      if (game.textBox.isEmpty()) {
        // Text box width is the screen width minus 16, height two lines.
        game.textBox.setText(interpreter.getString(0), Game.screenWidth - 16, game.textBox.getLineHeight() * 2, false, 0, 16777215);
      }

      // Image 5 of numberImages is centred horizontally and vertically centred on the panel's top
      // edge.
      game.currentGraphics.drawImage(game.sceneManager.numberImages[5], game.sceneManager.centerX - game.sceneManager.numberImages[5].getWidth() / 2, Game.screenHeight - game.textBox.getLineHeight() * 2 - 20 - game.sceneManager.numberImages[5].getHeight() / 2, 0);

      // Text starts 8 px in and 10 px below the panel's top edge.
      game.textBox.draw(game.currentGraphics, 8, Game.screenHeight - game.textBox.getLineHeight() * 2 - 10);

      // Needs both the confirm and the waiting flag, so a confirm that arrives before setup has
      // run is ignored.
      if ((promptState == 1) && (waiting)) {
        if (markerSlot != -1) {
          // Removes the marker this dialogue spawned, so markers do not pile up over a
          // conversation.
          game.effects.setRemoved(markerSlot, true);
          markerSlot = -1;
        }
        // With choice at -1, waiting stays true, so the next command 0 skips its setup (no marker,
        // no portrait) but still loads its own text, because the box is reset below.
        if (choice != -1) {
          waiting = false;
        }
        promptState = 0;
        // portrait and portraitSide are static, so clearing them here also keeps later dialogues
        // from reusing this speaker's picture.
        portrait = null;
        portraitSide = -1;
        game.textBox.reset();
        return true;
      }
    } else if ((14 != command) && (23 != command))
    {
      if (15 == command) {
        // Command 15: two-way prompt. keyMode is 1 while it is shown, and promptState 3 or 4 picks
        // the branch.
        setKeyMode(1);

        // The panel starts 2 px below the screen's vertical centre and is 80 px tall.
        game.sceneManager.drawer.fillPanel(game.currentGraphics, 0, 0, BoardScreen.CENTER_Y + 2, Game.screenWidth, 80);

        if (game.textBox.isEmpty()) {
          promptState = 2;
          waiting = true;
          // The text box is 50 px tall.
          game.textBox.setText(interpreter.getString(0), Game.screenWidth - 16, 50, false, 0, 16777215);
        }

        game.textBox.draw(game.currentGraphics, 8, BoardScreen.CENTER_Y + 12, -1, 3, true);

        // Stage 3 takes its next scene from value 2 (2 → 8, 4 → 10). Stage 4 takes it from value 1
        // (1 → 9, 3 → 11). Other values leave pendingEvent unchanged, and the slot is set back to 0
        // in both cases.
        if (promptState == 3) {
          // Both outcomes close the prompt the same way; only the pendingEvent mapping differs.
          waiting = false;
          promptState = 0;
          setKeyMode(0);
          if (interpreter.getInt(2) == 2)
            pendingEvent = 8;
          else if (interpreter.getInt(2) == 4) {
            pendingEvent = 10;
          }

          return true;
        }if (promptState == 4) {
          waiting = false;
          promptState = 0;
          setKeyMode(0);
          if (interpreter.getInt(1) == 1)
            pendingEvent = 9;
          else if (interpreter.getInt(1) == 3) {
            pendingEvent = 11;
          }

          return true;
        }
      } else {
        if (16 == command) {
          // Command 16 loads the file named "jb" and queues string 0 as its label, then finishes
          // at once.
          runThenQueue("jb", interpreter.getString(0));
          return true;
        }if (8 == command) {
          // Command 8: moves member value 1 of the group picked by value 0 to x value 2, y value
          // 3. It also clears loadingTipChosen, which command 12 sets.
          game.sceneManager.loadingTipChosen = false;
          target = null;
          if (interpreter.getInt(0) == 3)
            target = game.hero;
          else if (interpreter.getInt(0) == 1)
            target = game.monsters;
          else if (interpreter.getInt(0) == 0)
            target = game.objects;
          else if (interpreter.getInt(0) == 4)
            target = game.effects;
          // On stage 19 only the hero group gets 100 added to x, so a requested x of 50 places the
          // hero at 150.
          if (game.sceneManager.getStage() == 19) {
            if (interpreter.getInt(0) == 3) {
              target.setPosition(target.indexOf((short)interpreter.getInt(1)), interpreter.getInt(2) + 100, interpreter.getInt(3));
            }
            else {
              target.setPosition(target.indexOf((short)interpreter.getInt(1)), interpreter.getInt(2), interpreter.getInt(3));
            }
          } else
          {
            target.setPosition(target.indexOf((short)interpreter.getInt(1)), interpreter.getInt(2), interpreter.getInt(3));
          }
          // Value 4 equal to 1 adds screen effect 3 at the screen centre after the move.
          if (interpreter.getInt(4) == 1) {
            game.popups.show(3, 0, Game.screenWidth / 2, Game.screenHeight / 2, 1, 1);
          }

          return true;
        }if (7 == command) {
          target = null;
          if (interpreter.getInt(0) == 3)
            target = game.hero;
          else if (interpreter.getInt(0) == 1)
            target = game.monsters;
          else if (interpreter.getInt(0) == 0)
            target = game.objects;
          else if (interpreter.getInt(0) == 4) {
            target = game.effects;
          }

          ActionSystem.playAction(target, (byte)interpreter.getInt(0), target.indexOf((short)interpreter.getInt(1)), (byte)interpreter.getInt(2));
          return true;
        }if (9 == command) {
          target = null;
          if (interpreter.getInt(0) == 3)
            target = game.hero;
          else if (interpreter.getInt(0) == 1)
            target = game.monsters;
          else if (interpreter.getInt(0) == 0)
            target = game.objects;
          else if (interpreter.getInt(0) == 4) {
            target = game.effects;
          }

          ActionSystem.setAction(target, interpreter.getInt(0), target.indexOf((short)interpreter.getInt(1)), (byte)interpreter.getInt(2));
          return true;
        }if (10 == command) {
          target = null;
          if (interpreter.getInt(0) == 3)
            target = game.hero;
          else if (interpreter.getInt(0) == 1)
            target = game.monsters;
          else if (interpreter.getInt(0) == 0)
            target = game.objects;
          else if (interpreter.getInt(0) == 4) {
            target = game.effects;
          }

          target.setAnim(target.indexOf((short)interpreter.getInt(1)), interpreter.getInt(2), 0);
          return true;
        }if (6 == command) {
          // Command 6 waits: with value 0 equal to 3 it returns true on the fourth call, when
          // frame first exceeds 3.
          frame += 1;
          if (frame > interpreter.getInt(0)) {
            frame = 0;
            return true;
          }
        } else {
          if (11 == command) {
            // Command 11: value 2 equal to 0 brings the member back; any other value removes it.
            target = null;
            if (interpreter.getInt(0) == 3)
              target = game.hero;
            else if (interpreter.getInt(0) == 1)
              target = game.monsters;
            else if (interpreter.getInt(0) == 0)
              target = game.objects;
            else if (interpreter.getInt(0) == 4) {
              target = game.effects;
            }

            if (interpreter.getInt(2) == 0)
              target.setRemoved(target.indexOf((short)interpreter.getInt(1)), false);
            else {
              target.setRemoved(target.indexOf((short)interpreter.getInt(1)), true);
            }
            return true;
          }if (12 == command) {
            // Command 12 sets the flag that command 8 clears.
            game.sceneManager.loadingTipChosen = true;
            return true;
          }if (13 == command) {
            // Command 13 moves to stage value 0, entrance value 1, and finishes at once.
            game.sceneManager.goToStage(interpreter.getInt(0), interpreter.getInt(1));
            return true;
          }if (19 == command) {
            // Command 19: value 0 equal to 0 releases the input hold; any other value sets it.
            if (interpreter.getInt(0) == 0) {
              setInputHeld(false);
            }
            else
            {
              setInputHeld(true);
            }
            return true;
          }if (18 == command)
          {
            if (interpreter.getInt(0) == 0) {
              // Value 0 equal to 0 spawns at the given point, 25 px higher. Any other value spawns
              // a fixed effect 70 px above the hero (slot 0).
              game.effects.spawn(interpreter.getInt(1), interpreter.getInt(2) - 25, (short)interpreter.getInt(3), (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)interpreter.getInt(4), (short)interpreter.getInt(5));
            }
            else
            {
              game.effects.spawn(game.hero.getX(0), game.hero.getY(0) - 70, (short)54, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)3, (short)0);
            }
            return true;
          }if (24 == command) {
            // Command 24 spawns an effect 25 px above a chosen member. Value 3 passes through a
            // byte cast, so 200 becomes −56 before widening to short.
            target = null;
            if (interpreter.getInt(1) == 3)
              target = game.hero;
            else if (interpreter.getInt(1) == 1)
              target = game.monsters;
            else if (interpreter.getInt(1) == 0)
              target = game.objects;
            else if (interpreter.getInt(1) == 4) {
              target = game.effects;
            }

            if (interpreter.getInt(0) == 0) {
              game.effects.spawn(target.getX(target.indexOf((short)interpreter.getInt(2))), target.getY(target.indexOf((short)interpreter.getInt(2))) - 25, (short)(byte)interpreter.getInt(3), (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)interpreter.getInt(4), (short)interpreter.getInt(5));
            }
            else
            {
              game.effects.spawn(game.hero.getX(0), game.hero.getY(0) - 70, (short)54, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)3, (short)0);
            }
            return true;
          }if (22 == command) {
            // Command 22 only records a group selector and a slot for later use; it draws and
            // moves nothing.
            target = null;
            if (interpreter.getInt(1) == 3)
              target = game.hero;
            else if (interpreter.getInt(1) == 1)
              target = game.monsters;
            else if (interpreter.getInt(1) == 0)
              target = game.objects;
            else if (interpreter.getInt(1) == 4) {
              target = game.effects;
            }

            pickedSceneId = interpreter.getInt(1);
            pickedSlot = target.indexOf((short)interpreter.getInt(2));
            return true;
          }if (2 == command) {
            // Command 2 runs the sub-command given in value 0. Several sub-commands are timed
            // sequences driven by frame.
            int subCommand = interpreter.getInt(0);
            if (subCommand == 0) {
              // Sub-command 0: scripted opening fight with a 47 px black bar at the top and bottom
              // of every frame.
              mode = 1;

              frame += 1;

              game.currentGraphics.setColor(0, 0, 0);

              game.currentGraphics.fillRect(0, 0, Game.screenWidth, 47);
              game.currentGraphics.fillRect(0, Game.screenHeight - 47, Game.screenWidth, 47);
              if (frame == 1) {
                // Frame 1 places object 102 at x 96 and puts the hero under script control in
                // action 0.
                game.objects.setX(game.objects.indexOf((short)102), 96);
                game.hero.setScripted(true);

                ActionSystem.setAction(game.hero, 3, 0, (byte)0);
              }
              else if ((frame >= 30) && (frame < 50)) {
                // Every fourth frame in the range restarts hero animation 27, so it plays five
                // times between 30 and 49.
                if (frame % 4 == 0) game.hero.setAnim(0, 27, 0);
                // The index from findNearestMonster is used with monsters coordinates. The hit
                // effects are skipped when it is -1.
                if (game.hero.findNearestMonster() != -1) {
                  game.effects.spawnOfType(38, game.monsters.getX(game.hero.findNearestMonster()), game.monsters.getY(game.hero.findNearestMonster()), (short)196, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)920);
                  game.effects.spawn(game.monsters.getX(game.hero.findNearestMonster()) + MathUtil.randomAtLeast(-10, 10), game.monsters.getY(game.hero.findNearestMonster()) + MathUtil.randomAtLeast(-10, 10) - 30, (short)196, (byte)0, (byte)0, false, "null", (byte)104, (byte)0, (byte)0, (short)1);
                }
              }
              else if ((frame >= 60) && (frame < 70)) {
                if (frame % 4 == 0) game.hero.setAnim(0, 27, 0);
                if (game.hero.findNearestMonster() != -1) {
                  game.effects.spawnOfType(38, game.monsters.getX(game.hero.findNearestMonster()), game.monsters.getY(game.hero.findNearestMonster()), (short)196, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)920);
                  game.effects.spawn(game.monsters.getX(game.hero.findNearestMonster()) + MathUtil.randomAtLeast(-10, 10), game.monsters.getY(game.hero.findNearestMonster()) + MathUtil.randomAtLeast(-10, 10) - 30, (short)196, (byte)0, (byte)0, false, "null", (byte)104, (byte)0, (byte)0, (short)1);
                }
              }
              else if (frame == 75) {
                // At frame 75 the progress timer goes up by one.
                Inventory.progressTimer++;
              }
              else if (frame == 90) {
                game.hero.handleKey(-6);
              } else if (frame == 125) {
                game.monsters.removeAll();
              }
              // Ends only once the hero is past x 1200 after frame 150. Because frame is held at
              // 200 at the end of each call, the condition keeps holding for as long as the hero
              // takes to get there.
              if ((game.hero.getX(0) > 1200) && (frame > 150)) {
                game.hero.setScripted(false);
                frame = 0;
                game.sceneManager.goToStage(1, 0);
                // On leaving, armorLevel is cleared, the stage switches to stage 1, entrance 0,
                // and pendingEvent is set to 1.
                Inventory.armorLevel = 0;
                pendingEvent = 1;
                return true;
              }
            } else if (subCommand == 6) {
              // Sub-command 6: hero actions 40, 41 and 42 at frames 3, 7 and 12, then back to
              // action 0 at frame 16.
              frame += 1;
              if (frame == 3)
                ActionSystem.setAction(game.hero, 3, 0, (byte)40);
              else if (frame == 7)
                ActionSystem.setAction(game.hero, 3, 0, (byte)41);
              else if (frame == 12)
                ActionSystem.setAction(game.hero, 3, 0, (byte)42);
              else if (frame == 16) {
                frame = 0;
                promptState = 0;
                ActionSystem.setAction(game.hero, 3, 0, (byte)0);

                return true;
              }
            } else if (subCommand == 1) {
              // Sub-command 1 switches the board screen to state 6 and finishes at once.
              BoardScreen.screenState = 6;
              return true;
            } else if (subCommand == 2) {
              // Sub-command 2 resets the scene manager before loading the first shop grid and
              // opening screen 10.
              game.sceneManager.reset();

              try {
                // If loading throws, the previous commerceData stays in place and setup below runs
                // on it.
                game.sceneManager.commerceData = new ShopGrid("/commerce1.bin");
              }
              catch (IOException e) {
                e.printStackTrace();
              }
              game.sceneManager.commerceData.setup(1, 3, false);
              BoardScreen.screenState = 10;
              return true;
            } else if (subCommand == 3) {
              // Sub-command 3 only selects tab 1.
              game.sceneManager.activeTab = 1;

              return true;
            } else if (subCommand == 4) {
              try {
                // Sub-command 4 loads the second shop grid and opens screen 9, without the scene
                // manager reset that sub-command 2 does.
                game.sceneManager.commerceData = new ShopGrid("/commerce2.bin");
              } catch (IOException e) {
                e.printStackTrace();
              }
              game.sceneManager.commerceData.setup(1, 3, false);
              BoardScreen.screenState = 9;
              return true;
            } else if (subCommand == 5) {
              // Sub-command 5 closes the shop views: tab 0, buy result 0, screen 0.
              game.sceneManager.activeTab = 0;
              game.sceneManager.buyResult = 0;
              BoardScreen.screenState = 0;
              return true;
            } else if (subCommand == 7) {
              // removeItem is called five times. Each call reads cursor afresh.
              game.sceneManager.commerceData.removeItem(game.sceneManager.commerceData.cursor);
              game.sceneManager.commerceData.removeItem(game.sceneManager.commerceData.cursor);
              game.sceneManager.commerceData.removeItem(game.sceneManager.commerceData.cursor);
              game.sceneManager.commerceData.removeItem(game.sceneManager.commerceData.cursor);
              game.sceneManager.commerceData.removeItem(game.sceneManager.commerceData.cursor);

              // After the five removals the view goes back to tab 1.
              game.sceneManager.activeTab = 1;
              return true;
            } else if (subCommand == 8) {
              // Sub-command 8: hero actions 30, 46, 47 and 31 at frames 3, 11, 21 and 36; finishes
              // at frame 42.
              frame += 1;
              if (frame == 3)
                ActionSystem.setAction(game.hero, 3, 0, (byte)30);
              else if (frame == 11)
                ActionSystem.setAction(game.hero, 3, 0, (byte)46);
              else if (frame == 21)
                ActionSystem.setAction(game.hero, 3, 0, (byte)47);
              else if (frame == 36)
                ActionSystem.setAction(game.hero, 3, 0, (byte)31);
              else if (frame == 42) {
                frame = 0;return true;
              }
            } else if (subCommand == 9) {
              frame += 1;
              // Frame 1 sets keyMode 3 and sends key 7 to the hero. The command then finishes on
              // the first call in which monster 304 reads as idle, which can be that same call.
              if (frame == 1) {
                setKeyMode(3);
                game.hero.handleKey(7);
              }

              if (game.monsters.isIdle(game.monsters.indexOf((short)304))) {
                frame = 0;

                setKeyMode(0);
                return true;
              }
            } else if (subCommand == 35) {
              // Sub-command 35: monster 106 plays animation 3; at frame 10 three effects appear 30
              // px left of and 55 px above it; at frame 17 monsters 309, 310 and 311 are killed.
              frame += 1;
              if (frame == 1) {
                game.monsters.setAnim(game.monsters.indexOf((short)106), 3, 0);
              }
              else if (frame == 10) {
                game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)106)) - 30, 
                  game.monsters.getY(game.monsters.indexOf((short)106)) - 55, 
                  (short)198, (byte)0, (byte)0, false, 
                  "null", (byte)126, (byte)0, (byte)4, (short)0);
                game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)106)) - 30, 
                  game.monsters.getY(game.monsters.indexOf((short)106)) - 55, 
                  (short)198, (byte)0, (byte)0, false, 
                  "null", (byte)126, (byte)0, (byte)5, (short)0);
                game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)106)) - 30, 
                  game.monsters.getY(game.monsters.indexOf((short)106)) - 55, 
                  (short)198, (byte)0, (byte)0, false, 
                  "null", (byte)126, (byte)0, (byte)6, (short)0);
              }
              else if (frame == 17) {
                game.monsters.killMonster(1, game.monsters.indexOf((short)309));
                game.monsters.killMonster(1, game.monsters.indexOf((short)310));
                game.monsters.killMonster(1, game.monsters.indexOf((short)311));
              } else if (frame > 32) {
                // Ends after frame 32 with monster 106 back in action 0, facing 2.
                frame = 0;
                ActionSystem.setActionFacing(game.monsters, 1, game.monsters.indexOf((short)106), (byte)0, (byte)2);
                return true;
              }
            } else if (subCommand == 34) {
              // armorLevel is set to 5 on every frame and is not restored when the sub-command
              // ends.
              Inventory.armorLevel = 5;
              frame += 1;
              // Frames 3, 4 and 6 each add a hit effect on the nearest monster, if any.
              if (frame == 3) {
                if (game.hero.findNearestMonster() != -1) {
                  game.effects.spawnOfType(38, game.monsters.getX(game.hero.findNearestMonster()), game.monsters.getY(game.hero.findNearestMonster()), (short)196, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)920);
                  game.effects.spawn(game.monsters.getX(game.hero.findNearestMonster()) + MathUtil.randomAtLeast(-10, 10), game.monsters.getY(game.hero.findNearestMonster()) + MathUtil.randomAtLeast(-10, 10) - 30, (short)196, (byte)0, (byte)0, false, "null", (byte)104, (byte)0, (byte)0, (short)1);
                }
              }
              else if (frame == 4) {
                if (game.hero.findNearestMonster() != -1) {
                  game.effects.spawnOfType(38, game.monsters.getX(game.hero.findNearestMonster()), game.monsters.getY(game.hero.findNearestMonster()), (short)196, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)920);
                  game.effects.spawn(game.monsters.getX(game.hero.findNearestMonster()) + MathUtil.randomAtLeast(-10, 10), game.monsters.getY(game.hero.findNearestMonster()) + MathUtil.randomAtLeast(-10, 10) - 30, (short)196, (byte)0, (byte)0, false, "null", (byte)104, (byte)0, (byte)0, (short)1);
                }
              }
              else if (frame == 6) {
                if (game.hero.findNearestMonster() != -1) {
                  game.effects.spawnOfType(38, game.monsters.getX(game.hero.findNearestMonster()), game.monsters.getY(game.hero.findNearestMonster()), (short)196, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)920);
                  game.effects.spawn(game.monsters.getX(game.hero.findNearestMonster()) + MathUtil.randomAtLeast(-10, 10), game.monsters.getY(game.hero.findNearestMonster()) + MathUtil.randomAtLeast(-10, 10) - 30, (short)196, (byte)0, (byte)0, false, "null", (byte)104, (byte)0, (byte)0, (short)1);
                }
              }
              else if (frame == 9) {
                // At frame 9 the timer is set to 1; at frame 28 it is set back to 0 and monster
                // 307 is killed.
                Inventory.progressTimer = 1;
              } else if (frame == 28) {
                game.hero.handleKey(-6);
                game.monsters.killMonster(1, game.monsters.indexOf((short)307));

                promptState = 0;
                Inventory.progressTimer = 0;
                frame = 0;
                setKeyMode(0);
                return true;
              }
            } else if (subCommand == 36) {
              frame += 1;

              // Sub-command 36 draws the header on each of its 17 calls.
              game.sceneManager.drawHeader(game.currentGraphics);
              if (frame > 16) {
                frame = 0;
                return true;
              }
            } else if (subCommand == 10) {
              // Sub-command 10: three effects of type 5 at fixed offsets from the hero, all in one
              // call.
              game.effects.spawn(game.hero.getX(0) + 20, game.hero.getY(0), (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
              game.effects.spawn(game.hero.getX(0) + 20, game.hero.getY(0) - 50, (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
              game.effects.spawn(game.hero.getX(0) + 70, game.hero.getY(0), (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
              return true;
            } else if (subCommand == 11) {
              // Sub-command 11 only releases the input hold.
              setInputHeld(false);

              return true;
            } else if (subCommand == 12) {
              // Sub-command 12 keeps armorLevel at 0 and mode at 2 on every call until confirmed
              // becomes true.
              Inventory.armorLevel = 0;
              mode = 2;
              if (confirmed) {
                confirmed = false;
                game.hero.clearHeldKeys();
                mode = 0;
                Inventory.queueActive = 0;
                ActionSystem.setAction(game.hero, 3, 0, (byte)0);

                // Monster 107 gets counter 10 and is brought back before it is given its action.
                game.monsters.setCounter(game.monsters.indexOf((short)107), (byte)10);
                game.monsters.setRemoved(game.monsters.indexOf((short)107), false);

                // Faces monster 107 toward the hero. Monster x 300 and hero x 200 give 100 > 0, so
                // action 2 is used; equal x or a monster to the left gives action 3.
                if (game.monsters.getX(game.monsters.indexOf((short)107)) - game.hero.getX(0) > 0) {
                  ActionSystem.playAction(game.monsters, (byte)1, game.monsters.indexOf((short)107), (byte)2);
                }
                else {
                  ActionSystem.playAction(game.monsters, (byte)1, game.monsters.indexOf((short)107), (byte)3);
                }

                // The hold is set again as the sub-command finishes.
                setInputHeld(true);

                return true;
              }
            } else if (subCommand == 13) {
              // Sub-command 13 selects slot 2 on every call. On frame 1 monster 107 is turned
              // toward the hero in action 6.
              game.monsters.setSelectedSlot(2);

              frame += 1;
              if (frame == 1) {
                ActionSystem.setAction(game.hero, 3, 0, (byte)0);

                if (game.monsters.getX(game.monsters.indexOf((short)107)) - game.hero.getX(0) > 0)
                {
                  ActionSystem.setActionFacing(game.monsters, 1, game.monsters.indexOf((short)107), (byte)6, (byte)2);
                }
                else {
                  ActionSystem.setActionFacing(game.monsters, 1, game.monsters.indexOf((short)107), (byte)6, (byte)3);
                }
              }

              // The effects fire at frame 7 only if monster 107 is still in action 6 by then;
              // otherwise they are skipped.
              if ((frame == 7) && (ActionSystem.getAction(1, game.monsters.indexOf((short)107), 0) == 6))
              {
                // A left-facing monster gets the effects 30 px to its left with the flip flag set;
                // otherwise they appear 30 px to its right, unflipped.
                if (game.monsters.isFacingLeft(game.monsters.indexOf((short)107))) {
                  game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)107)) - 30, game.monsters.getY(game.monsters.indexOf((short)107)) - 55, (short)198, (byte)0, (byte)0, true, "null", (byte)0, (byte)0, (byte)4, (short)0);
                  game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)107)) - 30, game.monsters.getY(game.monsters.indexOf((short)107)) - 55, (short)198, (byte)0, (byte)0, true, "null", (byte)0, (byte)0, (byte)5, (short)0);
                  game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)107)) - 30, game.monsters.getY(game.monsters.indexOf((short)107)) - 55, (short)198, (byte)0, (byte)0, true, "null", (byte)0, (byte)0, (byte)6, (short)0);
                }
                else
                {
                  game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)107)) + 30, game.monsters.getY(game.monsters.indexOf((short)107)) - 55, (short)198, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)4, (short)0);
                  game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)107)) + 30, game.monsters.getY(game.monsters.indexOf((short)107)) - 55, (short)198, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)5, (short)0);
                  game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)107)) + 30, game.monsters.getY(game.monsters.indexOf((short)107)) - 55, (short)198, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)6, (short)0);
                }

                game.effects.spawn(game.hero.getX(0), game.hero.getY(0), (short)197, (byte)0, (byte)0, false, "null", (byte)1, (byte)0, (byte)1, (short)995);
              }

              // Ends at frame 15 with the hero in action 52.
              if (frame >= 15) {
                ActionSystem.setAction(game.hero, 3, 0, (byte)52);

                frame = 0;

                return true;
              }
            } else if (subCommand == 14) {
              // Sub-command 14 resets the hero's progress: effects on frame 1, the full reset on
              // frame 5, and it finishes at frame 11.
              frame += 1;

              game.monsters.setSelectedSlot(2);
              if (frame == 1) {
                ActionSystem.setAction(game.monsters, 1, game.monsters.indexOf((short)107), (byte)6);

                game.effects.spawn(game.hero.getX(0) + 20, game.hero.getY(0), (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
                game.effects.spawn(game.hero.getX(0) + 20, game.hero.getY(0) - 50, (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
                game.effects.spawn(game.hero.getX(0) + 70, game.hero.getY(0), (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
                game.effects.spawn(game.hero.getX(0) - 50, game.hero.getY(0), (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
                game.effects.spawn(game.hero.getX(0) + 50, game.hero.getY(0) - 50, (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
                game.effects.spawn(game.hero.getX(0) - 20, game.hero.getY(0) - 100, (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
              }

              if (frame == 5) {
                // Position is read once, so all five effects start from the same point.
                int x = game.hero.getX(0);
                int y = game.hero.getY(0);
                game.effects.spawn(x, y, (short)71, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)151);
                game.effects.spawn(x, y, (short)71, (byte)0, (byte)1, false, "null", (byte)0, (byte)1, (byte)1, (short)151);
                game.effects.spawn(x, y, (short)71, (byte)0, (byte)2, false, "null", (byte)0, (byte)2, (byte)2, (short)151);
                game.effects.spawn(x, y, (short)71, (byte)0, (byte)3, false, "null", (byte)0, (byte)3, (byte)3, (short)151);
                game.effects.spawn(x, y, (short)71, (byte)0, (byte)4, false, "null", (byte)0, (byte)4, (byte)4, (short)151);

                ActionSystem.setAction(game.hero, 3, 0, (byte)53);
                // Scene slots 1 to 3 are cleared here, and slot 0 is set to 9 further down.
                game.sceneManager.slots[1] = 0;
                game.sceneManager.slots[2] = 0;
                game.sceneManager.slots[3] = 0;

                // restore the hero's stats
                ActionSystem.setStat(3, 0, 7, 1);
                ActionSystem.setStat(3, 0, 0, 100);
                ActionSystem.setStat(3, 0, 2, 100);
                ActionSystem.setStat(3, 0, 4, 4);
                ActionSystem.setStat(3, 0, 1, 20);
                ActionSystem.setStat(3, 0, 5, 3);
                ActionSystem.setStat(3, 0, 3, 0);
                ActionSystem.setStat(3, 0, 6, 100);
                // All five progress flags are closed.
                Inventory.setGateOpen(false);
                Inventory.setBridgeBuilt(false);
                Inventory.setCastleOpen(false);
                Inventory.setCaveOpen(false);
                Inventory.setTowerOpen(false);

                game.sceneManager.slots[0] = 9;
                // The first primary slot holds item 40 and every other slot gets -2. With capacity
                // 4 the slots become [0,40], [0,-2], [0,-2], [0,-2].
                for (int i = 0; i < Inventory.primaryCapacity; i++) {
                  Inventory.primarySlots[i][0] = 0;
                  if (i == 0)
                    Inventory.primarySlots[i][1] = 40;
                  else {
                    Inventory.primarySlots[i][1] = -2;
                  }
                }
                // The secondary slots are filled the same way, with item 46 first.
                for (int i = 0; i < Inventory.secondaryCapacity; i++) {
                  Inventory.secondarySlots[i][0] = 0;
                  if (i == 0)
                    Inventory.secondarySlots[i][1] = 46;
                  else {
                    Inventory.secondarySlots[i][1] = -2;
                  }
                }
                // Both counts become 1 to match the single item left in each list.
                Inventory.primaryCount = 1;
                Inventory.secondaryCount = 1;

                // Six skill entries are cleared.
                for (int i = 0; i < 6; i++)
                  game.sceneManager.skillsBought[i] = 0;
                // The header is reloaded after all values are set, so it shows the reset state.
                game.sceneManager.loadHeader();
                // The single item 20 is granted after the reset, not before it.
                BoardScreen.player.addItem(20, 1);
              }
              else if (frame > 10)
              {
                frame = 0;

                return true;
              }
            } else if (subCommand == 15) {
              // Sub-command 15 moves object 105 to 35 px left of the hero, at the hero's y.
              game.objects.setPosition(game.objects.indexOf((short)105), game.hero.getX(0) - 35, game.hero.getY(0));

              return true;
            } else if (subCommand == 16) {
              // Sub-command 16 sets weapon and armor level to 1 and holds screen 6 from frame 1
              // until frame 20, then screen 0.
              frame += 1;
              if (frame == 1) {
                Inventory.weaponLevel = 1;
                Inventory.armorLevel = 1;
                BoardScreen.screenState = 6;
              } else if (frame >= 20) {
                frame = 0;

                BoardScreen.screenState = 0;

                return true;
              } } else if (subCommand == 17) {
              // Sub-command 17 holds screen 15 from frame 1 until frame 20, then screen 0.
              frame += 1;

              if (frame == 1) {
                BoardScreen.screenState = 15;
              }
              else if (frame == 20) {
                frame = 0;

                BoardScreen.screenState = 0;

                return true;
              } } else if (subCommand == 18) {
              // Sub-command 18 starts animation 1 on object 600, spawns a new object 30 px above
              // it at frame 5, and finishes at frame 10.
              frame += 1;
              if (frame == 1) {
                game.objects.setAnim(game.objects.indexOf((short)600), 1, 0);
              }
              else if (frame == 5) {
                game.objects.spawn(game.objects.getX(game.objects.indexOf((short)600)), game.objects.getY(game.objects.indexOf((short)600)) - 30, (short)70, (byte)16, (byte)0, false, "null", (byte)0, (byte)16, (byte)16, (short)1000);
              }
              else if (frame == 10) {
                frame = 0;

                return true;
              } } else if (subCommand == 19) {
              // Screen 6 appears on frame 1 and tab 1 on frame 10; the command finishes at frame
              // 25.
              frame += 1;
              if (frame == 1) {
                BoardScreen.screenState = 6;
              } else if (frame == 10)
                game.sceneManager.activeTab = 1;
              else if (frame == 25) {
                // The screen is left at 6 and activeTab at 1. Sub-command 20 sets them back.
                frame = 0;

                return true;
              } } else if (subCommand == 20) {
              // Tab 0 on frame 1; screen 0 and finish on frame 10.
              frame += 1;
              if (frame == 1)
                game.sceneManager.activeTab = 0;
              else if (frame == 10) {
                frame = 0;

                BoardScreen.screenState = 0;

                return true;
              }
            } else if (subCommand == 21) {
              // Sub-command 21 keeps the hero in action 1 facing 3 unless the current action is
              // already 3. It finishes only on a call where the stage reads 12, leaving the hero
              // in action 0.
              if (ActionSystem.getAction(3, 0, 0) != 3) {
                ActionSystem.setActionFacing(game.hero, 3, 0, (byte)1, (byte)3);
              }

              if (game.sceneManager.getStage() == 12) {
                ActionSystem.setActionFacing(game.hero, 3, 0, (byte)0, (byte)3);

                return true;
              }
            } else if (subCommand == 22) {
              // Sub-command 22: hero action 40 at frame 1; object 993 plays animation 15 at frame
              // 3 and 14 at frame 12; finishes after frame 12.
              frame += 1;
              if (frame == 1) {
                ActionSystem.setAction(game.hero, 3, 0, (byte)40);
              }
              else if (frame == 3) {
                game.objects.setAnim(game.objects.indexOf((short)993), 15, 0);
              }
              else if (frame == 12) {
                game.objects.setAnim(game.objects.indexOf((short)993), 14, 0);
              }
              else if (frame > 12) {
                frame = 0;
                return true;
              } } else if (subCommand == 23) {
              // Sub-command 23 removes object 993 on its first call, then walks the hero toward
              // object 103.
              frame += 1;
              if (frame == 1) {
                game.objects.setRemoved(game.objects.indexOf((short)993), true);
              }
              else
              {
                // Holding frame at 2 keeps every later call in this walking branch.
                frame = 2;

                // walk the hero toward object 103
                if (game.hero.getX(0) > game.objects.getX(game.objects.indexOf((short)103)))
                  ActionSystem.setActionFacing(game.hero, 3, 0, (byte)1, (byte)2);
                else {
                  ActionSystem.setActionFacing(game.hero, 3, 0, (byte)1, (byte)3);
                }
                // Stops within 25 px. Hero x 140 and object x 120 give 20 < 25, so the hero stops
                // facing 2 because it is to the right of the object.
                if (MathUtil.abs(game.hero.getX(0) - game.objects.getX(game.objects.indexOf((short)103))) < 25)
                {
                  if (game.hero.getX(0) > game.objects.getX(game.objects.indexOf((short)103)))
                    ActionSystem.setActionFacing(game.hero, 3, 0, (byte)0, (byte)2);
                  else {
                    ActionSystem.setActionFacing(game.hero, 3, 0, (byte)0, (byte)3);
                  }
                  frame = 0;

                  return true;
                }
              } } else if (subCommand == 24) {
              // Sub-command 24 adds 1000 money and finishes at once.
              BoardScreen.player.addMoney(1000);

              return true;
            } else if (subCommand == 25) {
              // Sub-command 25 starts a shake, spawns six effects around object 609, moves monster
              // 108, and starts the shake again, all in one call.
              game.startShake(2);
              game.effects.spawn(game.objects.getX(game.objects.indexOf((short)609)) + 20, game.objects.getY(game.objects.indexOf((short)609)), (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
              game.effects.spawn(game.objects.getX(game.objects.indexOf((short)609)) + 20, game.objects.getY(game.objects.indexOf((short)609)) - 50, (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
              game.effects.spawn(game.objects.getX(game.objects.indexOf((short)609)) + 70, game.objects.getY(game.objects.indexOf((short)609)), (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
              game.effects.spawn(game.objects.getX(game.objects.indexOf((short)609)) - 50, game.objects.getY(game.objects.indexOf((short)609)), (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
              game.effects.spawn(game.objects.getX(game.objects.indexOf((short)609)) + 50, game.objects.getY(game.objects.indexOf((short)609)) - 50, (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);
              game.effects.spawn(game.objects.getX(game.objects.indexOf((short)609)) - 20, game.objects.getY(game.objects.indexOf((short)609)) - 100, (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)0, (short)1);

              // Moves monster 108 to 100 px above scene object 609.
              game.monsters.setPosition(game.monsters.indexOf((short)108), game.objects.getX(game.objects.indexOf((short)609)), game.objects.getY(game.objects.indexOf((short)609)) - 100);
              game.startShake(2);
              return true;
            } else if (subCommand == 27) {
              // Sub-command 27 moves object 102 to 30 px left of the hero.
              game.objects.setPosition(game.objects.indexOf((short)102), game.hero.getX(0) - 30, game.hero.getY(0));

              return true;
            }
            else if (subCommand == 28) {
              // Sub-command 28 grants one of item 21.
              BoardScreen.player.addItem(21, 1);
              return true;
            }
            else if (subCommand == 30)
            {
              // Sub-command 30 tests frame 20 first, then frames 1, 10 and 15. It finishes at
              // frame 20 with the hero in action 34 and object 106 back on animation 0.
              frame += 1;
              if (frame == 20) {
                ActionSystem.setAction(game.hero, 3, 0, (byte)34);

                game.objects.setAnim(game.objects.indexOf((short)106), 0, 0);
                frame = 0;

                return true;
              }if (frame == 1) {
                game.objects.setAnim(game.objects.indexOf((short)106), 3, 0);
              }
              else if (frame == 10) {
                game.effects.spawn(game.objects.getX(game.objects.indexOf((short)106)) - 30, game.objects.getY(game.objects.indexOf((short)106)) - 55, (short)198, (byte)0, (byte)0, true, "null", (byte)0, (byte)0, (byte)4, (short)0);
                game.effects.spawn(game.objects.getX(game.objects.indexOf((short)106)) - 30, game.objects.getY(game.objects.indexOf((short)106)) - 55, (short)198, (byte)0, (byte)0, true, "null", (byte)0, (byte)0, (byte)5, (short)0);
                game.effects.spawn(game.objects.getX(game.objects.indexOf((short)106)) - 30, game.objects.getY(game.objects.indexOf((short)106)) - 55, (short)198, (byte)0, (byte)0, true, "null", (byte)0, (byte)0, (byte)6, (short)0);
              }
              else if (frame == 15) {
                game.effects.spawn(game.hero.getX(0) + 30, game.hero.getY(0), (short)11, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)1);
                // At frame 15 object 104 is placed 30 px right of the hero, unflipped, and the
                // hero switches to action 52.
                game.objects.setX(game.objects.indexOf((short)104), game.hero.getX(0) + 30);
                game.objects.setFlipped(game.objects.indexOf((short)104), false);
                ActionSystem.setAction(game.hero, 3, 0, (byte)52);
              }
            }
            else if (subCommand == 31) {
              // Sub-command 31 spawns one effect 15 px above monster 106.
              game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)106)), game.monsters.getY(game.monsters.indexOf((short)106)) - 15, (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)0);
              return true;
            } else if (subCommand == 32) {
              // Sub-command 32 is sub-command 25's burst centred on monster 106, with the effects'
              // last byte argument set to 1 and without moving any monster.
              game.startShake(2);

              game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)106)) + 20, game.monsters.getY(game.monsters.indexOf((short)106)), (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)1);
              game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)106)) + 20, game.monsters.getY(game.monsters.indexOf((short)106)) - 50, (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)1);
              game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)106)) + 70, game.monsters.getY(game.monsters.indexOf((short)106)), (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)1);
              game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)106)) - 50, game.monsters.getY(game.monsters.indexOf((short)106)), (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)1);
              game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)106)) + 50, game.monsters.getY(game.monsters.indexOf((short)106)) - 50, (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)1);
              game.effects.spawn(game.monsters.getX(game.monsters.indexOf((short)106)) - 20, game.monsters.getY(game.monsters.indexOf((short)106)) - 100, (short)5, (byte)0, (byte)0, false, "null", (byte)0, (byte)0, (byte)1, (short)1);
              game.startShake(2);
              return true;
            } else if (subCommand == 33) {
              // Sub-command 33 clears all monsters and effects on frame 1, puts object 102 50 px
              // right of the hero, and finishes on frame 3.
              frame += 1;
              if (frame == 1) {
                game.monsters.removeAll();
                game.effects.removeAll();

                game.objects.setPosition(game.objects.indexOf((short)102), game.hero.getX(0) + 50, game.hero.getY(0));
              } else if (frame > 2) {
                frame = 0;
                return true;
              }
            }
          } else {
            if (3 == command) {
              // Command 3 does nothing and finishes at once.
              return true;
            }if (1 == command) {
              // Command 1 clears the shared counter before restarting the script, so the first
              // command after the restart starts from 0.
              frame = 0;
              interpreter.restart();
              return true;
            }if (27 == command) {
              // Command 27 copies value 0 straight into pendingEvent.
              pendingEvent = interpreter.getInt(0);
              return true;
            }if (4 == command) {
              // Command 4 reads its mission id through the indexed cursor, which starts at 0.
              int missionId = nextIndexedInt();

              // The mission's status is set to 1 before it is loaded from the data file and
              // selected.
              BattleUtil.setStatus(missionId, (byte)1);
              BattleUtil.load("/mission.dat", missionId);
              BattleUtil.select(missionId);
              // A collect task (type 1) at the head of the list counts what the bag already holds.
              if ((BattleUtil.count() > 0) && (BattleUtil.getType(0) == 1)) {
                BattleUtil.onItems(BoardScreen.player);
              }

              // A message shows for every id above 1 except 15: 1 and 15 show none, 2 shows it.
              if ((missionId > 1) && (missionId != 15)) {
                game.sceneManager.showMessage(game.sceneManager.getLabel(141));
              }
              return true;
            }if (20 == command) {
              // Command 20 copies the monster kill count into the scene bonus.
              game.sceneManager.bonus = game.monsters.killCount;
              return true;
            }if (21 == command) {
              // Command 21: value 0 equal to 0 hands the hero back to the player; any other value
              // puts it under script control.
              if (interpreter.getInt(0) == 0)
                game.hero.setScripted(false);
              else {
                game.hero.setScripted(true);
              }
              return true;
            }if (26 == command) {
              // Command 26 selects slot 2 and, with value 0 equal to 1, shakes the screen on every
              // call. It finishes on the fourth call.
              frame += 1;
              game.monsters.setSelectedSlot(2);
              if (interpreter.getInt(0) == 1) {
                game.startShake(2);
              }
              if (frame > 3) {
                frame = 0;

                return true;
              }
            }
          }
        }
      }
    }
    else
    {
      // commands 14 and 23: dialogue box at the screen centre
      game.sceneManager.drawer.fillPanel(game.currentGraphics, 0, 0, BoardScreen.CENTER_Y - game.textBox.getLineHeight() - 10, Game.screenWidth, game.textBox.getLineHeight() * 2 + 20);

      // First frame only: clears the box and starts the handshake.
      if (!waiting) {
        game.textBox.reset();
        waiting = true;
        promptState = 2;
      }

      if (game.textBox.isEmpty()) {
        // Text box width is the screen width minus 10, height two lines.
        game.textBox.setText(interpreter.getString(0), Game.screenWidth - 10, game.textBox.getLineHeight() * 2, false, 0, 16777215);
      }

      game.textBox.draw(game.currentGraphics, 10, BoardScreen.CENTER_Y - game.textBox.getLineHeight());

      // Closes the box as command 0 does, but always clears waiting and has no marker or portrait
      // to remove.
      if ((promptState == 1) && (waiting)) {
        waiting = false;
        promptState = 0;
        game.textBox.reset();
        return true;
      }
    }
    // Caps the shared counter at 200 for commands that are still running. Sub-command 0 relies on
    // this to keep frame > 150 while the hero walks on.
    if (frame > 200) {
      frame = 200;
    }
    // Any command not finished on this call, including an unmatched number, returns false here.
    return false;
  }

  /**
   * Resets only the cursors, lastCommand, tick and the static running flag; frame, waiting and
   * promptState keep their values.
   */
  public void reset()
  {
    cmdIndex = 0;
    lastCommand = 0;

    argIndex = 0;

    // Being static, this also stops the updates of every other runner.
    running = false;
    tick = 0;
  }
}
