/*
 * Shows a modal wait message under the application logo that the user cannot close. The
 * constructor loads the logo and waits for it so its size is known, then stacks the logo, a
 * 5-pixel strip and a fixed 55-pixel label row, all as wide as the logo. The Width and Height
 * fields end as the dialog's total size, which the overridden size getters hand to pack(). SetText
 * replaces the message while the dialog is open.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JProgressDialog extends JDialog implements WindowListener {
	
	int Width;
	int Height;

	private int 	LogoWidth;
	private int 	LogoHeight;
	private JLabel WorkingLabel;
	Image LoadBuffer;

	public JProgressDialog(JFrame frame, File _RootFolder) {
		// Modal: showing it blocks the calling thread until other code hides or disposes it.
		super(frame, PhotoArtMaster.FULLAPPTITLE, true);
		
		File sourcef=new File(_RootFolder+"/images/logo300.jpg");

		// Read the source file as an image
		LoadBuffer = getToolkit().createImage(sourcef.toString());
		// Toolkit loading is asynchronous; without this wait the width and height below could be
		// -1.
		waitForImage(LoadBuffer, this);
		
		LogoWidth=LoadBuffer.getWidth(this);
		LogoHeight=LoadBuffer.getHeight(this);
			
		JPanel LogoPanel=new JPanel() {
			public void paintComponent(Graphics g) {
				((Graphics2D)g).drawImage(LoadBuffer, 0,0,JProgressDialog.this); } };
		LogoPanel.setPreferredSize(new Dimension(LogoWidth, LogoHeight));	
		LogoPanel.setMaximumSize(new Dimension(LogoWidth, LogoHeight));
		LogoPanel.setMinimumSize(new Dimension(LogoWidth, LogoHeight));
	
		/* strip panel */ 
		Width=LogoWidth;
		Height=5;
		JPanel StripPanel=new JPanel() {	
			public void paintComponent(Graphics g2) {
				Graphics2D g = (Graphics2D)g2;
				g.setColor(new Color(250,230,160));
				// Runs at paint time, when Height holds the full dialog height; the fill is
				// clipped to the strip.
				g.fillRect(0,0,Width,Height); } };

		StripPanel.setPreferredSize(new Dimension(Width, Height));
		StripPanel.setMaximumSize(new Dimension(Width, Height));
		StripPanel.setMinimumSize(new Dimension(Width, Height));

		/* content panel */
		Height=55;
		JPanel ContentPanel = new JPanel();
		ContentPanel.setPreferredSize(new Dimension(Width, Height));
		ContentPanel.setMaximumSize(new Dimension(Width, Height));
		ContentPanel.setMinimumSize(new Dimension(Width, Height));
		ContentPanel.setLayout(new FlowLayout());
	
		WorkingLabel=new JLabel("Please wait. Generating Image... ",SwingConstants.LEFT);
		
		ContentPanel.add(WorkingLabel);
		
		// Final dialog height, e.g. 55+100+5 = 160 for a 100-pixel-high logo.
		Height = Height+LogoHeight+5;

		setResizable(false);

		/*Show dialog*/
		getContentPane().setLayout(new BoxLayout(getContentPane(),	BoxLayout.Y_AXIS));	
		getContentPane().add(LogoPanel);
		getContentPane().add(StripPanel);
		getContentPane().add(ContentPanel);
		
		// With the close button disabled and windowClosing empty, only code can dismiss the
		// dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		addWindowListener(this);
		
		pack();
		setLocationRelativeTo(frame);
		// The caller is responsible for showing the dialog
	}
	
	/**
	* wait for image to load.
	*/
	public boolean waitForImage(Image image, Component component) {
		MediaTracker tracker = new MediaTracker(component);
		tracker.addImage(image, 0);
		try {
			tracker.waitForAll();
		} catch (InterruptedException ie) {}
		return !tracker.isErrorAny();
	}

	public void SetText(String NewText) {
		WorkingLabel.setText(NewText);
		// pack() lays out the new label again, but the overridden getters keep the window at the
		// fixed Width by Height, so a longer message gets no extra room.
		pack();
		repaint(); 	}
	
	public Dimension getPreferredSize() 
				{ return(new Dimension(Width, Height)); }
	public Dimension getMaximumSize() 
				{ return(new Dimension(Width, Height)); }
	public Dimension getMinimumSize() 
				{ return(new Dimension(Width, Height)); }

	public void windowDeactivated(WindowEvent evt) { }
	public void windowClosed(WindowEvent evt) {}
	public void windowDeiconified(WindowEvent evt) {}
	public void windowOpened(WindowEvent evt) {}
	public void windowIconified(WindowEvent evt) { }
	public void windowClosing(WindowEvent evt) {}
	public void windowActivated(WindowEvent evt) {}
}
//!	---------------------	end of JProgressDialog ----------------------------------- */
