import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Creates the PhotoArtMaster Warp application
 */
public class PhotoArtMasterWarp implements IWarpContainer {
    
	//Class Variables
	
    private static PhotoArtMasterWarp Warper = null;
    /**
     * Built last in the constructor and given this object as its container, so its component calls
     * pass through the forwarding methods below.
     */
    private InteractiveWarp ActiveWarpUI;
    private IContainer ApplicationContainer;
    private JPanel WarpControlsPanel;
    private JPanel ImagePane;//center panel where image is displayed for editing
    private JPanel SpazPanel;
    JComponent[] WarperMenubarComponents;
    private JPanel LeftMountPanel;
    private JPanel RightMountPanel;
    private JPanel BottomMountPanel;
    private int ThumbnailWidth;
    private int ThumbnailHeight;
    private int EditWidth;
    private int EditHeight;
    private int PrintWidth;
    private int PrintHeight;
    private int ScreenWidth;
    private int ScreenHeight;
    private PhotoArtMasterImage Image;
    private BufferedImage WorkingImage;
    private JMenuBar ApplicationMenubar;
    private PhotoArtMasterToolbar ApplicationToolbar;
    private ScaleRatio EditScale;
    private File RootPath;
    
    private JProgressDialogModeless Progress;
    PhotoArtMasterHtmlPane WarpHints1;
    PhotoArtMasterHtmlPane WarpHints2;
    
    /**
     * Fixed text that showAboutBox always displays.
     */
    static final String ABOUTMSG = "PhotoArtMaster\n" + "Brought to you by" + "\n" +
								   "Alan Brooks\n" + "Carla Dunmore\n" + "Evan Fairley\n" +
								   "Gina Holt\n" + "Ivan Jessop\n" + "Kara Lindqvist\n" +
								   "Milo Nash\n" + "Olive Prentice\n" + "Quentin Rowe\n" +
								   "Ursula Vance";
    
    /**
     * Class Constructor
     * @param ctrlPanel - the leftmost contoller for buttons
     * @param cCons - Constraints for leftmost panel for use with a GridBagLayout
     * @param bigPanel - The largest center panel where images are displayed for editing
     * @param bCons - Constraints for the center panel for use with a GridBagLayout
     * @param spazPanel - The small bottom panel
     * @param sCons - Constraints for the bottom panel for use with a GridBagLayout
     * @param cResPath - The path to the root of the entire application
     * @param inputImg - The image to load into the editor
     * @param scrSize - The screen size (not used)
     * @param codeBase - The code base (not used)
     * @param editorContainer - The container hosting this sub-application
     * @throws Exception if the log files cannot be opened or the components cannot be added
     */
    private PhotoArtMasterWarp(JPanel ctrlPanel,
    						   GridBagConstraints cCons,
    						   JPanel bigPanel,
    						   GridBagConstraints bCons,
    						   JPanel spazPanel,
    						   GridBagConstraints sCons,
    						   File cResPath,
    						   PhotoArtMasterImage inputImg,
    						   Dimension scrSize,
    						   URL codeBase,
    						   IContainer editorContainer) throws Exception {
    	
    	
        // RootPath must be set first, because the log files, the progress dialog and the help
        // panes all resolve against it.
        RootPath = cResPath;
        
        PrintStream errStr = null;
        PrintStream outStr = null;
        
        // The log paths are joined with a slash separator. FileOutputStream truncates, so each
        // start overwrites the previous logs.
        outStr = new PrintStream(new FileOutputStream(RootPath + "/WarpOut.log"));
        errStr = new PrintStream(new FileOutputStream(RootPath + "/WarpErr.log"));
        
        // This redirection is JVM-wide. From here on, every System.out and System.err write in the
        // program goes to these files, including the stack traces printed by WarperStart and
        // Close. A failure before this point still prints to the original streams.
        System.setOut(outStr);
        System.setErr(errStr);
        // The dialog is opened before the panels are built and closed at the end of the
        // constructor, so it covers the whole setup.
        Progress = new JProgressDialogModeless(editorContainer.getParentFrame(), RootPath);
        Progress.SetText("Starting Preparation...");
        Progress.show();
        ApplicationContainer = editorContainer;
        LeftMountPanel = ctrlPanel;
        RightMountPanel = bigPanel;
        BottomMountPanel = spazPanel;
        ImagePane = new JPanel();
        // Each new panel copies its mount panel's current size as its preferred, minimum and
        // maximum size. A mount panel that has not been laid out yet is 0 x 0, and so is the new
        // panel.
        ImagePane.setPreferredSize(new Dimension(bigPanel.getWidth(),bigPanel.getHeight()));
        ImagePane.setMaximumSize(new Dimension(bigPanel.getWidth(),bigPanel.getHeight()));
        ImagePane.setMinimumSize(new Dimension(bigPanel.getWidth(),bigPanel.getHeight()));
        // Components are added through the host container rather than straight into the mount
        // panels.
        ApplicationContainer.safeAddComponent(ImagePane,bigPanel,bCons);
        WarpControlsPanel = new JPanel();
        WarpControlsPanel.setPreferredSize(new Dimension(ctrlPanel.getWidth(),ctrlPanel.getHeight()));
        WarpControlsPanel.setMaximumSize(new Dimension(ctrlPanel.getWidth(),ctrlPanel.getHeight()));
        WarpControlsPanel.setMinimumSize(new Dimension(ctrlPanel.getWidth(),ctrlPanel.getHeight()));
        ApplicationContainer.safeAddComponent(WarpControlsPanel,ctrlPanel,cCons);
        SpazPanel = new JPanel();
        SpazPanel.setPreferredSize(new Dimension(spazPanel.getWidth(),spazPanel.getHeight()));
        SpazPanel.setMaximumSize(new Dimension(spazPanel.getWidth(),spazPanel.getHeight()));
        SpazPanel.setMinimumSize(new Dimension(spazPanel.getWidth(),spazPanel.getHeight()));
        ApplicationContainer.safeAddComponent(SpazPanel,spazPanel,sCons);
        
        
        ApplicationMenubar = ApplicationContainer.getApplicationMenubar();          
        ApplicationToolbar = ApplicationContainer.getApplicationToolbar();
        // Help pages are resolved relative to RootPath. The first goes in the controls panel, the
        // second in the bottom panel.
        WarpHints1 = new PhotoArtMasterHtmlPane(RootPath,WarpControlsPanel,"HelpFiles/tocwarp1.html");
        WarpControlsPanel.add(WarpHints1);
        WarpHints2 = new PhotoArtMasterHtmlPane(RootPath,SpazPanel,"HelpFiles/tocwarp2.html");
        SpazPanel.add(WarpHints2);
        ActiveWarpUI = new InteractiveWarp(WarpControlsPanel,ImagePane,SpazPanel,cResPath,inputImg,this);
        Progress.dispose();
    }//PhotoArtMasterWarp
    
