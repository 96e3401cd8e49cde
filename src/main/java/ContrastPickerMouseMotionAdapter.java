/*
 * Drag counterpart of the contrast picker's press handler. While the panel is enabled and
 * CPLeftMouseDragged accepts the point, it copies the picker position into ContrastX and ContrastY
 * and sends it to the blend source. It then restarts the timers and refreshes the label.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ContrastPickerMouseMotionAdapter extends MouseMotionAdapter {
	ContrastPickerMouseMotionAdapter(InteractiveBlender myOwnerIn) {
		super();
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void mouseDragged(MouseEvent e) {

		if (myOwner.ContrastPickerPanel.isEnabled()) {
			if (myOwner.Contrast_Picker1.CPLeftMouseDragged(e.getX(), e.getY())) {
				myOwner.ContrastX = myOwner.Contrast_Picker1.getCurrentx();
				myOwner.ContrastY = myOwner.Contrast_Picker1.getCurrenty();
				myOwner.ActiveBlendSource.setContrasts(myOwner.ContrastX, myOwner.ContrastY);
				myOwner.ViewUpdateTimer.restart();
				myOwner.ContrastTimer.start();
				// Same formatting as on press: x times 50 and 100 minus y, with an x of -1 shown
				// as 96.
				if (myOwner.ContrastX != -1) {
					myOwner.ContrastValues.setText("(" + (new Integer((int) (50 * myOwner.ContrastX))).toString() + "," + (new Integer(100 - (int) myOwner.ContrastY)).toString() + ")");
				} else {
					myOwner.ContrastValues.setText("(" + (new Integer(96)).toString() + "," + (new Integer(100 - (int) myOwner.ContrastY)).toString() + ")");
				}
			}
		}

		// These repaints run on every drag, even when the panel is disabled or the point was
		// rejected.
		myOwner.ContrastPickerPanel.repaint();
		myOwner.ContrastPickerBase.repaint();
	}

}
