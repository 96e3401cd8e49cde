/*
 * Panel that hands its painting to the owner's Brush_Picker1, whose selection
 * BrushPickerMouseAdapter changes on clicks.
 */
import java.awt.Graphics;

import javax.swing.JPanel;

class BrushPickerPaintPanel extends JPanel {

	BrushPickerPaintPanel(InteractiveBlender myOwnerIn) {
		super();
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void paintComponent(Graphics g) {
		myOwner.Brush_Picker1.drawBrushPicker(g);
	}

}
