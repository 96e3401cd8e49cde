/*
 * Selects the eraser tool. It clears clone and offset state, enables flatten and mask-inverse, and
 * may undo one entry. It then installs the painting mouse listener and sets the brush cursor and
 * the Eraser label. Unlike the brush action, it neither restores grey bytes nor calls
 * ActionAccept.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

class EraserAction extends PhotoArtMasterAbstractAction {

	EraserAction(InteractiveBlender myOwnerIn, File imageDirWorkIn, String iconNameIn, Component componentIn, String descriptionIn) {
		super(imageDirWorkIn, iconNameIn, componentIn, descriptionIn);
		myOwner = myOwnerIn;
	}

	InteractiveBlender myOwner;

	public void actionPerformed(ActionEvent e) {
		myOwner.ApplicationContainer.ColourSelected(false);
		myOwner.ActiveBlendSource.setCloneTarget(false);
		myOwner.UseOffset = false;
		myOwner.offset = 0;
		myOwner.offsetx = 0;
		myOwner.offsety = 0;
		myOwner.flattenAction.setEnabled(true);
		myOwner.maskInverseAction.setEnabled(true);
		// If IndicesList is fully used and the last ActiveAccept entry has type 0, ActionUndo
		// runs; this needs ActiveAccept to be non-empty.
		if (myOwner.UsedIndices == myOwner.IndicesList.length) {
			if (((BlendAction) myOwner.ActiveAccept.get(myOwner.ActiveAccept.size() - 1)).getType() == 0) {
				myOwner.ActionUndo();
			}
		}
		myOwner.changeAction();
		if (myOwner.ActiveMouseInputListener != null) {
			myOwner.WorkingPanel.removeMouseListener(myOwner.ActiveMouseInputListener);
			myOwner.WorkingPanel.removeMouseMotionListener(myOwner.ActiveMouseInputListener);
		}
		// The eraser uses the same PaintingMouseListener as the brush and clone tools.
		myOwner.ActiveMouseInputListener = myOwner.PaintingMouseListener;
		myOwner.WorkingPanel.addMouseListener(myOwner.ActiveMouseInputListener);
		myOwner.WorkingPanel.addMouseMotionListener(myOwner.ActiveMouseInputListener);
		myOwner.FloodFillActionPerformed();
		myOwner.DropperPickerActionPerformed();
		myOwner.ToolText.setText("Eraser");
		myOwner.WorkingPanel.setCursor(myOwner.CurrentBrushCursor);
		myOwner.ColorPickerPanel.repaint();
	}
}
