/*
 * Builds flat 24x24 toolbar toggle buttons from an action whose icon entries hold raw
 * BufferedImages. createButton centres each image on a transparent 24x24 canvas. It adds a
 * one-pixel raised edge to the rollover image and a sunken edge to the pressed and selected
 * images. It then stores every result back into the action as an ImageIcon and only afterwards
 * calls the private constructor. The constructor relies on that order: it casts the same entries
 * to ImageIcon and applies each one that is present to the matching button state.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * Creates PhotoArtMaster toobar toggle buttons
 */
public class PhotoArtMasterToolToggleBtn extends JToggleButton {
	
	//Class Variables
	
    public static final int ButtonWidth = 24;
    public static final int ButtonHeight = 24;
    
    /**
     * Class constructor
     * @param action - the action whose icons are applied to the button
     */
    private PhotoArtMasterToolToggleBtn(Action action) {
    	
        // super(action) takes the small icon from the action. The other state icons are read by
        // key below and set only when present, so an action lacking one keeps Swing's default for
        // that state.
        super(action);
        
        // These ImageIcon casts succeed only because createButton has already replaced the
        // entries' BufferedImages with ImageIcons.
        ImageIcon rolloverIcon = (ImageIcon) action.getValue("RolloverIcon");
        ImageIcon pressedIcon = (ImageIcon) action.getValue("PressedIcon");
        ImageIcon selectIcon = (ImageIcon) action.getValue("SelectedIcon");
        ImageIcon disabledIcon = (ImageIcon) action.getValue("DisabledIcon");
        ImageIcon disabledSelectIcon = (ImageIcon) action.getValue("DisabledSelectedIcon");
        
        if(selectIcon != null)
            setSelectedIcon(selectIcon);
            
        if(rolloverIcon != null)
            setRolloverIcon(rolloverIcon);
            
        if(pressedIcon != null)
            setPressedIcon(pressedIcon);
            
        if(disabledIcon != null)
            setDisabledIcon(disabledIcon);
            
        if(disabledSelectIcon != null)
            setDisabledSelectedIcon(disabledSelectIcon);
            
        setRolloverEnabled(true);
        setMargin(new Insets(1, 1, 1, 1));
        // The empty border removes the painted button frame, so the edges drawn into the rollover,
        // pressed and selected images give the only visual press and hover feedback.
        setBorder(BorderFactory.createEmptyBorder());
        setFocusPainted(false);
        
    }//PhotoArtMasterToolToggleBtn

