/*
 * Panel that paints the owner's satSlider, drawing the slider first and then its bar over it.
 */
import java.awt.Graphics;

import javax.swing.JPanel;

class SatSliderPanel extends JPanel {

	SatSliderPanel(InteractiveBlender myOwnerIn) {
		super();
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void paintComponent(Graphics g) {
		myOwner.satSlider.drawSlider(g);
		myOwner.satSlider.drawSliderBar(g);
	}

}
