package cprprnt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside converter cprprnt.exe: turns the input into a TIFF image with the
 * JDK's image writer. An image the JDK can read is converted as it is; any other input is taken
 * as text and its lines are drawn on pages of a black and white image.
 *
 * Options, as WeltaRix.ApplicationRasterizer passes them: /c+ (input on stdin, TIFF on stdout),
 * /c- with /s"file" (input) and /t"file" (output), /S"type" (type name of the input; not used).
 */
public class CprPrnt {
    private static final int WIDTH = 1700;
    private static final int LINE_HEIGHT = 20;
    private static final int MARGIN = 40;

    public static void main(String[] args) throws IOException {
        boolean stdio = true;
        String source = null;
        String target = null;
        for (String arg : args) {
            String a = arg.replace("\"", "");
            if (a.startsWith("/c") || a.startsWith("-c")) {
                stdio = !a.endsWith("-");
            } else if (a.startsWith("/s") || a.startsWith("-s")) {
                source = a.substring(2);
            } else if (a.startsWith("/t") || a.startsWith("-t")) {
                target = a.substring(2);
            }
        }
        if (!stdio && (source == null || target == null)) {
            System.err.println("usage: cprprnt /c+ [/S<type>]  |  cprprnt /c- /s<input> /t<output> [/S<type>]");
            System.exit(2);
        }
        InputStream in = stdio ? System.in : new FileInputStream(source);
        byte[] data = in.readAllBytes();
        in.close();
        OutputStream out = stdio ? System.out : new FileOutputStream(target);
        if (!ImageIO.write(toImage(data), "tiff", out)) {
            System.err.println("cprprnt: no TIFF writer");
            System.exit(1);
        }
        out.close();
    }

    private static BufferedImage toImage(byte[] data) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image != null) {
            return image;
        }
        List<String> lines = new ArrayList<String>();
        for (String line : new String(data, StandardCharsets.ISO_8859_1).split("\r?\n", -1)) {
            lines.add(line);
        }
        BufferedImage page = new BufferedImage(WIDTH, 2 * MARGIN + LINE_HEIGHT * lines.size(), BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 16));
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.get(i), MARGIN, MARGIN + LINE_HEIGHT * (i + 1));
        }
        g.dispose();
        return page;
    }
}
