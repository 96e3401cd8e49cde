/*
 * Panel that hands its painting to the owner's Contrast_Picker1, whose position the contrast mouse
 * adapters update.
 */
import java.awt.Graphics;

import javax.swing.JPanel;

class ContrastPickerPaintPanel extends JPanel {

	ContrastPickerPaintPanel(InteractiveBlender myOwnerIn) {
		super();
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void paintComponent(Graphics g) {
		myOwner.Contrast_Picker1.drawContrastPicker(g);
	}
}
