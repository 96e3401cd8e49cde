/*
 * Builds a borderless toggle button whose icons are all redrawn, centred, on a fixed 24x24
 * transparent canvas. The rollover, pressed and selected images get bevel edges. createButton
 * reads BufferedImage values from the action, draws each one, writes ImageIcon versions back under
 * the same keys, and then calls the private constructor. That constructor reads them as ImageIcon
 * and installs each one that is present. The action's values change type along the way, so
 * creation must go through createButton.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class PamToggleTransBtn extends JToggleButton {

    /**
     * Every icon is redrawn onto a canvas of this size, whatever the size of its source image.
     */
    public static final int ButtonWidth = 24;
    public static final int ButtonHeight = 24;

    /**
     * Private because it reads the action's icon values as ImageIcon, which is true only after
     * createButton has rewritten them. Each non-null icon is installed; missing ones keep the
     * JToggleButton defaults.
     */
    private PamToggleTransBtn(Action a) {
        super(a);
        ImageIcon enlargeRolloverIcon = (ImageIcon) a.getValue("RolloverIcon");
        ImageIcon enlargePressedIcon = (ImageIcon) a.getValue("PressedIcon");
        ImageIcon enlargeSelectedIcon = (ImageIcon) a.getValue("SelectedIcon");
        ImageIcon enlargeDisabledIcon = (ImageIcon) a.getValue("DisabledIcon");
        ImageIcon enlargeSelectedDisabledIcon = (ImageIcon) a.getValue("DisabledSelectedIcon");
        if (enlargeSelectedIcon != null)
            setSelectedIcon(enlargeSelectedIcon);
        if (enlargeRolloverIcon != null)         // if an enlarge RolloverIcon was created, use it.
            setRolloverIcon(enlargeRolloverIcon);
        if (enlargePressedIcon != null)          // if an enlarge PressedIcon was created, use it.
            setPressedIcon(enlargePressedIcon);
        if (enlargeDisabledIcon != null)
            setDisabledIcon(enlargeDisabledIcon);
        if (enlargeSelectedDisabledIcon != null)
            setDisabledSelectedIcon(enlargeSelectedDisabledIcon);
        // Rollover must be enabled for the rollover icon to appear. The empty border and the
        // absent focus ring leave the drawn bevels as the button's only frame.
        setRolloverEnabled(true);
        setMargin(new Insets(1,1,1,1));
        setBorder(BorderFactory.createEmptyBorder());
        setFocusPainted(false);
    }

    /**
     * Expects a BufferedImage, or nothing, under SMALL_ICON and under each of the rollover,
     * selected, disabled and disabled-selected keys, and replaces each with an ImageIcon. A second
     * call on the same action would therefore fail with a ClassCastException.
     */
    public static PamToggleTransBtn createButton(PhotoArtMasterAbstractAction a) {
        // Create the button-sized icon versions.
        // Create rollover and pressed versions too.
        BufferedImage enlargeSelectedDisabledIcon = null;
        BufferedImage enlargeDisabledIcon = null;
        BufferedImage enlargeSelectedIcon = null;
        BufferedImage enlargePressedIcon = null;
        BufferedImage enlargeRolloverIcon = null;
        BufferedImage smallIcon = null;
        // The offsets come only from the small icon and are reused for every other image. With no
        // small icon they all stay 0, so the other images sit at the top-left corner and each
        // bevel line shrinks to the single pixel at 0,0.
        int x = 0;
        int y = 0;
        int x2 = 0;
        int y2 = 0;

        // create Small Icon
        BufferedImage innerSmallIcon = (BufferedImage) a.getValue(Action.SMALL_ICON);
        if (innerSmallIcon != null) {

            smallIcon = new BufferedImage(ButtonWidth, ButtonHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = smallIcon.createGraphics();
            // Centres the image with integer division. A 16x16 image gives x = y = (24 - 16) / 2 =
            // 4; a 17-pixel width gives 3, leaving 4 pixels on the right. x2 and y2 are 23, the
            // last column and row, where the bevel edges go.
            x = (smallIcon.getWidth() - innerSmallIcon.getWidth()) / 2;
            y = (smallIcon.getHeight() - innerSmallIcon.getHeight()) / 2;
            x2 = smallIcon.getWidth() - 1;
            y2 = smallIcon.getHeight() - 1;
            g2.drawImage(innerSmallIcon,x,y,null,null);
            g2.dispose();
        }

        // paint a ClearBevelBtn-like rolloverIcon
        BufferedImage innerEnlargeRolloverIcon =
                (BufferedImage) a.getValue("RolloverIcon");
        if (innerEnlargeRolloverIcon != null) {
            enlargeRolloverIcon = new BufferedImage(
                    ButtonWidth,
                    ButtonHeight,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = enlargeRolloverIcon.createGraphics();
            g2.drawImage(innerEnlargeRolloverIcon, x, y, null, null);
            // now "bevel" it
            g2.setColor(new Color(0xffffff));
            g2.drawLine(0, 0, x2, 0);
            g2.drawLine(0, 0, 0, y2);
            g2.setColor(new Color(0x808080));
            g2.drawLine(x2, 0, x2, y2);
            g2.drawLine(x2, y2, 0, y2);
            g2.dispose();
        }

        // paint a ClearBevelBtn-like pressedIcon
        BufferedImage innerEnlargePressedIcon =
                (BufferedImage) a.getValue("RolloverIcon");
        // Drawn from the action's rollover image, which is still a BufferedImage because no
        // putValue has run yet. It is shifted one pixel down and right and the edge colours are
        // swapped, so it looks sunken.
        if (innerEnlargePressedIcon != null) {
            enlargePressedIcon = new BufferedImage(
                    ButtonWidth,
                    ButtonHeight,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = enlargePressedIcon.createGraphics();
            g2.drawImage(innerEnlargePressedIcon, x + 1, y + 1, null, null);
            // now get al sunken with this one
            g2.setColor(new Color(0x808080));
            g2.drawLine(0, 0, x2, 0);
            g2.drawLine(0, 0, 0, y2);
            g2.setColor(new Color(0xffffff));
            g2.drawLine(x2, 0, x2, y2);
            g2.drawLine(x2, y2, 0, y2);
            g2.dispose();
        }

        // paint a ClearBevelBtn-like selectedIcon
        BufferedImage innerEnlargeSelectedIcon =
                (BufferedImage) a.getValue("SelectedIcon");
        if (innerEnlargeSelectedIcon != null) {
            enlargeSelectedIcon = new BufferedImage(
                    ButtonWidth,
                    ButtonHeight,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = enlargeSelectedIcon.createGraphics();
            g2.drawImage(innerEnlargeSelectedIcon, x, y, null, null);
            // now "bevel" it
            g2.setColor(new Color(0x808080));
            g2.drawLine(0, 0, x2, 0);
            g2.drawLine(0, 0, 0, y2);
            g2.setColor(new Color(0xffffff));
            g2.drawLine(x2, 0, x2, y2);
            g2.drawLine(x2, y2, 0, y2);
            g2.dispose();
        }

        // Enlarge disabled Icon
        BufferedImage innerEnlargeDisabledIcon =
            (BufferedImage) a.getValue("DisabledIcon");
        // The disabled variants are only recentred, with no bevel.
        if (innerEnlargeDisabledIcon != null) {
            enlargeDisabledIcon = new BufferedImage(
                    ButtonWidth,
                    ButtonHeight,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = enlargeDisabledIcon.createGraphics();
            g2.drawImage(innerEnlargeDisabledIcon, x, y, null, null);
            g2.dispose();
        }

        // Enlarge selected/disabled Icon
        BufferedImage innerEnlargeSelectedDisabledIcon =
                (BufferedImage) a.getValue("DisabledSelectedIcon");
        if (innerEnlargeSelectedDisabledIcon != null) {
            enlargeSelectedDisabledIcon = new BufferedImage(
                    ButtonWidth,
                    ButtonHeight,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = enlargeSelectedDisabledIcon.createGraphics();
            g2.drawImage(innerEnlargeSelectedDisabledIcon, x, y, null, null);
            g2.dispose();
        }

        // Create Button and return it...
        ImageIcon smallImageIcon = null;
        if (smallIcon != null) {
            smallImageIcon = new ImageIcon(smallIcon);
        }
        // Null is stored too, so a key with no source image ends up null and the constructor skips
        // it.
        a.putValue(Action.SMALL_ICON,smallImageIcon);
        ImageIcon enlargeRolloverImageIcon =
                null;
        if (enlargeRolloverIcon != null)
            enlargeRolloverImageIcon = new ImageIcon(enlargeRolloverIcon);
        a.putValue("RolloverIcon",enlargeRolloverImageIcon);
        // PRESSED ICON
        ImageIcon enlargePressedImageIcon =
                null;
        if (enlargePressedIcon != null)
            enlargePressedImageIcon = new ImageIcon(enlargePressedIcon);
        a.putValue("PressedIcon",enlargePressedImageIcon);
        // SELECTED ICON
        ImageIcon enlargeImageIcon =
                null;
        if (enlargeSelectedIcon != null)
            enlargeImageIcon = new ImageIcon(enlargeSelectedIcon);
        a.putValue("SelectedIcon",enlargeImageIcon);
        // DISABLED ICON
        ImageIcon enlargeDisableImageIcon =
                null;
        if (enlargeDisabledIcon != null)
            enlargeDisableImageIcon = new ImageIcon(enlargeDisabledIcon);
        a.putValue("DisabledIcon",enlargeDisableImageIcon);
        // DISABLED SELECTED ICON
        ImageIcon enlargeDisableSelectedImageIcon =
                null;
        if (enlargeSelectedDisabledIcon != null)
            enlargeDisableSelectedImageIcon = new ImageIcon(enlargeSelectedDisabledIcon);
        a.putValue("DisabledSelectedIcon",enlargeDisableSelectedImageIcon);
        enlargeSelectedDisabledIcon = null;
        enlargeDisabledIcon = null;
        enlargeSelectedIcon = null;
        enlargePressedIcon = null;
        enlargeRolloverIcon = null;
        smallIcon = null;
        return new PamToggleTransBtn(a);
    }
}
