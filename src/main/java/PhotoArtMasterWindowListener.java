import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

class PhotoArtMasterWindowListener extends WindowAdapter {
	private final PhotoArtMaster owner;

	PhotoArtMasterWindowListener(PhotoArtMaster owner) {
		this.owner = owner;
	}
        /**
         * closing exits the JVM at once unless SAVE is set; then Yes saves and exits, No exits,
         * Cancel keeps the window open
         */
        public void windowClosing (WindowEvent we) {
		if (owner.SAVE) {
                    Object[] options;
                    int n;
                    if (!owner.PROJECTSDISABLED) {
			Object[] objects = { "Yes", "No", "Cancel" };
                        options = objects;
			// Cancel (options[2]) is the default button, so pressing Enter does not exit
			n = JOptionPane.showOptionDialog(owner,
                            "Do you want to save the current project?",
                            "PhotoArtMaster", JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null, options,
                            options[2]);
                    } else {
			Object[] objects = { "Yes", "No", "Cancel" };
                        options = objects;
			n = JOptionPane.showOptionDialog(owner,
                            "Do you want to save the current canvas?",
                            "PhotoArtMaster", JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null, options,
                            options[2]);
		    }
                    // the dialog returns an index into options, so 0, 1, 2 mean Yes, No, Cancel;
                    // closing the dialog returns -1, matches no case and keeps the window open
                    switch (n) {
			case 0:
                            if (owner.PROJECTSDISABLED)
                                owner.saveJPEG(owner.TestImage);
                            else
                                owner.saveProject(owner.TestImage);
			    System.exit(0);
			    break;
			case 1:
			    System.exit(0);
			    break;
			case 2:
			    break;
                    }
		} else {
                    System.exit(0);
		}
	}
}
