package main;

import java.lang.reflect.Proxy;

import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;

/**
 * Makes fonts measurable outside the emulator: where no device is set yet (the emulator of another
 * test sets its own), installs one whose font is 10 px wide per character and 12 px high.
 */
public final class FakeFont {
    private FakeFont() {
    }

    public static void install() {
        if (DeviceFactory.getDevice() != null) {
            return;
        }
        final FontManager fonts = (FontManager) Proxy.newProxyInstance(FakeFont.class.getClassLoader(),
                new Class[] {FontManager.class}, (p, m, a) -> {
                    if (m.getName().equals("charWidth")) {
                        return 10;
                    } else if (m.getName().equals("stringWidth")) {
                        return ((String) a[1]).length() * 10;
                    } else if (m.getName().equals("getHeight")) {
                        return 12;
                    }
                    return m.getReturnType() == int.class ? (Object) 0 : null;
                });
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(FakeFont.class.getClassLoader(),
                new Class[] {Device.class}, (p, m, a) -> m.getName().equals("getFontManager") ? fonts : null));
    }
}
