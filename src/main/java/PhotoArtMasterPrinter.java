/*
 * Runs the print sub-application inside the host application's three mount panels. It adds a
 * preview panel, a controls panel and a hint panel, and puts File and Help menus on the shared
 * menubar. PrinterStart builds each instance, which sends System.out and System.err to log files
 * under the root folder. It then hands the image and panels to an InteractivePrinter that the
 * shared PrinterJob uses as its Printable. Print and Page Setup share the PrinterJob and
 * PageFormat held as statics on PhotoArtMaster. Close saves five print adjustment values, empties
 * the panels and menus, and asks the host to close the sub-application.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PhotoArtMasterPrinter implements IPrinterContainer {

    /**
     * Latest printer built by PrinterStart. It is static so that the next construction can close
     * this one's log streams.
     */
    private static PhotoArtMasterPrinter Printer = null;
    
    // this is the ui that appears on the screen and the one that creates the printed output

    private InteractivePrinter ActivePrinterUI = null;

    // this printer's two log streams, closed when the next printer replaces them
    private PrintStream LogOut, LogErr;

    /**
     * Host container. The constructor, Close and each safe* and set* method forward their work to
     * it.
     */
    private IContainer ApplicationContainer;
    private JPanel PrintControlsPanel;
    private JPanel PreviewPanel;  
    
    private JPanel SpazPanel;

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

    private PhotoArtMasterImage ImageToBePrinted;

    /**
     * Set to the same object as ImageToBePrinted by BuildPrintPreviewEnvironment. It is passed to
     * InteractivePrinter and, from the Return menu item, to Close.
     */
    private java.awt.image.BufferedImage WorkingImage;

    private JMenuBar ApplicationMenubar;
    private PhotoArtMasterToolbar ApplicationToolbar ;
    private JButton pageSetupBtn, printBtn;
    PhotoArtMasterToolBtn PageSetupButton = null;
    PhotoArtMasterAbstractAction pageSetupAction = null;
    PhotoArtMasterToolBtn PrintButton = null;
    PhotoArtMasterAbstractAction printAction = null;
    PhotoArtMasterToolBtn CloseButton = null;
    PhotoArtMasterAbstractAction closeAction = null;
    PhotoArtMasterToolBtn helpButton = null;
    PhotoArtMasterAbstractAction helpAction = null;
    
    private File RootPath = null;   

    PhotoArtMasterHtmlPane PrintHints1;
    PhotoArtMasterHtmlPane PrintHints2;

    /**
     * Continue re-adds these to the menubar when the array is non-null and non-empty.
     */
    JComponent[] PrinterMenubarComponents = null;

    /**
     * Private, so PrinterStart is the only way in. The mount panels should already be laid out,
     * since their current widths and heights fix the size of each new panel. An exception here is
     * caught and printed by PrinterStart, which leaves Printer unchanged.
     */
    private PhotoArtMasterPrinter(JPanel LeftMountPanel, GridBagConstraints LeftMountPanelConstraints, JPanel RightMountPanel, GridBagConstraints RightMountPanelConstraints, JPanel BottomMountPanel, GridBagConstraints BottomMountPanelConstraints, File Root, PhotoArtMasterImage ImageToBePrinted, Dimension ScreenDimensions, URL iconURL, IContainer ApplicationContainer) throws Exception {

        RootPath = Root;

        this.ApplicationContainer = ApplicationContainer;

        PrintStream out = null;        
        // Log paths are joined with a slash. The streams are opened without append, so each
        // new printer truncates both logs.
        out = new PrintStream(new FileOutputStream(RootPath + "/PrinterOut.log"));
        PrintStream err = null;        
        err = new PrintStream(new FileOutputStream(RootPath + "/PrinterErr.log"));
        // The new streams are installed before the previous printer's streams are closed, so
        // System.out and System.err never point at a closed stream.
        System.setOut(out);
        System.setErr(err);
        if (Printer != null) {
            Printer.LogOut.close();
            Printer.LogErr.close();
        }
        LogOut = out;
        LogErr = err;

        // Logs the print adjustment values as they stand on entry, the same five that Close saves
        // to printColPrefs.dat.
        System.out.println( "PhotoArtMasterPrinter: globalRedPrintValue = " + PhotoArtMaster.globalRedPrintValue );
        System.out.println( "globalGreenPrintValue = " + PhotoArtMaster.globalGreenPrintValue );
        System.out.println( "globalBluePrintValue = " + PhotoArtMaster.globalBluePrintValue );
        System.out.println( "globalContrastPrintValue = " + PhotoArtMaster.globalContrastPrintValue );
        System.out.println( "globalBrightnessPrintValue = " + PhotoArtMaster.globalBrightnessPrintValue );

        this.LeftMountPanel = LeftMountPanel;
        this.RightMountPanel = RightMountPanel;
        this.BottomMountPanel = BottomMountPanel;

        PreviewPanel = new JPanel();
        // Preferred, maximum and minimum size are all set to the mount panel's current size, so
        // the layout cannot stretch or shrink the new panel. A mount that is not yet laid out
        // gives a 0x0 panel.
        PreviewPanel.setPreferredSize( new Dimension( RightMountPanel.getWidth(), RightMountPanel.getHeight() ) );
        PreviewPanel.setMaximumSize( new Dimension( RightMountPanel.getWidth(), RightMountPanel.getHeight() ) );
        PreviewPanel.setMinimumSize( new Dimension( RightMountPanel.getWidth(), RightMountPanel.getHeight() ) );
        ApplicationContainer.safeAddComponent( PreviewPanel, RightMountPanel, RightMountPanelConstraints );

        PrintControlsPanel = new JPanel();
        PrintControlsPanel.setPreferredSize( new Dimension( LeftMountPanel.getWidth(), LeftMountPanel.getHeight() ) );
        PrintControlsPanel.setMaximumSize( new Dimension( LeftMountPanel.getWidth(), LeftMountPanel.getHeight() ) );
        PrintControlsPanel.setMinimumSize( new Dimension( LeftMountPanel.getWidth(), LeftMountPanel.getHeight() ) );
        ApplicationContainer.safeAddComponent( PrintControlsPanel, LeftMountPanel, LeftMountPanelConstraints );

        SpazPanel = new JPanel();
        SpazPanel.setPreferredSize( new Dimension( BottomMountPanel.getWidth(), BottomMountPanel.getHeight() ) );
        SpazPanel.setMaximumSize( new Dimension( BottomMountPanel.getWidth(), BottomMountPanel.getHeight() ) );
        SpazPanel.setMinimumSize( new Dimension( BottomMountPanel.getWidth(), BottomMountPanel.getHeight() ) );
        ApplicationContainer.safeAddComponent( SpazPanel, BottomMountPanel, BottomMountPanelConstraints );

        this.ApplicationMenubar = ApplicationContainer.getApplicationMenubar();
        this.ApplicationToolbar = ApplicationContainer.getApplicationToolbar();

        // Each hint pane loads its HTML from a path relative to Root.
        PrintHints1 = new PhotoArtMasterHtmlPane( Root, PrintControlsPanel, "HelpFiles/tocprint1.html" );
        PrintControlsPanel.add( PrintHints1 );
        PrintHints2 = new PhotoArtMasterHtmlPane( Root, SpazPanel, "HelpFiles/tocprint2.html" );
        SpazPanel.add( PrintHints2 );

        // Must run before InteractivePrinter is created, because it sets WorkingImage, which is
        // passed on the next line.
        BuildPrintPreviewEnvironment(ImageToBePrinted, ScreenDimensions, iconURL);

        ActivePrinterUI = new InteractivePrinter(this, PrintControlsPanel, PreviewPanel, WorkingImage, Root, ImageToBePrinted, this);

        // make sure the shared page format fits the current printer
        PhotoArtMaster.globalPageFormat = PhotoArtMaster.globalPrintJob.validatePage(PhotoArtMaster.globalPageFormat);

        // The menus go onto the host's shared menubar, which Close empties again.
        JMenu FileMenu = new JMenu( "File" );
        safeAddComponent( FileMenu, ApplicationMenubar );

        JMenuItem PageSetupMenuItem = new JMenuItem( "Page Setup..." );
        PageSetupMenuItem.addActionListener( new ActionAdapter() {

            public void actionPerformed(ActionEvent e) {
                pageSetupActionPerformed( e );
            }

        });
        safeAddComponent(PageSetupMenuItem, FileMenu);

        JMenuItem PrintMenuItem = new JMenuItem( "Print..." );
        PrintMenuItem.addActionListener( new ActionAdapter() {

            public void actionPerformed(ActionEvent e) {
                printActionPerformed( e );
            }

        });
        safeAddComponent(PrintMenuItem, FileMenu);

        JMenuItem CloseMenuItem = new JMenuItem( "Return" );
        CloseMenuItem.addActionListener( new ActionAdapter() {

            public void actionPerformed(ActionEvent e) {
                try { 
                   // Return closes with the image unchanged and no point list.
                   Close(WorkingImage, null);
                } catch (Exception ex) { 
                   ex.printStackTrace();
                }
            }

        });

        safeAddComponent(CloseMenuItem, FileMenu);

        JMenu HelpMenu = new JMenu( "Help" );
        safeAddComponent( HelpMenu, ApplicationMenubar );

        JMenuItem AboutMenuItem = new JMenuItem( "About..." );
        AboutMenuItem.addActionListener( new ActionAdapter() {

            public void actionPerformed(ActionEvent e) {
                ((PhotoArtMaster)ApplicationContainer).showAboutBox(RootPath);
            }

        });
        safeAddComponent( AboutMenuItem, HelpMenu );

        // Builds one Help item per HELPFILES entry. The final copy HelpFile is captured by each
        // listener, so each item opens its own file.
        for( int i = 0; i < PhotoArtMaster.HELPFILES.length; i++ ) {

            final String HelpFile = PhotoArtMaster.HELPFILES[i];

            JMenuItem HelpMenuItem = new JMenuItem( PhotoArtMaster.HELPFILES[i] );
            HelpMenuItem.addActionListener( new ActionAdapter() {

                public void actionPerformed(ActionEvent e) {
                    ((PhotoArtMaster)ApplicationContainer).openHelpWindow(RootPath, HelpFile);
                }

            });
            safeAddComponent( HelpMenuItem, HelpMenu );

        }

    }

    /**
     * Points both WorkingImage and ImageToBePrinted at the same image object, so a change made
     * through one is seen through the other.
     */
    private void BuildPrintPreviewEnvironment( PhotoArtMasterImage Image, Dimension ScreenDimensions, URL iconURL ) throws Exception {
     
        WorkingImage = Image;

        ImageToBePrinted = Image;

    }

    /**
     * Only re-adds stored menubar components to the host menubar. With a null or empty array it
     * just logs.
     */
    private void Continue(JPanel LeftMountPanel, GridBagConstraints LeftMountPanelConstraints, JPanel RightMountPanel, GridBagConstraints RightMountPanelConstraints, JPanel BottomMountPanel, GridBagConstraints BottomMountPanelConstraints, PhotoArtMasterImage ImageToBePrinted, Dimension ScreenDimensions, URL iconURL, IContainer ApplicationContainer) throws Exception { 

        System.out.println( "Continue" );

        JMenuBar ApplicationMenubar = ApplicationContainer.getApplicationMenubar();
 
        if(PrinterMenubarComponents != null && PrinterMenubarComponents.length > 0) { for( int i = 0; i < PrinterMenubarComponents.length; i++ ) { ApplicationContainer.safeAddComponent( PrinterMenubarComponents[i], ApplicationMenubar ); } return; }

    }

    public void KeepImage(BufferedImage ImageToSave, ArrayList OriginalPoints) {
         
    }

    /**
     * Saves the print adjustment values first, then tears down. A failure while writing is
     * reported on System.err and does not stop the teardown.
     */
    public void Close(BufferedImage ShowThisImage, ArrayList OriginalPoints) {

       FileOutputStream file = null;
       DataOutputStream out  = null;

       try { 
          // The file is rewritten from scratch, not appended. Anything reading it must take five
          // doubles in this order: red, green, blue, contrast, brightness, which is 5 × 8 = 40
          // bytes.
          file = new FileOutputStream(RootPath + "/printColPrefs.dat"); 
          out = new DataOutputStream(file);

          out.writeDouble(PhotoArtMaster.globalRedPrintValue);
          System.out.println( "Close: PhotoArtMaster.globalRedPrintValue = " + PhotoArtMaster.globalRedPrintValue );

          out.writeDouble(PhotoArtMaster.globalGreenPrintValue);
          System.out.println( "PhotoArtMaster.globalGreenPrintValue = " + PhotoArtMaster.globalGreenPrintValue );

          out.writeDouble(PhotoArtMaster.globalBluePrintValue);
          System.out.println( "PhotoArtMaster.globalBluePrintValue = " + PhotoArtMaster.globalBluePrintValue );

          out.writeDouble(PhotoArtMaster.globalContrastPrintValue);
          System.out.println( "globalContrastPrintValue = " + PhotoArtMaster.globalContrastPrintValue );

          out.writeDouble(PhotoArtMaster.globalBrightnessPrintValue);
          System.out.println( "globalBrightnessPrintValue = " + PhotoArtMaster.globalBrightnessPrintValue );

          out.close();
       } catch (Exception ex) { System.err.println("Error writing to file"); }

        System.out.println( "PhotoArtMasterPrinter.Close: globalRedPrintValue = " + PhotoArtMaster.globalRedPrintValue );
        System.out.println( "globalGreenPrintValue = " + PhotoArtMaster.globalGreenPrintValue );
        System.out.println( "globalBluePrintValue = " + PhotoArtMaster.globalBluePrintValue );
        System.out.println( "globalContrastPrintValue = " + PhotoArtMaster.globalContrastPrintValue );
        System.out.println( "globalBrightnessPrintValue = " + PhotoArtMaster.globalBrightnessPrintValue );

       try {
          System.out.println( "in Close..." );

          // Empties the shared toolbar and menubar, including the File and Help menus the
          // constructor added. It then empties each mount panel, which also detaches the panels
          // this printer placed there.
          ApplicationContainer.safeRemoveAllComponents(ApplicationToolbar);
          ApplicationContainer.safeRemoveAllComponents(ApplicationMenubar);

          ApplicationContainer.safeRemoveAllComponents(LeftMountPanel);
          ApplicationContainer.safeRemoveAllComponents(PrintControlsPanel);
          ApplicationContainer.safeRemoveAllComponents(RightMountPanel);
          ApplicationContainer.safeRemoveAllComponents(PreviewPanel);
          ApplicationContainer.safeRemoveAllComponents(BottomMountPanel);
          ApplicationContainer.safeRemoveAllComponents(PrintHints1);
          ApplicationContainer.safeRemoveAllComponents(PrintHints2);

          ActivePrinterUI = null;

          // Returns control to the host, identifying this sub-application by
          // PRINTER_SUB_APPLICATION_ID.
          ApplicationContainer.closeSubApplication(ImageToBePrinted, PhotoArtMaster.PRINTER_SUB_APPLICATION_ID);

       } catch(Exception e) { e.printStackTrace(); }

    }

    public void safeSetViewPort(JComponent TargetComponent, JScrollPane InMe) throws Exception { ApplicationContainer.safeSetViewPort(TargetComponent, InMe); }

    private void Clear() { }

    /**
     * These methods pass their arguments unchanged to ApplicationContainer and return its result.
     */
    public void safeAddComponent(JComponent SafeComponent, Container SafeContainer) throws Exception { ApplicationContainer.safeAddComponent(SafeComponent, SafeContainer); } 
    public void safeAddComponent(JComponent SafeComponent, Container SafeContainer, Object SafeConstraints) throws Exception { ApplicationContainer.safeAddComponent(SafeComponent, SafeContainer, SafeConstraints); }
    public void safeAddComponent(JComponent SafeComponent, Container SafeContainer, boolean SafeValidate) throws Exception { ApplicationContainer.safeAddComponent(SafeComponent, SafeContainer, SafeValidate); }
    public void safeAddComponent(JComponent SafeComponent, Container SafeContainer, Object SafeConstraints, boolean SafeValidate) throws Exception { ApplicationContainer.safeAddComponent(SafeComponent, SafeContainer, SafeConstraints, SafeValidate); }
    public void safeRemoveComponent(JComponent SafeComponent, Container SafeContainer) throws Exception { ApplicationContainer.safeRemoveComponent(SafeComponent, SafeContainer); }
    public JComponent[] safeRemoveAllComponents(Container SafeContainer) throws Exception { return ApplicationContainer.safeRemoveAllComponents( SafeContainer ); }

    public EventListener[] setApplicationWindowListener(WindowListener NewWindowListener) throws Exception { return ApplicationContainer.setApplicationWindowListener(NewWindowListener); }
    public int setApplicationCursor( int HowBusy ) throws Exception { return ApplicationContainer.setApplicationCursor( HowBusy ); }
    public String setApplicationText( String Message ) throws Exception { return ApplicationContainer.setApplicationText( Message ); }

    public JMenuBar getApplicationMenubar() throws Exception { return ApplicationContainer.getApplicationMenubar(); }
    public PhotoArtMasterToolbar getApplicationToolbar() throws Exception { return ApplicationContainer.getApplicationToolbar(); }
    public JFrame getParentFrame() { return ApplicationContainer.getParentFrame(); }
    /**
     * Does nothing here, because Close itself calls the host's closeSubApplication.
     */
    public void closeSubApplication(PhotoArtMasterImage SubApplicationImage, int SubApplicationId) { }

    public void openHelpWindow( File Root ) {

         JPanel HelpPanel;
         HelpPanel = new JPanel();

    }

    /**
     * The About menu item calls the host's showAboutBox, not this method.
     */
    public void showAboutBox(File RootPath) {

       JOptionPane.showMessageDialog( new JPanel(), "an about box" );

    }

    /**
     * Both branches construct a new printer in the same way and differ only in the log line.
     * "PrinterStart 1" goes to the previous log streams, while "PrinterStart 2" goes to the new
     * ones when construction succeeded.
     */
    static void PrinterStart(JPanel LeftMountPanel, GridBagConstraints LeftMountPanelConstraints, JPanel RightMountPanel, GridBagConstraints RightMountPanelConstraints, JPanel BottomMountPanel, GridBagConstraints BottomMountPanelConstraints, File Root, PhotoArtMasterImage ImageToBePrinted, Dimension ScreenDimensions, URL iconURL, IContainer ApplicationContainer) {

        System.out.println( "PrinterStart 1" );

        try { 
           if( Printer == null ) { System.out.println( "Printer == null" ); Printer = new PhotoArtMasterPrinter(LeftMountPanel, LeftMountPanelConstraints, RightMountPanel, RightMountPanelConstraints, BottomMountPanel, BottomMountPanelConstraints, Root, ImageToBePrinted, ScreenDimensions, iconURL, ApplicationContainer); }
           else { System.out.println( "Printer != null" ); Printer = new PhotoArtMasterPrinter(LeftMountPanel, LeftMountPanelConstraints, RightMountPanel, RightMountPanelConstraints, BottomMountPanel, BottomMountPanelConstraints, Root, ImageToBePrinted, ScreenDimensions, iconURL, ApplicationContainer); }
        } catch(Exception e) { e.printStackTrace(); }

        System.out.println( "PrinterStart 2" );

    }

    /**
     * Does nothing when no printer has been built yet.
     */
    static void PrinterClear( ) {

        System.out.println( "PrinterClear" );

        try { if(Printer != null) { Printer.Clear(); } } catch(Exception pace) { pace.printStackTrace(); }

    }

    /**
     * Creates the shared job and page format on first use. It then registers ActivePrinterUI as
     * the Printable with the current format, and prints only if the user confirms the print
     * dialog.
     */
    public void printActionPerformed(ActionEvent e) {

      try {

       String PrinterName = "";

       int printerPage = 0;

       double brightness = 0.0, minScale = 0.0;
       int columnCount = 0, rowCount = 0;
   
       System.out.println( "printActionPerformed///" );

       // Default instance of PrintJob.
       if(PhotoArtMaster.globalPrintJob == null) { PhotoArtMaster.globalPrintJob = PrinterJob.getPrinterJob(); }
       if(PhotoArtMaster.globalPageFormat == null) { PhotoArtMaster.globalPageFormat = PhotoArtMaster.globalPrintJob.defaultPage(); }

       // Prepare the printable object
       PhotoArtMaster.globalPrintJob.setPrintable(ActivePrinterUI, PhotoArtMaster.globalPageFormat); // give the printable to the printerjob

       RightMountPanel.repaint();

       // printerPage is 0 here, so the dialog branch always runs.
       if( printerPage == 0 ) {

          if( PhotoArtMaster.globalPrintJob.printDialog() ) {
             try {
                PhotoArtMaster.globalPrintJob.print();
             } catch(PrinterException p) {
                // A PrinterException is reported on System.out. Any other failure prints a stack
                // trace, and neither one reaches the caller.
                System.out.println("Error printing: " + p);
             } catch (Exception ex) {
                ex.printStackTrace();
             }

          }

       }

      } catch(Exception pace) { pace.printStackTrace(); }

    }

    /**
     * Creates the shared job and page format if they are missing, and lets the user edit the
     * format. It then registers the Printable again so the next print uses the new format.
     */
    public void pageSetupActionPerformed(ActionEvent ape) {

     try {

       System.out.println( "pageSetupActionPerformed()" );

       // Default instance of PrintJob.
       if(PhotoArtMaster.globalPrintJob == null) { PhotoArtMaster.globalPrintJob = PrinterJob.getPrinterJob(); }
       if(PhotoArtMaster.globalPageFormat == null) { PhotoArtMaster.globalPageFormat = PhotoArtMaster.globalPrintJob.defaultPage(); }

       // pageDialog returns the format that was passed in when the user cancels, so
       // globalPageFormat is never set to null here.
       PhotoArtMaster.globalPageFormat = PhotoArtMaster.globalPrintJob.pageDialog(PhotoArtMaster.globalPageFormat);

       // Prepare the printable object
       PhotoArtMaster.globalPrintJob.setPrintable(ActivePrinterUI, PhotoArtMaster.globalPageFormat); // give the printable to the printerjob

       // Repaints the preview so it reflects the new page format.
       ActivePrinterUI.WorkingPanel.repaint();

     } catch(Exception pace) { pace.printStackTrace(); }

    }

}
