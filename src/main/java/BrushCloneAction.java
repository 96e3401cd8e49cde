/*
 * Selects the brush-clone tool, but only when the active blend source reports type 0. It restores
 * colour bytes from the grey copy, installs the painting mouse listener and, unless Shift is held,
 * calls ActionAccept. It then marks the blend source as clone target and sets the actions and
 * offsets according to whether CloneButton is selected.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class BrushCloneAction extends PhotoArtMasterAbstractAction {

	BrushCloneAction(InteractiveBlender myOwnerIn, File imageDirWorkIn, String iconNameIn, Component componentIn, String descriptionIn) {
		super(imageDirWorkIn, iconNameIn, componentIn, descriptionIn);
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void actionPerformed(ActionEvent e) {
		if (myOwner.greyActionPressed) {
			System.arraycopy(myOwner.WorkingImageGreyByteArray, 0, myOwner.WorkingImageByteArray, 0, myOwner.WorkingImageByteArray.length);
			myOwner.greyActionPressed = false;
			myOwner.GreyButton.setSelected(false);
			myOwner.WorkingView.updateView();
			myOwner.ResetCount = 0;
		}
		// All tool switching sits inside this check, so a source of any other type leaves the
		// current tool, listener and label unchanged; only the grey restore above still happens.
		if (myOwner.ActiveBlendSource.getType() == 0) {
			myOwner.ToolText.setText("Brush Clone");
			if (myOwner.ActiveMouseInputListener != null) {
				myOwner.WorkingPanel.removeMouseListener(myOwner.ActiveMouseInputListener);
				myOwner.WorkingPanel.removeMouseMotionListener(myOwner.ActiveMouseInputListener);
			}
			myOwner.ActiveMouseInputListener = myOwner.PaintingMouseListener;
			myOwner.WorkingPanel.addMouseListener(myOwner.ActiveMouseInputListener);
			myOwner.WorkingPanel.addMouseMotionListener(myOwner.ActiveMouseInputListener);
			if (!myOwner.ShiftDown) {
				myOwner.ActionAccept();
			}
			myOwner.ActiveBlendSource.setCloneTarget(true);
			// With CloneButton selected, flatten, mask-inverse and similar are disabled, the
			// container's colour-selected flag is set, and UseOffset turns on with all offsets at
			// zero.
			if (myOwner.CloneButton.isSelected()) {
				myOwner.flattenAction.setEnabled(false);
				myOwner.ApplicationContainer.ColourSelected(true);
				myOwner.maskInverseAction.setEnabled(false);
				myOwner.similarAction.setEnabled(false);
				myOwner.ColorPickerPanel.repaint();
				myOwner.UseOffset = true;
				myOwner.offset = 0;
				myOwner.offsetx = 0;
				myOwner.offsety = 0;
				myOwner.FloodFillActionPerformed();
				myOwner.DropperPickerActionPerformed();
			} else {
				myOwner.flattenAction.setEnabled(true);
				myOwner.maskInverseAction.setEnabled(true);
				myOwner.similarAction.setEnabled(false);
				myOwner.ColorPickerPanel.repaint();
				myOwner.UseOffset = false;
				myOwner.offset = 0;
				myOwner.offsetx = 0;
				myOwner.offsety = 0;
			}
			myOwner.WorkingPanel.setCursor(myOwner.CurrentBrushCursor);
		}
	}
}