    /**
     * Creates a PhotoArtMaster toolbar toggle button
     * @param pArtMaster - the action holding the button's images
     * @return button
     */
    public static PhotoArtMasterToolToggleBtn createButton(PhotoArtMasterAbstractAction pArtMaster) {
        
        BufferedImage disabledSelectedImage = null;
        BufferedImage disabledImage = null;
        BufferedImage selectedImage = null;
        BufferedImage pressedImage = null;
        BufferedImage rolloverImage = null;
        BufferedImage smallImage = null;
        // Offsets and edge coordinates are set only from the small image; without one they stay 0,
        // so every other image is drawn at the top-left corner.
        int padX = 0;
        int padY = 0;
        int xRight = 0;
        int yBottom = 0;
        
        BufferedImage bufferedImage = (BufferedImage)pArtMaster.getValue("SmallIcon");
        if(bufferedImage != null) {
            
        	// Type 2 is TYPE_INT_ARGB, so the canvas area outside the centred icon stays
        	// transparent.
        	smallImage = new BufferedImage(24, 24, 2);
            Graphics2D g = smallImage.createGraphics();
            // Centres the icon: a 16x16 image gives (24 - 16) / 2 = 4 on both axes, while an image
            // wider than 24 gives a negative offset that crops both sides. xRight and yBottom
            // become 23, the last pixel column and row.
            padX = (smallImage.getWidth() - bufferedImage.getWidth()) / 2;
            padY = (smallImage.getHeight() - bufferedImage.getHeight()) / 2;
            xRight = smallImage.getWidth() - 1;
            yBottom = smallImage.getHeight() - 1;
            g.drawImage(bufferedImage, padX, padY, null, null);
            g.dispose();
            
        }
        
        bufferedImage = (BufferedImage)pArtMaster.getValue("RolloverIcon");
        
        if(bufferedImage != null) {
        	
            rolloverImage = new BufferedImage(24, 24, 2);
            Graphics2D g1 = rolloverImage.createGraphics();
            g1.drawImage(bufferedImage, padX, padY, null, null);
            // White top and left lines with gray right and bottom lines make the rollover image
            // look raised.
            g1.setColor(new Color(255, 255, 255));
            g1.drawLine(0, 0, xRight, 0);
            g1.drawLine(0, 0, 0, yBottom);
            g1.setColor(new Color(128, 128, 128));
            g1.drawLine(xRight, 0, xRight, yBottom);
            g1.drawLine(xRight, yBottom, 0, yBottom);
            g1.dispose();
            
        }
        
        bufferedImage = (BufferedImage)pArtMaster.getValue("RolloverIcon");
        
        if(bufferedImage != null) {
        	
            pressedImage = new BufferedImage(24, 24, 2);
            Graphics2D g2 = pressedImage.createGraphics();
            // The image moves one pixel right and down and the edge colours swap, so the pressed
            // state looks sunken.
            g2.drawImage(bufferedImage, padX + 1, padY + 1, null, null);
            g2.setColor(new Color(128, 128, 128));
            g2.drawLine(0, 0, xRight, 0);
            g2.drawLine(0, 0, 0, yBottom);
            g2.setColor(new Color(255, 255, 255));
            g2.drawLine(xRight, 0, xRight, yBottom);
            g2.drawLine(xRight, yBottom, 0, yBottom);
            g2.dispose();
            
        }
        		
        bufferedImage = (BufferedImage)pArtMaster.getValue("SelectedIcon");
        
        if(bufferedImage != null) {
        	
            selectedImage = new BufferedImage(24, 24, 2);
            Graphics2D g3 = selectedImage.createGraphics();
            // Same sunken edge as the pressed image, but without the one-pixel shift.
            g3.drawImage(bufferedImage, padX, padY, null, null);
            g3.setColor(new Color(128, 128, 128));
            g3.drawLine(0, 0, xRight, 0);
            g3.drawLine(0, 0, 0, yBottom);
            g3.setColor(new Color(255, 255, 255));
            g3.drawLine(xRight, 0, xRight, yBottom);
            g3.drawLine(xRight, yBottom, 0, yBottom);
            g3.dispose();
            
        }
        
        bufferedImage = (BufferedImage)pArtMaster.getValue("DisabledIcon");
        
        if(bufferedImage != null) {
        	
            // Disabled images are only centred, with no edge drawn.
            disabledImage = new BufferedImage(24, 24, 2);
            Graphics2D g4 = disabledImage.createGraphics();
            g4.drawImage(bufferedImage, padX, padY, null, null);
            g4.dispose();
            
        }
        
        bufferedImage = (BufferedImage)pArtMaster.getValue("DisabledSelectedIcon");
        
        if(bufferedImage != null) {
        	
            disabledSelectedImage = new BufferedImage(24, 24, 2);
            Graphics2D g5 = disabledSelectedImage.createGraphics();
            g5.drawImage(bufferedImage, padX, padY, null, null);
            g5.dispose();
            
        }
        
        bufferedImage = null;
        
        // Each entry is written back even when it is null, replacing the BufferedImage the action
        // held. A second createButton on the same action would throw ClassCastException for any
        // entry that now holds an ImageIcon.
        ImageIcon small = null;
        if(smallImage != null)
        	small = new ImageIcon(smallImage);
        
        pArtMaster.putValue("SmallIcon", small);
        ImageIcon rollover = null;
        
        if(rolloverImage != null)
        	rollover = new ImageIcon(rolloverImage);
        
        pArtMaster.putValue("RolloverIcon", rollover);
        ImageIcon pressed = null;
        
        if(pressedImage != null)
        	pressed = new ImageIcon(pressedImage);
        
        pArtMaster.putValue("PressedIcon", pressed);
        ImageIcon selected = null;
        
        if(selectedImage != null)
        	selected = new ImageIcon(selectedImage);
        
        pArtMaster.putValue("SelectedIcon", selected);
        ImageIcon disabled = null;
        
        if(disabledImage != null)
        	disabled = new ImageIcon(disabledImage);
        
        pArtMaster.putValue("DisabledIcon", disabled);
        ImageIcon disabledSelected = null;
        
        if(disabledSelectedImage != null)
            disabledSelected = new ImageIcon(disabledSelectedImage);
        
        pArtMaster.putValue("DisabledSelectedIcon", disabledSelected);
        
        rollover = null;
        pressed = null;
        selected = null;
        disabled = null;
        disabledSelected = null;
        small = null;
        
        return new PhotoArtMasterToolToggleBtn(pArtMaster);
        
    }//createButton
    
}//PhotoArtMasterToolToggleBtn
