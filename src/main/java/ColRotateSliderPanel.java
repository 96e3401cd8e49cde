/*
 * Panel that paints the owner's colRotate slider, drawing the slider first and then its bar on
 * top.
 */
import java.awt.Graphics;

import javax.swing.JPanel;

class ColRotateSliderPanel extends JPanel {

	ColRotateSliderPanel(InteractiveBlender myOwnerIn) {
		super();
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void paintComponent(Graphics g) {
		myOwner.colRotate.drawSlider(g);
		myOwner.colRotate.drawSliderBar(g);
	}

}
