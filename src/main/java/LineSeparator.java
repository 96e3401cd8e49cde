import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A separator panel that draws a vertical line or an image.
 */
class  LineSeparator
        extends JPanel {


    /**
     * All three size overrides return these fixed values, so minimum, preferred and maximum size
     * are always the same.
     */
    private int width,height;
    private Color backGroundColor;
    private Color foreGroundColor;
    private boolean UseIcon;
    private BufferedImage LineSepImage;

    /**
     * Constructor.
     *
     * @param width  of the line separator
     * @param height of the line separator
     * @param backGroundColor background colour of the panel
     * @param foreGroundColor foreground colour, stored but not used for drawing
     */
    public LineSeparator(int width, int height, Color backGroundColor, Color foreGroundColor) {

        this.width = width;
        this.height = height;
        this.backGroundColor = backGroundColor;
        this.foreGroundColor = foreGroundColor;
        setBackground(backGroundColor);
        UseIcon = false;

    }

    /**
     * Constructor.
     *
     * @param width  of the line separator
     * @param height of the line separator
     * @param backGroundColor background colour of the panel
     * @param image image drawn instead of the line
     */
    public LineSeparator(int width, int height, Color backGroundColor, Image image) {

        this.width = width;
        this.height = height;
        this.backGroundColor = backGroundColor;
        setBackground(backGroundColor);
        // Image.getWidth and getHeight return -1 while the size is still unknown, and
        // BufferedImage rejects sizes below 1. The image must therefore be fully loaded before
        // this constructor runs. The copy has no alpha channel, so transparent pixels come out
        // black.
        LineSepImage = new BufferedImage(image.getWidth(this), image.getHeight(this),
                                         BufferedImage.TYPE_3BYTE_BGR);

        LineSepImage.createGraphics().drawImage(image, 0, 0, this);
        UseIcon = true;
    }

    /**
     * Override of paintComponent.
     *
     * @param graphics a graphics object to draw using
     */
    public void paintComponent(Graphics graphics) {

        if (UseIcon == false) {
            graphics.setColor(Color.darkGray);
            // A width of 7 puts the dark line at x = 3 and the white one at x = 4. A width below 2
            // leaves the white line outside the panel.
            graphics.drawLine((int) (width / 2.0), 0, (int) (width / 2.0), height);

            graphics.setColor(Color.white);
            graphics.drawLine((int) (width / 2.0) + 1, 0, (int) (width / 2.0) + 1, height);
        } else {
            // The image's left edge, not its centre, sits at the middle of the panel. Anything
            // wider than the remaining half is clipped.
            graphics.drawImage(LineSepImage, (int) (width / 2.0), 0, this);
        }
    }

    /**
     * Override of getMaximumSize.
     *
     * @return the max dimension size this can be
     */
    public Dimension getMaximumSize() {
        return new Dimension(width, height);
    }

    /**
     * Override of getPreferredSize.
     *
     * @return the preferred size
     */
    public Dimension getPreferredSize() {
        return new Dimension(width, height);
    }

    /**
     * Override of getMinimumSize.
     *
     * @return the minimum dimension size this can be
     */
    public Dimension getMinimumSize() {
        return new Dimension(width, height);
    }

}
