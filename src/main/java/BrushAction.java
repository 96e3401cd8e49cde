/*
 * Selects the brush tool on the shared InteractiveBlender. It first restores the colour bytes if
 * the grey preview is on, then clears clone and offset state and, unless Shift is held, calls
 * ActionAccept. It may undo one entry before swapping the working panel's mouse listeners to the
 * painting listener and setting the brush cursor and label.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class BrushAction extends PhotoArtMasterAbstractAction {

	BrushAction(InteractiveBlender myOwnerIn, File imageDirWorkIn, String iconNameIn, Component componentIn, String descriptionIn) {
		super(imageDirWorkIn, iconNameIn, componentIn, descriptionIn);
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void actionPerformed(ActionEvent e) {
		// While grey is active, WorkingImageGreyByteArray holds the colour copy saved by
		// GreyAction, so copying it back restores the colour image before painting begins.
		if (myOwner.greyActionPressed) {
			System.arraycopy(myOwner.WorkingImageGreyByteArray, 0, myOwner.WorkingImageByteArray, 0, myOwner.WorkingImageByteArray.length);
			myOwner.greyActionPressed = false;
			myOwner.GreyButton.setSelected(false);
			myOwner.WorkingView.updateView();
			myOwner.ResetCount = 0;
		}
		myOwner.ApplicationContainer.ColourSelected(false);
		myOwner.ActiveBlendSource.setCloneTarget(false);
		myOwner.UseOffset = false;
		myOwner.offset = 0;
		myOwner.offsetx = 0;
		myOwner.offsety = 0;
		myOwner.flattenAction.setEnabled(true);
		myOwner.maskInverseAction.setEnabled(true);
		if (!myOwner.ShiftDown) {
			myOwner.ActionAccept();
		}
		// When every slot of IndicesList is in use and the last ActiveAccept entry has type 0,
		// ActionUndo is called; ActiveAccept must be non-empty here or get throws.
		if (myOwner.UsedIndices == myOwner.IndicesList.length) {
			if (((BlendAction) myOwner.ActiveAccept.get(myOwner.ActiveAccept.size() - 1)).getType() == 0) {
				myOwner.ActionUndo();
			}
		}
		myOwner.changeAction();
		// The previous tool's listener is removed from both the mouse and motion lists before the
		// painting listener is added, so only one tool receives events.
		if (myOwner.ActiveMouseInputListener != null) {
			myOwner.WorkingPanel.removeMouseListener(myOwner.ActiveMouseInputListener);
			myOwner.WorkingPanel.removeMouseMotionListener(myOwner.ActiveMouseInputListener);
		}
		myOwner.ActiveMouseInputListener = myOwner.PaintingMouseListener;
		myOwner.WorkingPanel.addMouseListener(myOwner.ActiveMouseInputListener);
		myOwner.WorkingPanel.addMouseMotionListener(myOwner.ActiveMouseInputListener);
		myOwner.FloodFillActionPerformed();
		myOwner.DropperPickerActionPerformed();
		myOwner.ToolText.setText("Brush");
		myOwner.WorkingPanel.setCursor(myOwner.CurrentBrushCursor);
		myOwner.ColorPickerPanel.repaint();
	}
}
