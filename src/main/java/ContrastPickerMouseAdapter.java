/*
 * Handles presses and releases on the contrast picker while its panel is enabled. The picker's
 * current x and y are copied into ContrastX and ContrastY and pushed to the active blend source.
 * The view-update and contrast timers are then kicked, and both picker components repaint.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ContrastPickerMouseAdapter extends MouseAdapter {

	ContrastPickerMouseAdapter(InteractiveBlender myOwnerIn) {
		super();
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void mousePressed(MouseEvent e) {
		if (myOwner.ContrastPickerPanel.isEnabled()) {
			// Nothing changes unless CPLeftMousePressed returns true for the clicked point.
			if (myOwner.Contrast_Picker1.CPLeftMousePressed(e.getX(), e.getY())) {
				myOwner.ContrastX = myOwner.Contrast_Picker1.getCurrentx();
				myOwner.ContrastY = myOwner.Contrast_Picker1.getCurrenty();
				myOwner.ActiveBlendSource.setContrasts(myOwner.ContrastX, myOwner.ContrastY);
				// The label shows x multiplied by 50 and y as 100 minus y; for example x 2 and y
				// 30 give "(100,70)". An x of -1 is shown as 96 instead.
				if (myOwner.ContrastX != -1) {
					myOwner.ContrastValues.setText("(" + (new Integer((int) (50 * myOwner.ContrastX))).toString() + "," + (new Integer(100 - (int) myOwner.ContrastY)).toString() + ")");
				} else {
					myOwner.ContrastValues.setText("(" + (new Integer(96)).toString() + "," + (new Integer(100 - (int) myOwner.ContrastY)).toString() + ")");
				}
				myOwner.ViewUpdateTimer.restart();
				myOwner.ContrastTimer.start();
				myOwner.ContrastPickerPanel.repaint();
				myOwner.ContrastPickerBase.repaint();
			}
		}

	}

	/**
	 * On release the position is copied again without a hit test, and the label text is not
	 * updated.
	 */
	public void mouseReleased(MouseEvent e) {
		if (myOwner.ContrastPickerPanel.isEnabled()) {
			myOwner.ContrastX = myOwner.Contrast_Picker1.getCurrentx();
			myOwner.ContrastY = myOwner.Contrast_Picker1.getCurrenty();
			myOwner.ViewUpdateTimer.restart();
			myOwner.ContrastTimer.start();
			myOwner.ActiveBlendSource.setContrasts(myOwner.ContrastX, myOwner.ContrastY);
			myOwner.ContrastPickerPanel.repaint();
			myOwner.ContrastPickerBase.repaint();
		}
	}

}
