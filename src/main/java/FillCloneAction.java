/*
 * Selects the fill-clone tool when the active blend source has type 0. It restores colour bytes,
 * calls FloodFillActionPerformed, installs FloodFillMouseListener and, unless Shift is held, calls
 * ActionAccept. It then marks the source as clone target and sets flatten, mask-inverse, similar
 * and the offsets by the FillCloneButton state. allAction is enabled in every case.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

class FillCloneAction extends PhotoArtMasterAbstractAction {

	FillCloneAction(InteractiveBlender myOwnerIn, File imageDirWorkIn, String iconNameIn, Component componentIn, String descriptionIn) {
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
		myOwner.ToolText.setText("Fill Clone");
		myOwner.FloodFillActionPerformed();
		// For any other source type, only the grey restore, the label, the fill hook and the
		// allAction enabling take effect.
		if (myOwner.ActiveBlendSource.getType() == 0) {
			if (myOwner.ActiveMouseInputListener != null) {
				myOwner.WorkingPanel.removeMouseListener(myOwner.ActiveMouseInputListener);
				myOwner.WorkingPanel.removeMouseMotionListener(myOwner.ActiveMouseInputListener);
			}
			myOwner.ActiveMouseInputListener = myOwner.FloodFillMouseListener;
			myOwner.WorkingPanel.addMouseListener(myOwner.ActiveMouseInputListener);
			myOwner.WorkingPanel.addMouseMotionListener(myOwner.ActiveMouseInputListener);
			if (!myOwner.ShiftDown) {
				myOwner.ActionAccept();
			}
			myOwner.ActiveBlendSource.setCloneTarget(true);
			// With FillCloneButton selected, flatten, mask-inverse and similar are disabled, and
			// UseOffset starts with all offsets at zero.
			if (myOwner.FillCloneButton.isSelected()) {
				myOwner.flattenAction.setEnabled(false);
				myOwner.ApplicationContainer.ColourSelected(true);
				myOwner.maskInverseAction.setEnabled(false);
				myOwner.similarAction.setEnabled(false);
				myOwner.ColorPickerPanel.repaint();
				myOwner.UseOffset = true;
				myOwner.offset = 0;
				myOwner.offsetx = 0;
				myOwner.offsety = 0;
				myOwner.DropperPickerActionPerformed();
				// The flood cursor is set only while the parent frame is not showing the wait
				// cursor, so a busy indicator is not replaced.
				if (myOwner.ApplicationContainer.getParentFrame().getCursor().getType() != Cursor.WAIT_CURSOR) {
					myOwner.WorkingPanel.setCursor(myOwner.FloodCursor);
				}
			} else {
				myOwner.flattenAction.setEnabled(true);
				myOwner.maskInverseAction.setEnabled(true);
				myOwner.similarAction.setEnabled(true);
				myOwner.ColorPickerPanel.repaint();
				myOwner.UseOffset = false;
				myOwner.offset = 0;
				myOwner.offsetx = 0;
				myOwner.offsety = 0;
			}
		}
		myOwner.allAction.setEnabled(true);
	}
}
