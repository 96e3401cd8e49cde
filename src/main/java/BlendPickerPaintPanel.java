/*
 * Panel that hands all of its painting to the owner's Blend_Picker1, so it keeps no drawing state
 * of its own.
 */
import java.awt.Graphics;

import javax.swing.JPanel;

class BlendPickerPaintPanel extends JPanel {
	BlendPickerPaintPanel(InteractiveBlender myOwnerIn) {
		super();
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void paintComponent(Graphics g) {
		myOwner.Blend_Picker1.drawBlendPicker(g);
	}
}
