/*
 * Builds 24x24 toolbar buttons from an action's images. createButton centres each image on a
 * transparent 24x24 canvas and draws a one-pixel bevel: raised for rollover, sunken for pressed
 * and selected. It stores each result back into the action as an ImageIcon under the same key. The
 * private constructor then reads those keys to set the button's state icons, and clears the text
 * and border so only the icon shows.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class PhotoArtMasterToolBtn extends JButton {

    /**
     * Size of every state canvas built by createButton.
     */
    final static public int ButtonWidth = 24;
    final static public int ButtonHeight = 24;

    /**
     * Private, so only createButton calls it. Each icon key must hold an ImageIcon or null, which
     * createButton ensures; the small icon is applied by the JButton(Action) constructor.
     */
    private PhotoArtMasterToolBtn(Action RenderMeAs) {

       super(RenderMeAs);

       ImageIcon Rollover = (ImageIcon)RenderMeAs.getValue("RolloverIcon");
       ImageIcon Pressed = (ImageIcon)RenderMeAs.getValue("PressedIcon");
       ImageIcon Selected = (ImageIcon)RenderMeAs.getValue("SelectedIcon");
       ImageIcon DisabledIcon = (ImageIcon)RenderMeAs.getValue("DisabledIcon");
       ImageIcon DisabledSelectedIcon = (ImageIcon)RenderMeAs.getValue("DisabledSelectedIcon");

       if(Selected != null) { setSelectedIcon(Selected); }
       if(Rollover != null) { setRolloverIcon(Rollover); }
       if(Pressed != null) { setPressedIcon(Pressed); }
       if(DisabledIcon != null) { setDisabledIcon(DisabledIcon); }
       if(DisabledSelectedIcon != null) { setDisabledSelectedIcon(DisabledSelectedIcon); }

       setRolloverEnabled(true);
       setMargin(new Insets(1, 1, 1, 1));
       setBorder(BorderFactory.createEmptyBorder());
       setFocusPainted(false);
       // The JButton(Action) constructor takes its text from the action's name, so the text is
       // cleared here.
       setText("");

    }

    public static PhotoArtMasterToolBtn createButton(PhotoArtMasterAbstractAction FromAction) {

       BufferedImage Plain = null, DisabledSelected = null, DisabledIcon = null, Selected = null, Pressed = null, Rollover = null;
       int w = 0, h = 0, w1 = 0, h1 = 0;

       // Icon values must be BufferedImage on entry. After the call they are ImageIcon, so calling
       // createButton twice on the same action throws ClassCastException.
       BufferedImage InputPlain = (BufferedImage)FromAction.getValue("SmallIcon");
       if( InputPlain != null ) { 
          Plain = new BufferedImage(ButtonWidth, ButtonHeight, BufferedImage.TYPE_INT_ARGB);
          Graphics2D g1 = Plain.createGraphics();
          // The offsets come from the small icon only and are reused for every other state. A
          // 16x16 icon gives (24 − 16) / 2 = 4, so it is drawn at (4, 4), and w1 = h1 = 23 is the
          // last pixel used by the bevel. With no small icon, w, h, w1 and h1 all stay 0, so the
          // other states draw at the corner and the bevel shrinks to pixel (0, 0).
          w = (Plain.getWidth() - InputPlain.getWidth()) / 2; w1 = Plain.getWidth()-1;
          h = (Plain.getHeight() - InputPlain.getHeight()) / 2; h1 = Plain.getHeight()-1;
          g1.drawImage(InputPlain, w, h, null, null); 
          g1.dispose(); 
       }

       BufferedImage Input = (BufferedImage)FromAction.getValue("RolloverIcon");
       if(Input != null) { Rollover = new BufferedImage(ButtonWidth, ButtonHeight, BufferedImage.TYPE_INT_ARGB);
          Graphics2D g1 = Rollover.createGraphics();
          g1.drawImage(Input, w, h, null, null); 
          // Raised bevel: white along the top and left, grey along the right and bottom.
          g1.setColor(new Color(255, 255, 255));
          g1.drawLine(0, 0, w1, 0);
          g1.drawLine(0, 0, 0, h1);
          g1.setColor(new Color(128, 128, 128));
          g1.drawLine(w1, 0, w1, h1);
          g1.drawLine(w1, h1, 0, h1);
          g1.dispose(); 
       } 

       // Pressed is drawn from the rollover image, shifted one pixel right and down, with the
       // bevel colours swapped so it looks sunken.
       Input = (BufferedImage)FromAction.getValue("RolloverIcon");
       if(Input != null) { 
          Pressed = new BufferedImage(ButtonWidth, ButtonHeight, BufferedImage.TYPE_INT_ARGB);
          Graphics2D g1 = Pressed.createGraphics();
          g1.drawImage(Input, w+1, h+1, null, null); 
          g1.setColor(new Color(128, 128, 128));
          g1.drawLine(0, 0, w1, 0);
          g1.drawLine(0, 0, 0, h1);
          g1.setColor(new Color(255, 255, 255));
          g1.drawLine(w1, 0, w1, h1);
          g1.drawLine(w1, h1, 0, h1);
          g1.dispose(); 
       } 

       // Selected uses the same sunken bevel as pressed, but without the shift.
       Input = (BufferedImage)FromAction.getValue("SelectedIcon");
       if(Input != null) { 
          Selected        = new BufferedImage(ButtonWidth, ButtonHeight, BufferedImage.TYPE_INT_ARGB);
          Graphics2D g1 = Selected.createGraphics();
          g1.drawImage(Input, w, h, null, null); 
          g1.setColor(new Color(128, 128, 128));
          g1.drawLine(0, 0, w1, 0);
          g1.drawLine(0, 0, 0, h1);
          g1.setColor(new Color(255, 255, 255));
          g1.drawLine(w1, 0, w1, h1);
          g1.drawLine(w1, h1, 0, h1);
          g1.dispose(); 
       } 

       // Disabled states are centred only, with no bevel.
       Input = (BufferedImage)FromAction.getValue("DisabledIcon");
       if(Input != null) { 
          DisabledIcon = new BufferedImage(ButtonWidth, ButtonHeight, BufferedImage.TYPE_INT_ARGB);
          Graphics2D g1 = DisabledIcon.createGraphics();
          g1.drawImage(Input, w, h, null, null); 
          g1.dispose(); 
       } 

       Input = (BufferedImage)FromAction.getValue("DisabledSelectedIcon");
       if(Input != null) { 
          DisabledSelected = new BufferedImage(ButtonWidth, ButtonHeight, BufferedImage.TYPE_INT_ARGB);
          Graphics2D g1 = DisabledSelected.createGraphics();
          g1.drawImage(Input, w, h, null, null); 
          g1.dispose(); 
       } 

       ImageIcon icon = null;
       ImageIcon RolloverIcon = null;
       ImageIcon PressedImageIcon = null;
       ImageIcon SelectedImageIcon = null;
       ImageIcon DisabledImageIcon = null;
       ImageIcon DisabledSelectedImageIcon = null;

       ImageIcon MenuItemIcon0 = null;
       ImageIcon MenuItemIcon1 = null;
       ImageIcon MenuItemIcon2 = null;
       ImageIcon MenuItemIcon3 = null;
       ImageIcon MenuItemIcon4 = null;
       ImageIcon MenuItemIcon5 = null;

       if(Plain != null) { icon = new ImageIcon(Plain); }
       // Each key is written even when its value is null, which clears what the action held. The
       // constructor then skips the null keys.
       FromAction.putValue("SmallIcon", icon);
       if(Rollover != null) { RolloverIcon = new ImageIcon( Rollover ); }
       FromAction.putValue("RolloverIcon", RolloverIcon);
       if(Pressed != null) { PressedImageIcon = new ImageIcon( Pressed ); }
       FromAction.putValue("PressedIcon", PressedImageIcon);
       if(Selected != null) { SelectedImageIcon = new ImageIcon( Selected ); }
       FromAction.putValue("SelectedIcon", SelectedImageIcon);
       if(DisabledIcon != null) { DisabledImageIcon = new ImageIcon( DisabledIcon ); }
       FromAction.putValue("DisabledIcon", DisabledImageIcon);
       if(DisabledSelected != null) { DisabledSelectedImageIcon = new ImageIcon( DisabledSelected ); }
       FromAction.putValue("DisabledSelectedIcon", DisabledSelectedImageIcon);

       return new PhotoArtMasterToolBtn(FromAction);

    }

}
