/*
 * Keeps one media `Player` per sound index, built in `init` from the resource "/music/" plus the
 * file name, with that index's MIME type. A sound is queued with `setPendingSound` and started by
 * `playPending`, which plays it only while `soundEnabled` is true. Each type's volume is applied
 * when a sound plays, and MIDI volume changes also reach existing players at once. Every method
 * that reads `players`, except `stopAll`, needs `init` first, and `release` frees all players.
 */
package main;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager {

  public final static String MIME_WAV = "audio/x-wav";
  public final static String MIME_MIDI = "audio/midi";

  /**
   * Indexed like `fileNames` and `mimeTypes`. A null slot means creation failed or the player was
   * freed, and `playSound` retries creating it.
   */
  private static Player[] players;
  private static String[] fileNames = null;
  private static String[] mimeTypes = null;
  public static byte lastMidiIndex = -1;
  private static boolean retrying = false;

  /**
   * Both arrays need at least `numSounds` entries, since `createPlayer` reads them by index.
   */
  public static void init(int numSounds, String[] fileNames,
                          String[] mimeTypes) {

    players = new Player[numSounds];
    SoundManager.fileNames = fileNames;
    SoundManager.mimeTypes = mimeTypes;

    for (int i = 0; i < players.length; i++) {
      createPlayer(i);
    }
  }

  /**
   * Stops and deallocates each player, then clears the array and both indices, so `init` must run
   * again before use.
   */
  public static void release() {
    for (int i = 0; i < players.length; i++) {
      stopPlayer(i);
      if (players[i] != null) {
        players[i].deallocate();
        players[i] = null;
      }
    }

    players = null;
    lastMidiIndex = -1;
    pendingSound = -1;
  }
  public static boolean soundEnabled = false;
  /**
   * A single-slot queue where -1 means empty. A second `setPendingSound` before `playPending`
   * replaces the first, and the byte cast wraps indices above 127.
   */
  private static byte pendingSound = -1;

  public static void setPendingSound(int index) {
    pendingSound = (byte) index;
  }

  public static void stop(int index) {
    stopPlayer(index);
  }

  /**
   * While sound is disabled, the request stays queued until it is replaced or cleared.
   */
  public static void playPending() {
    if (soundEnabled && pendingSound != -1) {
      playSound(pendingSound);
      pendingSound = -1;
    }
  }

  public static void stopAll() {
    if (players == null) {
      return;
    }
    for (int i = 0; i < players.length; i++) {
      stopPlayer(i);
    }
  }
  private static byte midiVolume = 10;
  private static byte wavVolume = 10;

  public static int getMidiVolume() {
    return midiVolume;
  }

  public static int getWavVolume() {
    return wavVolume;
  }

  /**
   * Applied at once to every existing player whose type ends in the MIDI MIME type; WAV volume, by
   * contrast, only takes effect on the next play.
   */
  public static void setMidiVolume(byte volume) {
    midiVolume = volume;

    for (int i = 0; i < players.length; i++) {
      if (players[i] == null) {
        continue;
      }
      if (mimeTypes[i].toLowerCase().endsWith(MIME_MIDI)) {
        VolumeControl vc = (VolumeControl) players[i].getControl(
            "VolumeControl");
        if (vc != null) {
          vc.setLevel(midiVolume);
        }
      }
    }
  }

  public static void setWavVolume(byte volume) {
    wavVolume = volume;
  }

  private static void stopPlayer(int index) {
    if (players[index] != null) {
      try {
        players[index].stop();
      }
      catch (MediaException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * `realize` does nothing when the player is already realized. The volume is set after `start`,
   * and `lastMidiIndex` records the last MIDI sound started.
   */
  private static void playSound(int index) {
    if (players[index] == null) {
      createPlayer(index);
    }
    Player player = players[index];
    if (player != null) {
      try {
        player.realize();
        player.start();
        VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
        if (mimeTypes[index].toLowerCase().endsWith(MIME_MIDI)) {
          lastMidiIndex = (byte) index;
          if (vc != null) {
            vc.setLevel(midiVolume);
          }
        }
        else if (mimeTypes[index].toLowerCase().endsWith(MIME_WAV)) {
          if (vc != null) {
            vc.setLevel(wavVolume);
          }
        }
      }
      catch (MediaException e) {
        System.out.println("PlaySound Err " + e + " FileName:" + fileNames[index] +
                           " FileType:" + mimeTypes[index]);
        // One specific exception text causes a single rebuild and replay; `retrying` stops a
        // second failure from recursing again.
        if (e.toString().equals("javax.microedition.media.MediaException: -18") && !retrying) {
          player.close();
          players[index] = null;
          createPlayer(index);
          retrying = true;
          playSound(index);
          retrying = false;
        }
      }
    }
  }

  private static InputStream openStream(int index) {
    String path = "/music/" + fileNames[index];
    // Loads through `String`'s class, and the leading '/' makes the path absolute on the
    // classpath.
    return "".getClass().getResourceAsStream(path);
  }

  /**
   * MIDI players loop without end (-1) and are realized here. On an I/O or media error the slot
   * keeps its old value, which is null at `init`.
   */
  private static void createPlayer(int index) {
    InputStream is = openStream(index);
    try {
      players[index] = Manager.createPlayer(is, mimeTypes[index]);

      if (mimeTypes[index].toLowerCase().endsWith(MIME_MIDI)) {
        players[index].setLoopCount( -1);
        players[index].realize();
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (MediaException e) {
      e.printStackTrace();
    }
  }
}
