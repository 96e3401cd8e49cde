/*
 * Decides what closing the main window does. When PhotoArtMaster.SAVE is false the program exits
 * at once. Otherwise it asks whether to save, calling the work a project or a canvas according to
 * PROJECTSDISABLED.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

class PhotoArtMasterWindowListener extends WindowAdapter {
	private final PhotoArtMaster owner;

	PhotoArtMasterWindowListener(PhotoArtMaster owner) {
		this.owner = owner;
	}
        public void windowClosing (WindowEvent we) {
		if (PhotoArtMaster.SAVE) {
                    Object[] options;
                    int n;
                    if (!PhotoArtMaster.PROJECTSDISABLED) {
			options = new Object[] { "Yes", "No", "Cancel" };
			// Cancel, options[2], is the default button, so pressing Enter keeps the window open.
			n = JOptionPane.showOptionDialog(owner,
                            "Do you want to save the current project?",
                            "PhotoArtMaster", JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null, options,
                            options[2]);
                    } else {
			options = new Object[] { "Yes", "No", "Cancel" };
			n = JOptionPane.showOptionDialog(owner,
                            "Do you want to save the current canvas?",
                            "PhotoArtMaster", JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null, options,
                            options[2]);
		    }
                    // the dialog returns the index of the chosen option, Yes, No or Cancel; closing
                    // the dialog returns CLOSED_OPTION, matches no case and keeps the window open
                    switch (n) {
			// Yes saves TestImage, as a JPEG when projects are disabled and as a project
			// otherwise, and then exits once the save call returns.
			case JOptionPane.YES_OPTION:
                            if (PhotoArtMaster.PROJECTSDISABLED)
                                owner.saveJPEG(owner.TestImage);
                            else
                                owner.saveProject(owner.TestImage);
			    System.exit(0);
			    break;
			// No exits without saving.
			case JOptionPane.NO_OPTION:
			    System.exit(0);
			    break;
			case JOptionPane.CANCEL_OPTION:
			    break;
                    }
		} else {
                    System.exit(0);
		}
	}
}
