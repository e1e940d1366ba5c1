package app.gfx;

import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Image;

/**
 * A single image /x.dat is the bytes of one PNG. An image set /da/x.dat is, big-endian:
 * short n, then n times (int length, length bytes of PNG).
 */
public class ImageLoader {

    /** A read error ends the loading: the images not yet read stay null. */
    public static Image[] loadImages(String file) {
        DataInputStream in = new DataInputStream(ImageLoader.class.getResourceAsStream(file));
        Image[] images = null;
        try {
            images = new Image[in.readShort()];
            for (int i = 0; i < images.length; i++) {
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                images[i] = Image.createImage(png, 0, png.length);
            }
            in.close();
        } catch (IOException e) {
        }
        return images;
    }

    public static Image load(String file) throws IOException {
        return Image.createImage(file);
    }
}
