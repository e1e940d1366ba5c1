/*
 * Gives RecordStore a host to run on outside the emulator, so save code can be tested on its own.
 * It registers an anonymous MicroEmulator with MIDletBridge that returns one
 * MemoryRecordStoreManager. Because a new manager is created on every call, records written before
 * a second install are no longer seen. Resources load from the test classpath; the other callbacks
 * return fixed values or do nothing.
 */
package main;

import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The smallest host RecordStore needs outside the emulator: javax.microedition.rms.RecordStore asks
 * MIDletBridge for the emulator's RecordStoreManager. Each install starts with no record stores.
 */
public class MemoryRms {

    public static void install() {
        // Created once per install and captured by the stub, so every RecordStore call until the
        // next install shares this one in-memory store.
        final RecordStoreManager stores = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return stores; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            // Resource names resolve against the test classpath, so stage and script files load
            // the same way they do in the game tests.
            public InputStream getResourceAsStream(String name) { return MemoryRms.class.getResourceAsStream(name); }
            public void notifyDestroyed(MIDletContext context) { }
            public void destroyMIDletContext(MIDletContext context) { }
            public int checkPermission(String permission) { return 1; }
            public boolean platformRequest(String url) { return false; }
        });
    }
}
