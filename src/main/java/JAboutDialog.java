/*
 * Builds a modal about box that stacks a logo image, a thin colored strip, an HTML text pane and
 * an OK button vertically, all sized by hand. Each constructor loads the logo and waits for it
 * with waitForImage so its pixel size is known, then derives every panel size from that width. The
 * Width and Height fields change step by step and end as the whole dialog size, which the
 * overridden size getters hand to pack(). The first constructor picks one of three image files by
 * style number and decodes it through readAsBufferedImage; the second reads a fixed path through
 * the toolkit. A Control+Shift click on the dialog advances a style counter held on
 * PhotoArtMaster.
 */
import com.sun.image.codec.jpeg.JPEGCodec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JAboutDialog extends JDialog implements WindowListener,MouseListener {

	/**
	 * Read both by the strip's paint code and by the three size getters, so their values when
	 * construction ends set the dialog's size.
	 */
	int Width;
	int Height;

	private int 	LogoWidth;
	private int 	LogoHeight;
	private JLabel WorkingLabel;
	/**
	 * Logo drawn at the origin on every repaint of the logo panel; its loaded size fixes LogoWidth
	 * and LogoHeight.
	 */
	Image LoadBuffer;

	JPanel ContentPanel;
	JPanel LogoPanel;
	JPanel StripPanel;
	JScrollPane sp;

	PhotoArtMasterHtmlPane pane;
	File RootFolder;

	JPanel ContentPanel2;
	private Image LoadBuffer2;
	private Image LoadBuffer3;
	int h1;
	int w1;
	int h2;
	int w2;

	public JAboutDialog(JFrame frame, File _RootFolder, int aboutStyle) {
		super(frame, PhotoArtMaster.FULLAPPTITLE, true);

		RootFolder=_RootFolder;

		String imgfile = "/images/logo300.jpg";
		// Any other style number, such as 0, keeps the logo path; styles 1 and 2 swap in the data
		// files, which are still decoded as JPEG below.
		if (aboutStyle==1) imgfile = "/abt1.dat";
		if (aboutStyle==2) imgfile = "/abt2.dat";

		// Create the ImageSrc
		BufferedImage decodedImage = JAboutDialog.readAsBufferedImage(_RootFolder+imgfile);
		// A toolkit Image built from the producer may be prepared asynchronously, which is why the
		// MediaTracker wait follows before its size is read.
		ImageProducer BGimageSrc = decodedImage.getSource();
		LoadBuffer = getToolkit().createImage(BGimageSrc);
		waitForImage(LoadBuffer, this);

		// Valid only after the wait, since an image whose size is not yet known reports -1.
		LogoWidth=LoadBuffer.getWidth(this);
		LogoHeight=LoadBuffer.getHeight(this);
		LogoPanel=new JPanel() {
			public void paintComponent(Graphics g) {
				((Graphics2D)g).drawImage(LoadBuffer, 0,0,JAboutDialog.this);
			} };
		// Preferred, maximum and minimum are set equal so the Y-axis BoxLayout gives the logo
		// exactly its own size and never stretches it.
		LogoPanel.setPreferredSize(new Dimension(LogoWidth, LogoHeight));	
		LogoPanel.setMaximumSize(new Dimension(LogoWidth, LogoHeight));
		LogoPanel.setMinimumSize(new Dimension(LogoWidth, LogoHeight));

		/* strip panel */ 
		Width=LogoWidth;
		// Height is a running value: 5 for the strip here, 270 for the text area next, then totals
		// for the whole dialog.
		Height=5;
		StripPanel=new JPanel() {	
			public void paintComponent(Graphics g2) {
				Graphics2D g = (Graphics2D)g2;
				g.setColor(new Color(250,230,160));
				// Runs at paint time, when Height already holds the full dialog height; the fill
				// is clipped to the strip's 5-pixel bounds.
				g.fillRect(0,0,Width,Height); } };

		StripPanel.setPreferredSize(new Dimension(Width, Height));
		StripPanel.setMaximumSize(new Dimension(Width, Height));
		StripPanel.setMinimumSize(new Dimension(Width, Height));

		/* content panel */
		Height=270; // Initial size
		// Must fit the fixed 270-pixel-high text area, because the pane's scroll bars are turned
		// off.
		String AboutText	 = "<html>" +
		"<head>" + 
		"</head>" +
		"<body>" +
		"<center>" +
		"<p>" + PhotoArtMaster.FULLAPPTITLE + " 1.5, June 2003" +
		"<p>&copy; 2003 Examplesoft" +
		"<p>World wide patents granted and patents pending." +
		"<p>" +
		"<a href=\"http://www.examplesoft.example/\">www.examplesoft.example</a>" + 
		"</center>" +
		"</body></html>";

		String credits = "Examplesoft: PhotoArtMaster V 1.0, 2001\n\n" + 
		"Authors: Alex Sample, \n" +
		"Blake Sample, \n" +
		"Casey Sample, \n" +
		"Dana Sample, \n" +
		"Eli Sample.\n\n" + 
		"Protected by US patents: 5712807, 5917733, 5912826, 6081617. Patents pending.\n\n" + 
		"(c) Samplecorp all rights reserved.\n\n" + 
		"www.examplesoft.example\n";

		// Receives the strip panel, the logo width and the 270-pixel height current at this point,
		// plus the never-shown scroll bar policies.
		PhotoArtMasterHtmlPane pane = new PhotoArtMasterHtmlPane(AboutText,StripPanel, Width, Height, "",
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp = new JScrollPane(pane,JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);	



		// BorderLayout CENTER stretches the scroll pane over the whole fixed-size panel.
		ContentPanel = new JPanel();
		ContentPanel.setLayout(new BorderLayout());
		ContentPanel.setPreferredSize(new Dimension(Width, Height));
		ContentPanel.setMaximumSize(new Dimension(Width, Height));
		ContentPanel.setMinimumSize(new Dimension(Width, Height));
		ContentPanel.add(sp,BorderLayout.CENTER);
		ContentPanel.setBackground(new Color(200,200,255));

		// Adds the logo and the 5-pixel strip to the text area; with a 100-pixel-high logo this
		// gives 270+100+5 = 375.
		Height = Height+LogoHeight+5;

		setResizable(false);

		/*Show dialog*/
		getContentPane().setLayout(new BoxLayout(getContentPane(),	
				BoxLayout.Y_AXIS));	
		getContentPane().add(LogoPanel);
		getContentPane().add(StripPanel);
		getContentPane().add(ContentPanel);	
		// Two-pixel gap between the text area and the button row.
		getContentPane().add(Box.createVerticalStrut(2));	
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Disposing hides the dialog, which ends the modal wait of whoever showed it.
				dispose(); } });
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel);

		// Room for the strut and the button row; continuing the example, 375+55 = 430 is the final
		// height.
		Height=Height+55;

		addMouseListener(this);
		addWindowListener(this);

		// pack() takes the window size from the overridden getPreferredSize, so it must run after
		// Height reaches its final value; centering over the frame then uses that size.
		pack();
		setLocationRelativeTo(frame);
		// The caller is responsible for showing the dialog
	}

	//==============================================//
	// Alternative constructor                      //
	//==============================================//

	public JAboutDialog(JFrame frame, File _RootFolder) {
		// Same layout sequence as the first constructor, but with a fixed title, no style choice,
		// and the logo loaded by the toolkit without the JPEG decoder.
		super(frame, "PhotoArtMaster", true);

		RootFolder=_RootFolder;

		// The image path is the folder's string form followed by a slash-separated suffix.
		File sourcef=new File(_RootFolder+"/images/logo300.jpg");

		// Read the source file as an image
		LoadBuffer = getToolkit().createImage(sourcef.toString());
		// Toolkit.createImage returns at once and loads later, so this wait must come before the
		// size is read.
		waitForImage(LoadBuffer, this);

		LogoWidth=LoadBuffer.getWidth(this);
		LogoHeight=LoadBuffer.getHeight(this);
		LogoPanel=new JPanel() {
			public void paintComponent(Graphics g) {
				((Graphics2D)g).drawImage(LoadBuffer, 0,0,JAboutDialog.this);
			} };
		LogoPanel.setPreferredSize(new Dimension(LogoWidth, LogoHeight));	
		LogoPanel.setMaximumSize(new Dimension(LogoWidth, LogoHeight));
		LogoPanel.setMinimumSize(new Dimension(LogoWidth, LogoHeight));

		/* strip panel */ 
		Width=LogoWidth;
		Height=5;
		StripPanel=new JPanel() {	
			public void paintComponent(Graphics g2) {
				Graphics2D g = (Graphics2D)g2;
				g.setColor(new Color(250,230,160));
				g.fillRect(0,0,Width,Height); } };

		StripPanel.setPreferredSize(new Dimension(Width, Height));
		StripPanel.setMaximumSize(new Dimension(Width, Height));
		StripPanel.setMinimumSize(new Dimension(Width, Height));

		/* content panel */
		Height=270; // Initial size
		// Shorter text for this variant; the same fixed 270-pixel area and disabled scroll bars
		// apply.
		String AboutText	 = "<html> <head> </head> <body> <center>" +
		"<p>PhotoArtMaster. Release 1.1, November 2002<p>&copy; 2002 Examplesoft" + 
		"<p>Protected by patents secured and pending." +
		"<p> " +
		"<a href=\"http://www.examplesoft.example/\">www.examplesoft.example</a>" + 
		"</center></body></html>";

		String credits = "Examplesoft: PhotoArtMaster V 1.0, 2001\n\n" + 
		"Authors: Alex Sample, \n" +
		"Blake Sample, \n" +
		"Casey Sample, \n" +
		"Dana Sample, \n" +
		"Eli Sample.\n\n" + 
		"Protected by US patents: 5712807, 5917733, 5912826, 6081617. Patents pending.\n\n" + 
		"(c) Samplecorp all rights reserved.\n\n" + 
		"www.examplesoft.example\n";

		PhotoArtMasterHtmlPane pane = new PhotoArtMasterHtmlPane(AboutText,StripPanel, Width, Height, "",
				JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);					
		sp = new JScrollPane(pane,JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);	
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);	
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);	

		ContentPanel = new JPanel();
		ContentPanel.setLayout(new BorderLayout());
		ContentPanel.setPreferredSize(new Dimension(Width, Height));
		ContentPanel.setMaximumSize(new Dimension(Width, Height));
		ContentPanel.setMinimumSize(new Dimension(Width, Height));
		ContentPanel.add(sp,BorderLayout.CENTER);
		ContentPanel.setBackground(new Color(200,200,255));

		Height = Height+LogoHeight+5;

		setResizable(false);

		/*Show dialog*/
		getContentPane().setLayout(new BoxLayout(getContentPane(),	
				BoxLayout.Y_AXIS));	
		getContentPane().add(LogoPanel);
		getContentPane().add(StripPanel);
		getContentPane().add(ContentPanel);	
		getContentPane().add(Box.createVerticalStrut(2));	
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose(); } });
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel);

		Height=Height+55;

		addMouseListener(this);
		addWindowListener(this);

		pack();

		setLocationRelativeTo(frame);
		// The caller is responsible for showing the dialog
	}

	/**
	* wait for image to load.
	*/
	public boolean waitForImage(Image image, Component component) {
		// Blocks until the image is fully loaded or fails; an interrupt ends the wait early and is
		// swallowed, leaving the result to reflect only errors seen so far.
		MediaTracker tracker = new MediaTracker(component);
		tracker.addImage(image, 0);
		try {
			tracker.waitForAll();
		} catch (InterruptedException ie) {}
		// True when loading reported no error.
		return !tracker.isErrorAny();
	}

	public void SetText(String NewText) {
		WorkingLabel.setText(NewText);
		pack();
		repaint(); 	}

	/**
	 * All three return the running fields, so layout and pack() see one fixed size; a 300-wide
	 * logo 100 pixels high yields 300 by 430.
	 */
	public Dimension getPreferredSize() 
	{ return(new Dimension(Width, Height)); }
	public Dimension getMaximumSize() 
	{ return(new Dimension(Width, Height)); }
	public Dimension getMinimumSize() 
	{ return(new Dimension(Width, Height)); }

	/**
	 * Present to satisfy WindowListener; none of these callbacks acts.
	 */
	public void windowDeactivated(WindowEvent evt) { }
	public void windowClosed(WindowEvent evt) {}
	public void windowDeiconified(WindowEvent evt) {}
	public void windowOpened(WindowEvent evt) {}
	public void windowIconified(WindowEvent evt) { }
	public void windowClosing(WindowEvent evt) {}
	public void windowActivated(WindowEvent evt) {}
	public void mouseReleased(MouseEvent evt) {}
	public void mouseEntered(MouseEvent evt) {}
	/**
	 * Only a click with both Shift and Control held counts; the counter cycles 0, 1, 2, so 2
	 * becomes (2+1)%3 = 0, and the open dialog is not rebuilt.
	 */
	public void mouseClicked(MouseEvent evt) {
		if (evt.isShiftDown()&&evt.isControlDown()) {
		  PhotoArtMaster.newAboutStyle=(PhotoArtMaster.newAboutStyle+1)%3;
		}
	}
	public void mousePressed(MouseEvent evt) {}
	public void mouseExited(MouseEvent evt) {}
	
	
	/**
	 * This decodes a JPEG file into a BufferedImage. Any failure, including a missing file,
	 * returns null instead of throwing. The file is closed either way.
	 */
	public static BufferedImage readAsBufferedImage(String file) {
		BufferedImage image = null;
		try (FileInputStream fs = new FileInputStream(file)) {
			com.sun.image.codec.jpeg.JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(fs);
			// Decoding reads the JPEG data from the stream and returns the whole image in one
			// call.
			image = decoder.decodeAsBufferedImage(); }
		catch(Exception ex) {}
		return image;
	}
	
}
//!	---------------------	end of JAboutDialog ----------------------------------- */
