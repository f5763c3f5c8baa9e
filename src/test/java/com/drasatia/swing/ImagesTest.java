/*
 * Checks how the icon decorators, drawn icons, dashed border, rotated label, image strip, zoom
 * component and panning tools paint and behave. Icons are painted into fresh transparent ARGB
 * images and judged by pixel colour or alpha. Components are painted through Gui.paint, or shown
 * through Gui.show and driven by synthetic mouse events. A test that shows a frame keeps it in
 * mFrame, which tearDown disposes on the event thread.
 */
package com.drasatia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DebugGraphics;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import org.junit.After;
import org.junit.Test;

public class ImagesTest {

    private JFrame mFrame;

    @After
    public void tearDown() {
        if (mFrame != null) {
            Gui.edt(() -> mFrame.dispose());
        }
    }

    /**
     * Fully opaque solid square, so any alpha below 255 in a painted pixel must come from the
     * decorator around it.
     */
    private static Icon square(int pSize, Color pColor) {
        BufferedImage image = new BufferedImage(pSize, pSize, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(pColor);
        g.fillRect(0, 0, pSize, pSize);
        g.dispose();
        return new ImageIcon(image);
    }

    /**
     * Paints the icon at the origin of a transparent image, so unpainted pixels keep alpha 0. The
     * sized JLabel only serves as the component argument that paintIcon takes.
     */
    private static BufferedImage paint(Icon pIcon, int pWidth, int pHeight) {
        BufferedImage image = new BufferedImage(pWidth, pHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        JLabel component = new JLabel();
        component.setSize(pWidth, pHeight);
        pIcon.paintIcon(component, g, 0, 0);
        g.dispose();
        return image;
    }

    /**
     * Top byte of the ARGB value, from 0 for transparent to 255 for opaque; the unsigned shift
     * keeps it non-negative.
     */
    private static int alpha(BufferedImage pImage, int pX, int pY) {
        return pImage.getRGB(pX, pY) >>> 24;
    }

    /**
     * True as soon as any pixel in the area has non-zero alpha. The area must lie inside the
     * image, because getRGB throws outside it.
     */
    private static boolean anyPainted(BufferedImage pImage, Rectangle pArea) {
        for (int x = pArea.x; x < pArea.x + pArea.width; x++) {
            for (int y = pArea.y; y < pArea.y + pArea.height; y++) {
                if (alpha(pImage, x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void iconDecoratorsPaintTheirIcons() {
        BufferedImage desaturated = paint(new DesaturatedIcon(square(10, Color.RED), 0.5f), 10, 10);
        // A factor of 0.5 halves the alpha to about 0x80, since 255 × 0.5 = 127.5; the tolerance
        // of 1 absorbs the rounding.
        assertEquals(0x80, alpha(desaturated, 5, 5), 1);

        // The 16-pixel overlay on a 20-pixel base is shrunk to 10 and sits toward the bottom
        // right. So pixel 18,18 is blue, while 9,9 and 2,2 still show the red base.
        OverlayIcon overlay = new OverlayIcon(square(20, Color.RED), square(16, Color.BLUE));
        BufferedImage overlaid = paint(overlay, 20, 20);
        assertEquals(Color.RED.getRGB(), overlaid.getRGB(2, 2));
        assertEquals(Color.BLUE.getRGB(), overlaid.getRGB(18, 18));
        assertEquals("a large overlay is scaled to half the size", Color.RED.getRGB(), overlaid.getRGB(9, 9));

        // A 40 by 40 image fitted into 20 by 10 keeps its aspect at 10 by 10. Centred, it spans x
        // 5 to 14, so x 2 is transparent and x 10 is green.
        ScaledIcon scaled = new ScaledIcon(square(40, Color.GREEN), 20, 10);
        assertEquals(new Dimension(20, 10), new Dimension(scaled.getIconWidth(), scaled.getIconHeight()));
        BufferedImage centred = paint(scaled, 20, 10);
        assertEquals(0, alpha(centred, 2, 5));
        assertEquals(Color.GREEN.getRGB(), centred.getRGB(10, 5));
        // Right alignment moves the same 10-pixel square to x 10 to 19, leaving x 8 empty.
        BufferedImage right = paint(new ScaledIcon(square(40, Color.GREEN), 20, 10,
                ScaledIcon.HorizontalAlignment.RIGHT, ScaledIcon.VerticalAlignment.TOP), 20, 10);
        assertEquals(0, alpha(right, 8, 5));
        assertEquals(Color.GREEN.getRGB(), right.getRGB(15, 5));
        // Given a single size, the icon is 16 pixels wide.
        ScaledIcon fitted = new ScaledIcon(square(40, Color.GREEN), 16);
        assertEquals(16, fitted.getIconWidth());
    }

    @Test
    public void drawnIconsPaintGlyphAndWrappedText() {
        GlyphIcon glyph = new GlyphIcon('»', 16, new JLabel().getFont(), Color.BLACK, GlyphIcon.Rotation.None);
        assertEquals(16, glyph.getIconWidth());
        BufferedImage plain = paint(glyph, 16, 16);
        BufferedImage flipped = paint(new GlyphIcon('»', 16, new JLabel().getFont(), Color.BLACK,
                GlyphIcon.Rotation.FlipX), 16, 16);
        assertTrue(anyPainted(plain, new Rectangle(0, 0, 16, 16)));
        // FlipX mirrors left to right: column x of the plain glyph matches column 15 - x of the
        // flipped one, within 1 of alpha for antialiasing.
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                assertEquals(alpha(plain, x, y), alpha(flipped, 15 - x, y), 1);
            }
        }

        // Counts lines as runs of consecutive rows with painted pixels. A new run starts wherever
        // a painted row follows an empty one.
        TextIcon text = new TextIcon("one two three four five six seven eight nine ten", 100, 100);
        BufferedImage image = paint(text, 100, 100);
        int lines = 0;
        boolean inLine = false;
        for (int y = 0; y < 100; y++) {
            boolean painted = anyPainted(image, new Rectangle(0, y, 100, 1));
            if (painted && !inLine) {
                lines++;
            }
            inLine = painted;
        }
        assertTrue("wrapped into lines: " + lines, lines >= 3);
        // A short text on a wide, low icon still paints inside its 40-pixel height.
        assertTrue("centred on a wide icon's height",
                anyPainted(paint(new TextIcon("one", 200, 40), 200, 40), new Rectangle(0, 0, 200, 40)));
    }

    /**
     * Records each string TextIcon draws by overriding drawString, so wrapping is checked as text
     * rather than pixels.
     */
    private static List<String> lines(String pText, int pWidth) {
        final List<String> lines = new ArrayList<String>();
        JLabel component = new JLabel();
        component.setSize(pWidth, 100);
        Graphics graphics = new DebugGraphics(new BufferedImage(pWidth, 100, BufferedImage.TYPE_INT_ARGB)
                .createGraphics()) {
            @Override public void drawString(String pLine, int pX, int pY) {
                lines.add(pLine);
            }
        };
        new TextIcon(pText, pWidth, 100).paintIcon(component, graphics, 0, 0);
        return lines;
    }

    /**
     * The timeout makes the test fail instead of hanging if wrapping a wide word does not finish.
     */
    @Test(timeout = 10000)
    public void textIconBreaksLinesAtWordsAndGivesWideWordsALineOfTheirOwn() {
        String text = "alpha beta gamma delta epsilon";
        // However the words are split at 100 pixels, every one of them is drawn once, in order.
        assertEquals(text, String.join(" ", lines(text, 100)));
        String wide = "Supercalifragilisticexpialidocious";
        // A word wider than 40 pixels gets a line of its own, whether it comes first or between
        // other words.
        assertEquals(Arrays.asList(wide, "b"), lines(wide + " b", 40));
        assertEquals(Arrays.asList("a", wide, "b"), lines("a " + wide + " b", 40));
    }

    @Test
    public void dashedBorderAndRotatedLabel() {
        DashedBorder border = new DashedBorder(2, 2, Color.RED, true, false, true, false);
        // Insets of 1 at the top and bottom and 0 at the sides match flags that draw only the top
        // and bottom edges.
        assertEquals(new Insets(1, 0, 1, 0), border.getBorderInsets(null));
        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        panel.setBorder(border);
        panel.setSize(20, 10);
        BufferedImage image = Gui.paint(panel);
        // Pixel 0 lies in a dash and pixel 2 in a gap. The bottom row at y 9 is drawn too, and the
        // left edge stays white.
        assertEquals(Color.RED.getRGB(), image.getRGB(0, 0));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(2, 0));
        assertEquals(Color.RED.getRGB(), image.getRGB(4, 9));
        assertEquals("no left edge", Color.WHITE.getRGB(), image.getRGB(0, 5));

        RotatedJLabel label = new RotatedJLabel(RotatedJLabel.Direction.Upwards);
        label.setText("Rotated text");
        JLabel plain = new JLabel("Rotated text");
        // Rotated text swaps the plain label's preferred width and height.
        assertEquals(new Dimension(plain.getPreferredSize().height, plain.getPreferredSize().width),
                label.getPreferredSize());
        int width = label.getPreferredSize().width;
        label.setSize(width, 300);
        RotatedJLabel down = new RotatedJLabel(RotatedJLabel.Direction.Downwards);
        down.setText("Rotated text");
        down.setSize(width, 300);
        // Bands of 100 pixels at each end of the 300-pixel height show at which end each direction
        // starts its text.
        Rectangle top = new Rectangle(0, 0, width, 100);
        Rectangle bottom = new Rectangle(0, 200, width, 100);
        BufferedImage up = Gui.paint(label);
        BufferedImage downImage = Gui.paint(down);
        assertTrue("upwards text starts at the bottom", anyPainted(up, bottom) && !anyPainted(up, top));
        assertTrue("downwards text starts at the top", anyPainted(downImage, top) && !anyPainted(downImage, bottom));
    }

    @Test
    public void imageStripPaintsIconsAndCount() {
        ImageStrip strip = new ImageStrip(Arrays.asList(square(20, Color.RED), square(20, Color.BLUE)), "2");
        strip.setSize(100, 30);
        BufferedImage image = Gui.paint(strip);
        // Icons are laid side by side from INITIAL_X_POSITION, 20 pixels each, so +5 falls in the
        // red one and +25 in the blue one.
        assertEquals(Color.RED.getRGB(), image.getRGB(ImageStrip.INITIAL_X_POSITION + 5, 5));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(ImageStrip.INITIAL_X_POSITION + 25, 5));
        // Some white pixel in x 30 to 44 shows the count label was drawn.
        boolean white = false;
        for (int x = 30; x < 45; x++) {
            for (int y = 2; y < 20; y++) {
                white |= image.getRGB(x, y) == Color.WHITE.getRGB();
            }
        }
        assertTrue("the count label is drawn", white);
    }

    @Test
    public void zoomComponentZoomsAndFits() {
        ZoomComponent zoom = new ZoomComponent(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB));
        assertEquals(1.0, zoom.getZoom(), 0.001);
        assertEquals(new Dimension(200, 100), zoom.getPreferredSize());
        zoom.setZoom(0.5);
        // The model holds the zoom as a percentage, so 0.5 becomes 50 and the 200 by 100 image
        // prefers 100 by 50.
        assertEquals(50, zoom.getModel().getValue());
        assertEquals(new Dimension(100, 50), zoom.getPreferredSize());
        zoom.setZoom(4);
        assertEquals(4.0, zoom.getZoom(), 0.1);
        // Fitting 200 by 100 into 100 by 100 takes the smaller of the ratios 0.5 and 1.
        zoom.zoomToFit(new Dimension(100, 100));
        assertEquals(0.5, zoom.getZoom(), 0.001);
        // Setting the model directly also resizes: 25 percent gives 50 by 25.
        zoom.getModel().setValue(25);
        assertEquals(new Dimension(50, 25), zoom.getPreferredSize());
    }

    @Test
    public void panningComponentAndDragScrollMoveTheView() {
        final JPanel view = new JPanel();
        view.setPreferredSize(new Dimension(1000, 1000));
        final JScrollPane scroll = new JScrollPane(view);
        final JViewport viewport = scroll.getViewport();
        final PanningComponent panner = new PanningComponent(viewport);
        ImageScrollListener dragger = new ImageScrollListener();
        view.addMouseListener(dragger);
        view.addMouseMotionListener(dragger);
        JPanel root = new JPanel(new java.awt.BorderLayout());
        root.add(scroll);
        root.add(panner, java.awt.BorderLayout.EAST);
        mFrame = Gui.show(root, 400, 300);
        Gui.edt(() -> root.validate());
        // The overview asks for 120 by 120 and paints something there.
        assertEquals(new Dimension(120, 120), panner.getPreferredSize());
        assertTrue(anyPainted(Gui.paint(panner), new Rectangle(0, 0, 120, 120)));

        // A press on the overview centres the view near the middle of the 1000-pixel height, at
        // 500 within 15 pixels, and a downward drag moves it further down.
        Gui.mouse(panner, MouseEvent.MOUSE_PRESSED, 60, 150);
        Rectangle afterPress = viewport.getViewRect();
        assertTrue(afterPress.y > 0);
        assertEquals(500, afterPress.y + afterPress.height / 2, 15);
        Gui.mouse(panner, MouseEvent.MOUSE_DRAGGED, 60, 170);
        assertTrue(viewport.getViewRect().y > afterPress.y);
        Gui.mouse(panner, MouseEvent.MOUSE_RELEASED, 60, 170);

        Rectangle before = viewport.getViewRect();
        // Dragging inside the view moves it against the mouse. Moving left by 30 and up by 40
        // scrolls right by 30 and down by 40.
        Gui.mouse(view, MouseEvent.MOUSE_PRESSED, before.x + 100, before.y + 100);
        Gui.mouse(view, MouseEvent.MOUSE_DRAGGED, before.x + 70, before.y + 60);
        Gui.mouse(view, MouseEvent.MOUSE_RELEASED, before.x + 70, before.y + 60);
        Rectangle after = viewport.getViewRect();
        assertEquals(before.x + 30, after.x);
        assertEquals(before.y + 40, after.y);
        assertFalse(before.equals(after));
    }

}