    /**
     * Static method to start the PhotoArtMaster Warp instance, it is here to catch exceptions
     * from the class constructor and report them.
     * @param ctrlPanel - the leftmost contoller for buttons
     * @param cCons - Constraints for leftmost panel for use with a GridBagLayout
     * @param bigPanel - The largest center panel where images are displayed for editing
     * @param bCons - Constraints for the center panel for use with a GridBagLayout
     * @param spazPanel - The small bottom panel
     * @param sCons - Constraints for the bottom panel for use with a GridBagLayout
     * @param cResPath - The path to the root of the entire application
     * @param inputImg - The image to load into the editor
     * @param scrSize - The screen size (not used)
     * @param codeBase - The code base (not used)
     * @param editorContainer - The container hosting this sub-application
     */
    static void WarperStart(JPanel ctrlPanel,
			   GridBagConstraints cCons,
			   JPanel bigPanel,
			   GridBagConstraints bCons,
			   JPanel spazPanel,
			   GridBagConstraints sCons,
			   File cResPath,
			   PhotoArtMasterImage inputImg,
			   Dimension scrSize,
			   java.net.URL codeBase,
			   IContainer editorContainer){

    	
    	// Any failure is only printed. Warper then keeps its previous value, which is null on
    	// first use, and the caller is not told.
    	try{
    		
    		Warper = new PhotoArtMasterWarp(ctrlPanel, cCons, bigPanel, bCons, spazPanel, 
    									    sCons, cResPath, inputImg, scrSize, codeBase, 
    									    editorContainer);
    	
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }//WarperStart
    
    /**
     * Calls for the clear up and end of application
     * @param pArtMaster - the image being edited
     */    
    public void Close(PhotoArtMasterImage pArtMaster){
    	
    	try{
    		// Clears the shared toolbar and menubar, the three mount panels and both hint panes
    		// before handing the image back. An exception from any step skips the rest, including
    		// closeSubApplication.
    		ApplicationContainer.safeRemoveAllComponents(ApplicationToolbar);
    		ApplicationContainer.safeRemoveAllComponents(ApplicationMenubar);
    		ApplicationContainer.safeRemoveAllComponents(LeftMountPanel);
    		ApplicationContainer.safeRemoveAllComponents(RightMountPanel);
    		ApplicationContainer.safeRemoveAllComponents(BottomMountPanel);
    		ApplicationContainer.safeRemoveAllComponents(WarpHints1);
    		ApplicationContainer.safeRemoveAllComponents(WarpHints2);
    		// The host receives the edited image together with this tool's id.
    		ApplicationContainer.closeSubApplication(pArtMaster,PhotoArtMaster.WARP_SUB_APPLICATION_ID);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    }//Close
    
    /*
     * Shows the help document in a screen-sized frame
     */
    public boolean helpActionPerformed(ActionEvent e){
		// Opens a new frame on every call. Returns false only when building it throws.
		try{
			JPanel panel = new JPanel();
			// The panel and the pane are both given the full screen size, and pack sizes the frame
			// around them, so the frame is at least screen-sized.
			int theScreenWidth = (int) panel.getToolkit().getScreenSize().getWidth();
			int theScreenHeight = (int) panel.getToolkit().getScreenSize().getHeight();
			JPanel helpPanel = new JPanel();
			helpPanel.setPreferredSize(new Dimension(theScreenWidth,theScreenHeight));
			helpPanel.setMaximumSize(new Dimension(theScreenWidth,theScreenHeight));
			helpPanel.setMinimumSize(new Dimension(theScreenWidth,theScreenHeight));
			JFrame helpFrame = new JFrame();
			PhotoArtMasterHtmlPane htmlPane = new PhotoArtMasterHtmlPane(RootPath,helpPanel, "HelpFiles/help.html");
			htmlPane.setPreferredSize(new Dimension(theScreenWidth,theScreenHeight));
			htmlPane.setMaximumSize(new Dimension(theScreenWidth,theScreenHeight));
			htmlPane.setMinimumSize(new Dimension(theScreenWidth,theScreenHeight));
			helpFrame.getContentPane().add(htmlPane);
			helpFrame.pack();
			helpFrame.show();
		}catch(Exception em){
			em.printStackTrace();
			return(false);
		}
		return(true);
	}//helpActionPerformed
	
	/**
	 * Just displays the about box for the interface
	 */	
    public void showAboutBox(String message){
		JOptionPane.showMessageDialog(new JPanel() ,PhotoArtMasterWarp.ABOUTMSG);
    }//showAboutBox

    @SuppressWarnings("unused")
	private void Clear(){
	}//Clear
    
	/**
	 * From here on, calls forward unchanged to the host container, so parts given this object as
	 * their container act on the host's UI.
	 */
	public void safeAddComponent(JComponent comp, Container parent) throws Exception{
    	ApplicationContainer.safeAddComponent(comp,parent);
    }//safeAddComponent
    
	public void safeAddComponent(JComponent comp, Container parent,Object constraints) throws Exception{
    	ApplicationContainer.safeAddComponent(comp,parent,constraints);
    }//safeAddComponent
    
   	/**
   	 * No-op here; this tool has no sub-applications of its own to close.
   	 */
   	public void closeSubApplication(PhotoArtMasterImage thisEditImage,int appID){
    	//not required by this sub-application
    }//closeSubApplication
    
   	public void safeAddComponent(JComponent comp, Container parent,boolean overWrite) throws Exception{
   		ApplicationContainer.safeAddComponent(comp,parent,overWrite);
   	}//safeAddComponent
   	
   	public void safeAddComponent(JComponent comp, Container parent,Object constraints,boolean overWrite) throws Exception{
    	ApplicationContainer.safeAddComponent(comp,parent,constraints,overWrite);
   	}//safeAddComponent
   	
   	public void safeRemoveComponent(JComponent comp, Container parent) throws Exception{
   		ApplicationContainer.safeRemoveComponent(comp,parent);
   	}//safeRemoveComponent
   	
   	public JComponent[] safeRemoveAllComponents(Container parent) throws Exception{
   		return(ApplicationContainer.safeRemoveAllComponents(parent));
   	}//safeRemoveAllComponents
   	
   	public void safeSetViewPort(JComponent comp, JScrollPane parent) throws Exception{
   		ApplicationContainer.safeSetViewPort(comp,parent);
   	}//safeSetViewPort
   	
   	public EventListener[] setApplicationWindowListener(WindowListener wl) throws Exception{
    	return(ApplicationContainer.setApplicationWindowListener(wl));
    }//setApplicationWindowListener
   	
   	public int setApplicationCursor(int cType) throws Exception{
   		return(ApplicationContainer.setApplicationCursor(cType));
   	}//setApplicationCursor
   	
   	public String setApplicationText(String newValue) throws Exception{
   		return(ApplicationContainer.setApplicationText(newValue));
    }//setApplicationText
   	
   	public JMenuBar getApplicationMenubar() throws Exception{
   		return(ApplicationContainer.getApplicationMenubar());
   	}//getApplicationMenubar
   	
   	public PhotoArtMasterToolbar getApplicationToolbar() throws Exception{
   		return(ApplicationContainer.getApplicationToolbar());
   	}//getApplicationToolbar
   	
   	public JFrame getParentFrame(){
    	return(ApplicationContainer.getParentFrame());
    }//getParentFrame
    
}//PhotoArtMasterWarp
