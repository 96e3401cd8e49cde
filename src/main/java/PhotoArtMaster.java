import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The frame is also its own FilenameFilter: accept below is handed to the open and save dialogs so
 * they list only JPEG-named files. Sub-applications receive this instance and call back into it to
 * restore the hub.
 */
public class PhotoArtMaster extends JFrame implements IContainer, FilenameFilter {
    // The native engine binds MainTitle and NativeSaveProject; it must be loaded before main calls
    // MainTitle.
    static {
        // If the library cannot be found, the error escapes the static initialiser, the class
        // never loads and main never runs.
        System.loadLibrary( "buZZEngine" );
    }

    /**
     * Titles are not final: main replaces FULLAPPTITLE with the native result and rebuildStrings
     * then recomputes the four window titles below from it, so anything that copies a title before
     * that sees the built-in text.
     */
    public static String FULLAPPTITLE = "PhotoArtMaster" + " 1.5";
    public static String STUDIOTITLE = FULLAPPTITLE + " - Studio";
    public static String PRINTPREVIEW_PRINTING = FULLAPPTITLE + " - Print Preview and Printing";
    public static String PREPEDITOR = FULLAPPTITLE + " - Preparation Editor";
    public static String PICTURECENTRAL = FULLAPPTITLE + " - Picture Central";
    /**
     * Edition names compared against FULLAPPTITLE in rebuildStrings; only an exact, case-sensitive
     * match turns on that edition's limits.
     */
    public static String SILVERTITLE = "PhotoArtMaster Silver";
    public static String LITETITLE = "PhotoArtMaster Classic";
    public static String TRIALTITLE = "PhotoArtMaster Trial Version";
    public static String WHITEBOARDTITLE = "PhotoArtMaster School Edition";
    public static String ACDSEE = "PhotoArtMaster ACDSeeStudio";

    /**
     * Edition limits, all off by default and only ever switched on, by rebuildStrings.
     * PROJECTSDISABLED keeps the project items out of the File menu; SIZELIMIT pins the size cap
     * to the smallest entry and greys out every larger size toggle.
     */
    public static boolean PROJECTSDISABLED = false;
    public static boolean FLIPDISABLED = false;
    public static boolean GREYDISABLED = false;
    public static boolean FLOODFILLDISABLED = false;
    public static boolean SIZELIMIT = false;

    public static final int BUTTONSIZE = 24;
    public static final int TOOLBARHEIGHT = 30;

    /**
     * SAVE mirrors whether Save Project is offered: entering the studio sets it, while each
     * picture load and a session clear reset it. CONTINUE is raised by
     * RestoreSessionActionPerformed just before the studio opens and lowered again in
     * closeSubApplication.
     */
    public static boolean SAVE = false;
    public static boolean CONTINUE = false;

    /**
     * Sorted base names of the .html pages found in HelpFiles/help. Each entry gets one Help menu
     * item, and the first entry also backs the toolbar help button. It must be filled before
     * buildToolbarMenu runs, because that method reads its length.
     */
    public static String[] HELPFILES = null;

    /**
     * Printer job, page format and colour factors shared with print preview. The constructor sets
     * the page to the printer default and reads the five colour values from printColPrefs.dat,
     * falling back to 1.0 for each colour and 0.0 for contrast and brightness.
     */
    public static PageFormat globalPageFormat = null;
    public static PrinterJob globalPrintJob = null;
    public static double globalRedPrintValue = 1.0;
    public static double globalGreenPrintValue = 1.0;
    public static double globalBluePrintValue = 1.0;
    public static double globalContrastPrintValue = 0.0;
    public static double globalBrightnessPrintValue = 0.0;

    public static int newAboutStyle = 0;

    /**
     * IDs a sub-application passes to closeSubApplication to say which one is returning; only the
     * blender ID changes behaviour in the shown code.
     */
    public static int BLENDER_SUB_APPLICATION_ID = 0;
    public static int PRINTER_SUB_APPLICATION_ID = 1;
    public static int WARP_SUB_APPLICATION_ID = 2;

    // messages
    static final String ABOUTMSG = "PhotoArtMaster\nBrought to you by\nAlan Brooke\nCarl Dane\nEdna Frost\nGreg Hale\nIvy Jones\nKurt Lowe\nMona Nash\nOscar Pike\nRuth Quinn\nSam Tate";

    static final String rootPath = "c:\\PhotoArtMaster\\";
    /**
     * Folder the file dialogs open in. It stays null until getCurrentDir supplies a default, and
     * each accepted open or save dialog overwrites it with the folder the user picked.
     */
    String fileDialogDir = null;

    // Sizes in ascending order
    static final Dimension[] imageSize = {
                                             new Dimension(681, 512),
                                             new Dimension(854, 681),
                                             new Dimension(1067, 800),
                                             new Dimension(1500, 1500),
                                             new Dimension(2000, 2000),
                                             new Dimension(2500, 2500)
                                         };
    /**
     * Indices into imageSize, so they must stay 0 to 5 in the same ascending order. LoadImageFile
     * counts how many of the first five boxes a picture exceeds and uses that count as the highest
     * index the picture can fill.
     */
    public static int SMALL_IMAGE_INDEX = 0;
    public static int MEDIUM_IMAGE_INDEX = 1;
    public static int LARGE_IMAGE_INDEX = 2;
    public static int VERYLARGE_IMAGE_INDEX = 3;
    public static int BLOODYLARGE_IMAGE_INDEX = 4;
    public static int UNLIMITED_IMAGE_INDEX = 5;
    /**
     * Size cap the next load scales to. LoadImageFile may lower it to the largest box the picture
     * can fill, so after a load it can be smaller than the index that was asked for.
     */
    int maxSizeIndex = MEDIUM_IMAGE_INDEX;
    File currentImageFile;
    boolean imageIsLoaded;

    // Open Image :
    PhotoArtMasterToolBtn openImageButton = null;
    /**
     * Each toolbar command is a pair: an action carrying the icon under RootPath and the tooltip
     * text, and a button created from that action. All are null until buildToolbarMenu runs, and
     * an action whose construction throws stays null.
     */
    PhotoArtMasterAbstractAction openImageAction = null;

    // Open Project :
    PhotoArtMasterToolBtn openProjectButton = null;
    PhotoArtMasterAbstractAction openProjectAction = null;

    // Save Image :
    PhotoArtMasterToolBtn saveImageButton = null;
    PhotoArtMasterAbstractAction saveImageAction = null;

    // Save Project :
    PhotoArtMasterToolBtn saveProjectButton = null;
    PhotoArtMasterAbstractAction saveProjectAction = null;

    // Small Image Size (681 X 512 px)
    PhotoArtMasterToolToggleBtn smallImageButton = null;
    PhotoArtMasterAbstractAction smallImageAction = null;

    // Medium Image Size (854 X 681 px)
    PhotoArtMasterToolToggleBtn mediumImageButton = null;
    PhotoArtMasterAbstractAction mediumImageAction = null;

    // Large Image Size (1067 X 800 px)
    PhotoArtMasterToolToggleBtn largeImageButton = null;
    PhotoArtMasterAbstractAction largeImageAction = null;

    // Very Large Image Size (1500 X 1500 px)
    PhotoArtMasterToolToggleBtn VerylargeImageButton = null;
    PhotoArtMasterAbstractAction VerylargeImageAction = null;

    // Bloody Large Image Size (2000 X 2000 px)
    PhotoArtMasterToolToggleBtn BloodylargeImageButton = null;
    PhotoArtMasterAbstractAction BloodylargeImageAction = null;

    // unlimited Size
    PhotoArtMasterToolToggleBtn unlimitedImageButton = null;
    PhotoArtMasterAbstractAction unlimitedImageAction = null;

    /**
     * Makes the six size toggles mutually exclusive. imageButtonsExist stays false until
     * buildToolbarMenu has created them all, so the constructor's first LoadImageFile call skips
     * every toggle update.
     */
    ButtonGroup imageButtonGroup = null;
    boolean imageButtonsExist = false;
    /**
     * Each flag is true when the picture does not exceed the box one step smaller, so that size
     * would add nothing and its toggle is disabled. For an 800 x 600 picture only the small box
     * (681 x 512) is exceeded, so imageSmallerThanMedium is false and every flag from
     * imageSmallerThanLarge upward is true.
     */
    boolean imageSmallerThanSmall = false;
    boolean imageSmallerThanMedium = false;
    boolean imageSmallerThanLarge = false;
    boolean imageSmallerThanVeryLarge = false;
    boolean imageSmallerThanBloodyLarge = false;
    boolean imageSmallerUnlimitedLarge = false;

    // To Studio :
    PhotoArtMasterToolBtn toStudioButton = null;
    PhotoArtMasterAbstractAction toStudioAction = null;

    // To Warper :
    PhotoArtMasterToolBtn toWarperButton = null;
    PhotoArtMasterAbstractAction toWarperAction = null;

    // To Printer :
    PhotoArtMasterToolBtn toPrinterButton = null;
    PhotoArtMasterAbstractAction toPrinterAction = null;

    // Help :
    PhotoArtMasterToolBtn helpButton = null;
    PhotoArtMasterAbstractAction helpAction = null;

    // Restore :
    PhotoArtMasterToolBtn RestoreSessionButton = null;
    PhotoArtMasterAbstractAction RestoreSessionAction = null;

    // Clear :
    PhotoArtMasterToolBtn clearSessionButton = null;
    PhotoArtMasterAbstractAction clearSessionAction = null;

    /**
     * Shows the size of the current working picture. It is created before the first load so
     * LoadImageFile can already write into it.
     */
    JLabel imageSizeLabel = null;

    public JEditorPane jeditorpane;

    URL SelectedFileURL;

    JMenu FileMenu;
    JMenuItem OpenTool;
    JMenuItem SaveTool;
    JMenuItem SaveProject;
    JMenuItem OpenProject;
    JMenuItem OpenLastProject;
    JMenuItem QuitTool;

    /**
     * Frame size after clamping to the usable screen area; the overridden size getters return it,
     * so pack always gives the frame exactly this size.
     */
    int Width;
    int Height;

    PhotoArtMasterToolbar ApplicationToolbar;
    /**
     * Children taken off the menu bar and toolbar by Clear, kept so closeSubApplication can add
     * them back in the same order. Each is null when its container was empty.
     */
    JComponent[] ApplicationMenubarComponents;
    JComponent[] ApplicationToolbarComponents;

    /**
     * Working picture at its scaled size: what the canvas shows, what gets saved and what is
     * handed to the studio, preparation and print sub-applications. closeSubApplication replaces
     * it with the picture they return.
     */
    PhotoArtMasterImage TestImage;

    /**
     * The left column holds the first hint pane, the right column the canvas and the bottom row
     * the second hint pane. Sub-applications receive these panels with their constraints and fill
     * them while the hub's own contents are removed.
     */
    JPanel LeftPanel;
    JPanel RightPanel;
    JPanel BottomPanel;
    JPanel ImagePanel;

    GridBagConstraints LeftPanelConstraints;
    GridBagConstraints RightPanelConstraints;
    GridBagConstraints BottomPanelConstraints;
    GridBagConstraints ImagePanelConstraints;

    PhotoArtMasterHtmlPane HubHints1;
    PhotoArtMasterHtmlPane HubHints2;

    /**
     * Built once so setApplicationCursor can switch between them; the busy cursor shows while
     * LoadImageFile builds and draws the canvas.
     */
    Cursor DefaultCursor;
    Cursor BusyCursor;

    // Top level path, ie where application starts from
    String RootPathString = null;
    /**
     * Installation folder. Icons, images, help pages, brushes, print preferences and the session
     * folder are all looked up beneath it.
     */
    File RootPath = null;

    /**
     * Modeless progress window shown for the whole of construction and disposed at its end.
     */
    JProgressDialogModeless Progress;

    JAboutDialog AboutDialog;

    /**
     * Brushes built once in the constructor from the default picture's size and passed unchanged
     * to every studio session.
     */
    private BlendBrush[][][] BrushLibrary;

    /**
     * Top, Left, Right and Bottom are screen margins taken off the usable area; w and h are the
     * largest frame size wanted; RelativeAddress is the installation folder, or null for the
     * built-in one.
     */
    public PhotoArtMaster( int Top, int Left, int Right, int Bottom, int w, int h, String RelativeAddress ) throws Exception {
        this( Top, Left, Right, Bottom, w, h, RelativeAddress, null );
    }

    public PhotoArtMaster( int Top, int Left, int Right, int Bottom, int w, int h, String RelativeAddress, String ImagePath ) throws Exception {
        this( Top, Left, Right, Bottom, w, h, RelativeAddress, ImagePath, null );
    }

    /**
     * Start-up sequence. Help pages are listed and the default picture loaded before the toolbar
     * is built, because buildToolbarMenu reads HELPFILES and the size flags. The picture must also
     * exist before the brushes, which take its size, and the frame is packed before the toolbar
     * and workspace are sized from the content pane. Any exception from these steps leaves the
     * constructor and reaches main.
     */
    public PhotoArtMaster( int Top, int Left, int Right, int Bottom, int w, int h, String RelativeAddress, String ImagePath, String ACDFLAG ) throws Exception {
        super( PICTURECENTRAL );

        // A null folder selects the built-in installation path.
        if( RelativeAddress != null )
            RootPathString = RelativeAddress;
        else
            RootPathString = "c:" + "\\" + "PhotoArtMaster";

        RootPath = new File( RootPathString );
        if( SIZELIMIT )
            maxSizeIndex = SMALL_IMAGE_INDEX;

        // The dialog is shown first so brush loading can report progress through it.
        Progress = new JProgressDialogModeless( this , RootPath ) ;
        Progress.show() ;

        enumerateHelpFiles( RootPath );

        System.out.println( RootPath.toString() );
        setIconImage( Toolkit.getDefaultToolkit().createImage( RootPathString + "/Icons/PAM_16_icon.gif" ) );

        System.out.println( "Starting up..." );

        DefaultCursor = new Cursor( Cursor.DEFAULT_CURSOR );
        BusyCursor = new Cursor( Cursor.WAIT_CURSOR );

        // want all to fit
        int DesktopWidth = getToolkit().getScreenSize().width - Left - Right;
        // Example with main's defaults (margins 0, 0, 0, 28 and limit 1600 x 1200) on a 1600 x
        // 1200 screen: the desktop area is 1600 x 1172, so the frame becomes 1600 x 1172.
        int DesktopHeight = getToolkit().getScreenSize().height - Top - Bottom;

        Width = DesktopWidth < w ? DesktopWidth : w;
        Height = DesktopHeight < h ? DesktopHeight : h;

        setLocation( 0, 0 );

        // Closing is routed through PhotoArtMasterWindowListener instead of a default action. The
        // Exit menu item sends a WINDOW_CLOSING event into the same listener.
        this.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );

        addWindowListener( new PhotoArtMasterWindowListener( this ) );

        // Panel sizes below are computed once from the initial content size and fixed through
        // their minimum, preferred and maximum sizes, so the frame is kept at one size.
        setResizable( false );

        // Set before any menu, toolbar or panel is created, so those components are built with the
        // platform look.
        UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );

        // label for displaying the size of the image
        imageSizeLabel = new JLabel( "                 " );
        // Start-up picture. LoadImageFile runs here while the size toggles and ImagePanel do not
        // exist yet, so it only sets the flags, maxSizeIndex, TestImage and the size label.
        currentImageFile = new File( RootPathString + "/Images/default.jpg" );
        if( SIZELIMIT )
            maxSizeIndex = SMALL_IMAGE_INDEX;
        else
            maxSizeIndex = MEDIUM_IMAGE_INDEX;
        imageIsLoaded = LoadImageFile( currentImageFile );

        // create an array of identity transforms for now
        AffineTransform[] Warps = new AffineTransform[1];

        // Single identity transform (scale 1, no shear, no shift) for the brush builder.
        Warps[0] = new AffineTransform( 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f );

        Progress.SetText( "Loading brushes..." );
        // The brush builder takes the loaded picture's width and height, so this line depends on
        // the default picture having loaded.
        BrushLibrary = BlendBrush.BuildBlendBrushes( 3, new Dimension( TestImage.getWidth(), TestImage.getHeight() ), Warps, RootPath, Progress );

        // can start building components now
        getContentPane().setLayout( new GridBagLayout() );

        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets( 0, 0, 0, 0 );

        JMenuBar Menu = new JMenuBar();
        setJMenuBar( Menu );

        // pack sizes the frame from the overridden getPreferredSize. That gives the content pane a
        // real width and height, which the toolbar and workspace sizes below are read from.
        pack();

        c.gridx = 0;
        c.gridy = 0;

        // toolbar with image size and load/save
        ApplicationToolbar = new PhotoArtMasterToolbar( getContentPane().getWidth() );

        // Fills the File, Editors and Help menus and the toolbar; items and buttons appear in the
        // order they are added.
        buildToolbarMenu( getApplicationMenubar(), ApplicationToolbar );

        safeAddComponent( ApplicationToolbar, getContentPane(), c );

        c.gridy = 1;

        // Left and right panels come inside this
        JPanel WorkSpace = new JPanel();

        // The workspace takes the height left under the toolbar. All three size hints are fixed so
        // GridBagLayout neither stretches nor shrinks it.
        WorkSpace.setPreferredSize( new Dimension( getContentPane().getWidth(), getContentPane().getHeight() - ApplicationToolbar.getHeight() ) );
        WorkSpace.setMaximumSize( new Dimension( getContentPane().getWidth(), getContentPane().getHeight() - ApplicationToolbar.getHeight() ) );
        WorkSpace.setMinimumSize( new Dimension( getContentPane().getWidth(), getContentPane().getHeight() - ApplicationToolbar.getHeight() ) );
        WorkSpace.setBackground( new Color( 0, 0, 0 ) );
        WorkSpace.setLayout( new GridBagLayout() );

        GridBagConstraints cWorkSpace = new GridBagConstraints();

        cWorkSpace.insets = new Insets( 0, 0, 0, 0 );

        // Added before buildWorkspace so the pack inside safeAddComponent has laid it out;
        // buildWorkspace reads its actual width and height.
        safeAddComponent( WorkSpace, getContentPane(), c );

        buildWorkspace( WorkSpace, cWorkSpace );

        // The hint panes can only be created once buildWorkspace has made the left and bottom
        // panels they live in.
        HubHints1 = new PhotoArtMasterHtmlPane( RootPath, LeftPanel, "HelpFiles/tochub1.html" );
        LeftPanel.add( HubHints1 );
        HubHints2 = new PhotoArtMasterHtmlPane( RootPath, BottomPanel, "HelpFiles/tochub2.html" );
        BottomPanel.add( HubHints2 );

        // Print Default Setting
        //
        globalPrintJob = PrinterJob.getPrinterJob();
        // The printer's default page becomes the shared starting page format for print preview.
        globalPageFormat = globalPrintJob.defaultPage();

        // Printer Colour preferences
        //
        boolean exists = false;
        FileInputStream instr = null;

        System.out.println( "globalRedPrintValue = " + globalRedPrintValue );
        System.out.println( "globalGreenPrintValue = " + globalGreenPrintValue );
        System.out.println( "globalBluePrintValue = " + globalBluePrintValue );

        try {
            try {
                // When the file cannot be opened, the constructor throws and the catch below keeps
                // the defaults; exists records that the open worked.
                instr  = new FileInputStream( RootPathString + "/printColPrefs.dat" );
                exists = true;
            }

            catch( Exception e ) {
                // the preferences file does not exist - use defaults
                globalRedPrintValue = 1.0;
                globalGreenPrintValue = 1.0;
                globalBluePrintValue = 1.0;
                globalContrastPrintValue = 0.0;
                globalBrightnessPrintValue = 0.0;
                System.err.println( "File does not exist" );
            }

            // Values are read as Java big-endian doubles in the order red, green, blue, contrast,
            // brightness.
            if( exists ) {
                DataInputStream din = new DataInputStream( instr );

                // The first three values are required. If the file is shorter, the outer catch
                // logs a message, keeps whatever was read before the failure and closes the file.
                globalRedPrintValue = din.readDouble();
                System.out.println( "Reading prefs: globalRedPrintValue = " + globalRedPrintValue );
                globalGreenPrintValue = din.readDouble();
                System.out.println( "globalGreenPrintValue = " + globalGreenPrintValue );
                globalBluePrintValue = din.readDouble();
                System.out.println( "globalBluePrintValue = " + globalBluePrintValue );

                // Contrast and brightness each have their own catch, so a file holding only the
                // three colour values still loads and these two fall back to 0.0.
                try {
                    globalContrastPrintValue = din.readDouble();
                }
                catch( Exception e ) {
                    globalContrastPrintValue = 0.0;
                }

                System.out.println( "globalContrastPrintValue = " + globalContrastPrintValue );

                try {
                    globalBrightnessPrintValue = din.readDouble();
                }
                catch( Exception e ) {
                    globalBrightnessPrintValue = 0.0;
                }

                System.out.println( "globalBrightnessPrintValue = " + globalBrightnessPrintValue );

                din.close();
            }
        }
        catch( Exception e ) {
            // Reached when the file ends within the first three values. The stream is closed here
            // because din.close was skipped.
            System.err.println( "Problem reading print colour preferences" );
            try {
                if( instr != null )
                    instr.close();
            }
            catch( IOException ce ) {
            }
        }

        // End of colour value reading

        System.out.println( "PhotoArtMaster: globalRedPrintValue = " + globalRedPrintValue );
        System.out.println( "globalGreenPrintValue = " + globalGreenPrintValue );
        System.out.println( "globalBluePrintValue = " + globalBluePrintValue );
        System.out.println( "globalContrastPrintValue = " + globalContrastPrintValue );
        System.out.println( "globalBrightnessPrintValue = " + globalBrightnessPrintValue );

        // physically show the window we just created
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                // The frame is shown later on the event thread, after construction returns.
                show();
            }
        } );

        // The progress window is closed here, independently of when the queued show runs.
        Progress.dispose();
    }

    /**
     * Exchange sort in place using String.compareTo, so the order is case-sensitive with capitals
     * first: {"b", "a", "B"} becomes {"B", "a", "b"}. It runs in quadratic time. Empty and
     * one-element arrays pass through untouched, and a null element throws NullPointerException.
     */
    public static void sortStrings( String[] sortedStrings ) {
        for( int i = 0; i < sortedStrings.length - 1; i++ )
            for( int j = i + 1; j < sortedStrings.length; j++ ) {
                if( sortedStrings[i].compareTo( sortedStrings[j] ) > 0 ) {
                    String temp = sortedStrings[i];

                    sortedStrings[i] = sortedStrings[j];
                    sortedStrings[j] = temp;
                }
            }
    }

    /**
     * Fills HELPFILES from the help folder under SelectedPath. If that folder is missing,
     * HELPFILES becomes an empty array, so the help menu loop and the toolbar check see zero pages
     * rather than null.
     */
    private static void enumerateHelpFiles( File SelectedPath ) {
        // A leading slash in the child name still resolves beneath SelectedPath, because File
        // joins the parent and child names.
        File f = new File( SelectedPath, "/HelpFiles/help" );

        if( f.isDirectory() ) {
            File[] flist = f.listFiles();
            ArrayList v = new ArrayList();

            // Only plain files whose name holds a dot are considered; subfolders are ignored.
            for( int i = 0; i < flist.length; i++ )
                if( flist[i].isFile() && flist[i].getName().lastIndexOf( "." ) >= 0 ) {
                    String liststring = flist[i].getName();
                    // Extension and base name are split at the last dot, so "a.b.html" yields name
                    // "a.b" and extension "html". A name with no dot is no page and is passed over.
                    String extension = liststring.substring( liststring.lastIndexOf( "." ) + 1, liststring.length() );
                    String name = liststring.substring( 0, liststring.lastIndexOf( "." ) );

                    System.out.println( liststring + "  " + name + " " + extension );
                    // The extension match ignores case, so Intro.HTML is listed as Intro.
                    if( extension.compareToIgnoreCase( "html" ) == 0 )
                        v.add( name );
                }

            HELPFILES = new String[v.size()];
            v.toArray( HELPFILES );
            // Sorted so the Help menu and the toolbar's first page follow sortStrings' order
            // rather than the order listFiles returned.
            sortStrings( HELPFILES );
        }
        else
            HELPFILES = new String[0];
    }

    /**
     * Splits the workspace into a left column one third wide, a right column with the rest, and a
     * 190-pixel bottom row spanning both. For a 1600 x 1100 workspace the columns are 533 and 1067
     * wide, and both are 910 high. It also creates ImagePanel, the canvas, sized to fill the right
     * column.
     */
    private void buildWorkspace( JPanel WorkSpace, GridBagConstraints c ) throws Exception {
        int PanelWidth = WorkSpace.getWidth();
        int LeftPanelWidth = ( int )( ( WorkSpace.getWidth() / 3.0 ) * 1.0 );
        int RightPanelWidth = ( int )( WorkSpace.getWidth() - LeftPanelWidth );

        int BottomPanelHeight = 190;
        int LeftPanelHeight = WorkSpace.getHeight() - BottomPanelHeight;
        int RightPanelHeight = WorkSpace.getHeight() - BottomPanelHeight;

        LeftPanel = new JPanel();
        LeftPanel.setPreferredSize( new Dimension( LeftPanelWidth, LeftPanelHeight ) );
        LeftPanel.setMaximumSize( new Dimension( LeftPanelWidth, LeftPanelHeight ) );
        LeftPanel.setMinimumSize( new Dimension( LeftPanelWidth, LeftPanelHeight ) );
        LeftPanel.setLayout( new GridBagLayout() );

        RightPanel = new JPanel();
        RightPanel.setPreferredSize( new Dimension( RightPanelWidth, RightPanelHeight ) );
        RightPanel.setMaximumSize( new Dimension( RightPanelWidth, RightPanelHeight ) );
        RightPanel.setMinimumSize( new Dimension( RightPanelWidth, RightPanelHeight ) );
        RightPanel.setLayout( new GridBagLayout() );

        BottomPanel = new JPanel();
        BottomPanel.setPreferredSize( new Dimension( PanelWidth, BottomPanelHeight ) );
        BottomPanel.setMaximumSize( new Dimension( PanelWidth, BottomPanelHeight ) );
        BottomPanel.setMinimumSize( new Dimension( PanelWidth, BottomPanelHeight ) );
        BottomPanel.setLayout( new GridBagLayout() );

        // set up constraints
        LeftPanelConstraints = new GridBagConstraints();
        LeftPanelConstraints.insets = new Insets( 0, 0, 0, 0 );

        LeftPanelConstraints.gridx = 0;
        LeftPanelConstraints.gridy = 0;

        RightPanelConstraints = new GridBagConstraints();
        RightPanelConstraints.insets = new Insets( 0, 0, 0, 0 );

        RightPanelConstraints.gridx = 0;
        RightPanelConstraints.gridy = 0;

        BottomPanelConstraints = new GridBagConstraints();
        BottomPanelConstraints.insets = new Insets( 0, 0, 0, 0 );

        BottomPanelConstraints.gridx = 0;
        BottomPanelConstraints.gridy = 0;

        // Left Panel in as cell 0,0
        c.gridx = 0;
        c.gridy = 0;
        // GridBagLayout keeps its own copy of the constraints when a component is added, so
        // changing c for the next cell does not move this panel.
        safeAddComponent( LeftPanel, WorkSpace, c );

        // Right Panel in as cell 1, 0
        c.gridx = 1;
        c.gridy = 0;
        safeAddComponent( RightPanel, WorkSpace, c );

        // Bottom Panel in as cell 0,1 and spans 2 columns
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        safeAddComponent( BottomPanel, WorkSpace, c );

        // Right Panel also gets a panel to store image
        ImagePanel = new PhotoArtMasterCanvasPanel( this );

        // The canvas gets exactly the right column's size, through all three size hints.
        ImagePanel.setPreferredSize( new Dimension( RightPanelWidth, RightPanelHeight ) );
        ImagePanel.setMaximumSize( new Dimension( RightPanelWidth, RightPanelHeight ) );
        ImagePanel.setMinimumSize( new Dimension( RightPanelWidth, RightPanelHeight ) );
        ImagePanel.setLayout( new GridBagLayout() );

        // set up constraints
        ImagePanelConstraints = new GridBagConstraints();
        ImagePanelConstraints.insets = new Insets( 0, 0, 0, 0 );

        ImagePanelConstraints.gridx = 0;
        ImagePanelConstraints.gridy = 0;

        // image panel in right panel
        safeAddComponent( ImagePanel, RightPanel, ImagePanelConstraints );
    }

    /**
     * Builds the File, Editors and Help menus, then the toolbar from left to right: open, save,
     * preparation, studio, print, optional help, restore, clear, the six size toggles and the size
     * label. It ends by selecting the toggle for maxSizeIndex and disabling sizes the loaded
     * picture cannot fill.
     */
    private void buildToolbarMenu( JMenuBar MenuBar, PhotoArtMasterToolbar Toolbar ) throws Exception {
        FileMenu = new JMenu( "File" );

        safeAddComponent( FileMenu, MenuBar );

        OpenTool = new JMenuItem( "Open..." );

        // Menu items call the same handlers as the toolbar actions, so both paths behave alike.
        OpenTool.addActionListener( new ActionAdapter() {
            public void actionPerformed( ActionEvent e ) {
                openActionPerformed( e );
            }
        } );

        safeAddComponent( OpenTool, FileMenu );

        OpenProject = new JMenuItem( "Open Project...");
        OpenProject.addActionListener( new ActionAdapter() {
            public void actionPerformed( ActionEvent e ) {
                openProjectActionPerformed( e );
            }
        } );

        // Project items are always created but only put in the menu when projects are enabled.
        // SaveProject is still enabled and disabled elsewhere, so it must exist even when it is
        // not shown.
        if( !PROJECTSDISABLED )
            safeAddComponent( OpenProject, FileMenu );

        OpenLastProject = new JMenuItem( "Open Last Project...");
        OpenLastProject.addActionListener( new ActionAdapter() {
            public void actionPerformed( ActionEvent b ) {
                RestoreSessionActionPerformed( b );
            }
        } );
        if( !PROJECTSDISABLED )
            safeAddComponent( OpenLastProject, FileMenu );

        SaveTool = new JMenuItem( "Save Canvas As..." );

        SaveTool.addActionListener( new ActionAdapter() {
            public void actionPerformed( ActionEvent e ) {
                saveActionPerformed( e );
            }
        } );
        safeAddComponent( SaveTool, FileMenu );
        // Saving the canvas is offered only when the start-up picture loaded.
        SaveTool.setEnabled( imageIsLoaded );

        SaveProject = new JMenuItem( "Save Project As..." );
        SaveProject.addActionListener( new ActionAdapter() {
            public void actionPerformed( ActionEvent e ) {
                saveProjectActionPerformed( e );
            }
        } );
        if( !PROJECTSDISABLED )
            safeAddComponent( SaveProject, FileMenu );

        SaveProject.setEnabled( SAVE );

        JMenuItem ptmp = new JMenuItem( "Print Preview..." );

        ptmp.addActionListener( new ActionAdapter() {
            public void actionPerformed( ActionEvent e ) {
                try {
                    toPrinterActionPerformed( e );
                }
                catch( Exception ee ) {
                    ee.printStackTrace();
                }
            }
        } );

        safeAddComponent( ptmp, FileMenu );

        QuitTool =
            new JMenuItem( "Exit" );
        QuitTool.addActionListener( new ActionAdapter() {
            public void actionPerformed( ActionEvent e ) {
                // Exit sends a WINDOW_CLOSING event to this frame, so it goes through the same
                // listener as the close box, which DO_NOTHING_ON_CLOSE leaves in charge.
                dispatchEvent( new WindowEvent( PhotoArtMaster.this, WindowEvent.WINDOW_CLOSING ) );
            }
        } );
        safeAddComponent( QuitTool, FileMenu );

        // Editors
        JMenu Editors = new JMenu( "Editors" );
        safeAddComponent( Editors, MenuBar );

        JMenuItem Preparation =
            new JMenuItem( "Preparation..." );

        Preparation.addActionListener( new ActionAdapter() {
            public void actionPerformed( ActionEvent f ) {
                try {
                    toWarperActionPerformed( f );
                }
                catch( Exception ff ) {
                    ff.printStackTrace();
                }
            }
        } );
        safeAddComponent( Preparation, Editors );

        JMenuItem Studio =
            new JMenuItem( "Studio..." );
        Studio.addActionListener( new ActionAdapter() {
            public void actionPerformed( ActionEvent g ) {
                try {
                    toStudioActionPerformed( g );
                }
                catch( Exception gg ) {
                    gg.printStackTrace();
                }
            }
        } );
        safeAddComponent( Studio, Editors );

        // Help
        JMenu Help = new JMenu( "Help" );

        safeAddComponent( Help, MenuBar );

        JMenuItem About =
            new JMenuItem( "About..." );
        About.addActionListener( new ActionAdapter() {
            public void actionPerformed( ActionEvent h ) {
                showAboutBox( RootPath );
            }
        }
        );
        safeAddComponent( About, Help );

        // One Help item per page, labelled with the page name. The final copy is what each
        // listener captures, because an anonymous class can only use final locals, not the loop
        // index.
        for( int i = 0; i < HELPFILES.length; i++ ) {
            final String helpFileName = HELPFILES[i];
            JMenuItem Documentation = new JMenuItem( HELPFILES[i] );
            Documentation.addActionListener(
                new ActionAdapter() {
                public void actionPerformed( ActionEvent h ) {
                    openHelpWindow( RootPath, helpFileName );
                }
            }
            );
            safeAddComponent( Documentation, Help );
        };

        imageButtonGroup = new ButtonGroup();

        try {
            // Each action is built in its own try so one failure does not stop the rest of the
            // toolbar being built; the failure is only printed.
            openImageAction = new PhotoArtMasterAbstractAction( RootPath, "/Icons/open", getContentPane(), "Open..." ) {
                public void actionPerformed( ActionEvent e ) {
                    openActionPerformed( e );
                }
            };
            openImageButton = PhotoArtMasterToolBtn.createButton( openImageAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        Toolbar.add( openImageButton );

        try {
            openProjectAction = new PhotoArtMasterAbstractAction( RootPath, "/Icons/open", getContentPane(), "Open Project..." ) {
                public void actionPerformed( ActionEvent e ) {
                    openProjectActionPerformed( e );
                }
            };
            openProjectButton = PhotoArtMasterToolBtn.createButton( openProjectAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        try {
            saveImageAction = new PhotoArtMasterAbstractAction( RootPath, "/Icons/save", getContentPane(), "Save Canvas As..." ) {
                public void actionPerformed( ActionEvent e ) {
                    saveActionPerformed( e );
                }
            };
            saveImageButton = PhotoArtMasterToolBtn.createButton( saveImageAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        try {
            saveProjectAction = new PhotoArtMasterAbstractAction( RootPath, "/Icons/save", getContentPane(), "Save Project As..." ) {
                public void actionPerformed( ActionEvent e ) {
                    saveProjectActionPerformed( e );
                }
            };
            saveProjectButton = PhotoArtMasterToolBtn.createButton( saveProjectAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        Toolbar.add( saveImageButton );

        try {
            toWarperAction = new PhotoArtMasterToWarperAction( this, RootPath, "/Icons/warp", getContentPane(), "Go to Preparation - Cropping, Warping and Rotating" );
            toWarperButton = PhotoArtMasterToolBtn.createButton( toWarperAction );
            // Ctrl-R selects the Retouch button
            Toolbar.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ctrl R" ), "Toolbar.Retouch" );
            // The key stroke maps to a name in the toolbar's input map, and that name maps to the
            // action in its action map. Clear points the three keys at "none" while a
            // sub-application runs, and closeSubApplication restores these names.
            Toolbar.getActionMap().put( "Toolbar.Retouch", toWarperAction );

        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        Toolbar.add( toWarperButton );

        try {
            toStudioAction = new PhotoArtMasterToStudioAction( this, RootPath, "/Icons/studio", getContentPane(), "Go to Studio" );
            toStudioButton = PhotoArtMasterToolBtn.createButton( toStudioAction );
            // Ctrl-S selects the Studio button
            Toolbar.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ctrl S" ), "Toolbar.Studio" );
            Toolbar.getActionMap().put( "Toolbar.Studio", toStudioAction );

        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        Toolbar.add( toStudioButton );

        try {
            toPrinterAction = new PhotoArtMasterToPrinterAction( this, RootPath, "/Icons/print", getContentPane(), "Go to Print Preview and Printing" );
            toPrinterButton = PhotoArtMasterToolBtn.createButton( toPrinterAction );
            // Ctrl-P selects the Print button
            Toolbar.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ctrl P" ), "Toolbar.Print" );
            Toolbar.getActionMap().put( "Toolbar.Print", toPrinterAction );

        }
        catch( Exception e ) {
            e.printStackTrace();
        }

        Toolbar.add( toPrinterButton );

        // The help button appears only when at least one page exists, and it opens the first page
        // in sorted order.
        if( HELPFILES.length > 0 ) {
            try {
                helpAction = new PhotoArtMasterHelpAction( this, HELPFILES[0], RootPath, "/Icons/help", getContentPane(), HELPFILES[0] );
                helpButton = PhotoArtMasterToolBtn.createButton( helpAction );
                Toolbar.add( helpButton );
            }
            catch( Exception e ) {
                e.printStackTrace();
            }
        }

        try {
            RestoreSessionAction = new PhotoArtMasterRestoreSessionAction( this, RootPath, "/Icons/restore_studio", getContentPane(), "Restore previous Studio session" );
            RestoreSessionButton = PhotoArtMasterToolBtn.createButton( RestoreSessionAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        Toolbar.add( RestoreSessionButton );

        try {
            clearSessionAction = new PhotoArtMasterClearSessionAction( this, RootPath, "/Icons/clear_studio", getContentPane(), "Clear Old Studio Sources" );
            clearSessionButton = PhotoArtMasterToolBtn.createButton( clearSessionAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        Toolbar.add( clearSessionButton );
        // Blank labels act as spacers between groups of buttons.
        Toolbar.add( new JLabel( "       " ) );
        // Image Sizes
        try {
            // All six size toggles follow one pattern: the action calls
            // changeImageSizeActionPerformed with its index, and the button joins imageButtonGroup
            // so only one stays selected.
            smallImageAction = new PhotoArtMasterAbstractAction( RootPath, "/Icons/image_size_A", getContentPane(), "Minimum Size. For the best results, use a large image. For the fastest results, use a small image." ) {
                public void actionPerformed( ActionEvent e ) {
                    changeImageSizeActionPerformed( e, SMALL_IMAGE_INDEX );
                    // Return value is not checked .
                }
            };
            smallImageButton = PhotoArtMasterToolToggleBtn.createButton( smallImageAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        Toolbar.add( smallImageButton );
        imageButtonGroup.add( smallImageButton );

        try {
            mediumImageAction = new PhotoArtMasterAbstractAction( RootPath, "/Icons/image_size_B", getContentPane(), "Small Size. For the best results, use a large image. For the fastest results, use a small image." ) {
                public void actionPerformed( ActionEvent e ) {
                    changeImageSizeActionPerformed( e, MEDIUM_IMAGE_INDEX );
                    // Return value is not checked .
                }
            };
            mediumImageButton = PhotoArtMasterToolToggleBtn.createButton( mediumImageAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        Toolbar.add( mediumImageButton );
        imageButtonGroup.add( mediumImageButton );

        try {
            largeImageAction = new PhotoArtMasterAbstractAction( RootPath, "/Icons/image_size_C", getContentPane(), "Medium Size. For the best results, use a large image. For the fastest results, use a small image." ) {
                public void actionPerformed( ActionEvent e ) {
                    changeImageSizeActionPerformed( e, LARGE_IMAGE_INDEX );
                    // Return value is not checked .
                }
            };
            largeImageButton = PhotoArtMasterToolToggleBtn.createButton( largeImageAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        Toolbar.add( largeImageButton );
        imageButtonGroup.add( largeImageButton );

        try {
            VerylargeImageAction = new PhotoArtMasterAbstractAction( RootPath, "/Icons/image_size_D", getContentPane(), "Large Size. For the best results, use a large image. For the fastest results, use a small image." ) {
                public void actionPerformed( ActionEvent e ) {
                    changeImageSizeActionPerformed( e, VERYLARGE_IMAGE_INDEX );
                    // Return value is not checked .
                }
            };
            VerylargeImageButton = PhotoArtMasterToolToggleBtn.createButton( VerylargeImageAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        Toolbar.add( VerylargeImageButton );
        imageButtonGroup.add( VerylargeImageButton );

        try {
            BloodylargeImageAction = new PhotoArtMasterAbstractAction( RootPath, "/Icons/image_size_E", getContentPane(), "Very Large Size. For the best results, use a large image. For the fastest results, use a small image." ) {
                public void actionPerformed( ActionEvent e ) {
                    changeImageSizeActionPerformed( e, BLOODYLARGE_IMAGE_INDEX );
                    // Return value is not checked .
                }
            };
            BloodylargeImageButton = PhotoArtMasterToolToggleBtn.createButton( BloodylargeImageAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        Toolbar.add( BloodylargeImageButton );
        imageButtonGroup.add( BloodylargeImageButton );

        try {
            unlimitedImageAction = new PhotoArtMasterAbstractAction( RootPath, "/Icons/image_size_F", getContentPane(), "Maximum Size. For the best results, use a large image. For the fastest results, use a small image." ) {
                public void actionPerformed( ActionEvent e ) {
                    changeImageSizeActionPerformed( e, UNLIMITED_IMAGE_INDEX );
                    // Return value is not checked .
                }
            };
            unlimitedImageButton = PhotoArtMasterToolToggleBtn.createButton( unlimitedImageAction );
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
        Toolbar.add( unlimitedImageButton );
        imageButtonGroup.add( unlimitedImageButton );
        // From here on, LoadImageFile updates the toggles too.
        imageButtonsExist = true;
        // Selects the toggle matching the cap left by the start-up load; exactly one index
        // matches.
        if( maxSizeIndex == SMALL_IMAGE_INDEX )
            smallImageButton.setSelected( true );
        if( maxSizeIndex == MEDIUM_IMAGE_INDEX )
            mediumImageButton.setSelected( true );
        if( maxSizeIndex == LARGE_IMAGE_INDEX )
            largeImageButton.setSelected( true );
        if( maxSizeIndex == VERYLARGE_IMAGE_INDEX )
            VerylargeImageButton.setSelected( true );
        if( maxSizeIndex == BLOODYLARGE_IMAGE_INDEX )
            BloodylargeImageButton.setSelected( true );
        if( maxSizeIndex == UNLIMITED_IMAGE_INDEX )
            unlimitedImageButton.setSelected( true );

        // Disables each size the start-up picture cannot fill; if that size was selected,
        // selection falls back to the unlimited toggle. With the 800 x 600 example, the large,
        // very large, BLOODYLARGE and unlimited toggles are disabled, while small and medium stay
        // usable.
        if( !SIZELIMIT ) {
            if( imageSmallerThanSmall ) {
                smallImageButton.setEnabled( false );
                if( maxSizeIndex == SMALL_IMAGE_INDEX ) {
                    unlimitedImageButton.setSelected( true );
                    maxSizeIndex = UNLIMITED_IMAGE_INDEX;
                }
            }
            if( imageSmallerThanMedium ) {
                mediumImageButton.setEnabled( false );
                if( maxSizeIndex == MEDIUM_IMAGE_INDEX ) {
                    unlimitedImageButton.setSelected( true );
                    maxSizeIndex = UNLIMITED_IMAGE_INDEX;
                }
            }
            if( imageSmallerThanLarge ) {
                largeImageButton.setEnabled( false );
                if( maxSizeIndex == LARGE_IMAGE_INDEX ) {
                    unlimitedImageButton.setSelected( true );
                    maxSizeIndex = UNLIMITED_IMAGE_INDEX;
                }
            }
            if( imageSmallerThanVeryLarge ) {
                VerylargeImageButton.setEnabled( false );
                if( maxSizeIndex == VERYLARGE_IMAGE_INDEX ) {
                    unlimitedImageButton.setSelected( true );
                    maxSizeIndex = UNLIMITED_IMAGE_INDEX;
                }
            }
            if( imageSmallerThanBloodyLarge ) {
                BloodylargeImageButton.setEnabled( false );
                if( maxSizeIndex == BLOODYLARGE_IMAGE_INDEX ) {
                    unlimitedImageButton.setSelected( true );
                    maxSizeIndex = UNLIMITED_IMAGE_INDEX;
                }
            }
            if( imageSmallerUnlimitedLarge ) {
                unlimitedImageButton.setEnabled( false );
                if( maxSizeIndex == UNLIMITED_IMAGE_INDEX ) {
                    unlimitedImageButton.setSelected( true );
                    maxSizeIndex = UNLIMITED_IMAGE_INDEX;
                }
            }
        }
        else {
            // Under the size limit only the smallest toggle stays usable, whatever the picture.
            mediumImageButton.setEnabled( false );
            largeImageButton.setEnabled( false );
            VerylargeImageButton.setEnabled( false );
            BloodylargeImageButton.setEnabled( false );
            unlimitedImageButton.setEnabled( false );
        }

        Toolbar.add( new JLabel( "    " ) );
        // The size label is the toolbar's last item, after a spacer.
        Toolbar.add( imageSizeLabel );
    }

    /**
     * All three size getters return the clamped Width and Height, so layout and pack can neither
     * grow nor shrink the frame.
     */
    public Dimension getPreferredSize() { return new Dimension( Width, Height ); }

    public Dimension getMinimumSize() { return new Dimension( Width, Height ); }

    public Dimension getMaximumSize() { return new Dimension( Width, Height ); }

    /**
     * Hands the window to a sub-application. It silences the three shortcuts, moves every child of
     * the menu bar and toolbar into the stash arrays, and removes the canvas and both hint panes.
     * closeSubApplication undoes each step, so the two must be changed together.
     */
    private void Clear() throws Exception {
        ApplicationToolbar.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ctrl S" ), "none" );
        ApplicationToolbar.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ctrl P" ), "none" );
        ApplicationToolbar.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ctrl R" ), "none" );

        ApplicationMenubarComponents = safeRemoveAllComponents( getApplicationMenubar() );

        ApplicationToolbarComponents = safeRemoveAllComponents( ApplicationToolbar );

        // These removals bypass the safe helpers and do not pack; the panels are left empty for
        // the sub-application to fill.
        RightPanel.remove( ImagePanel );
        LeftPanel.remove( HubHints1 );
        BottomPanel.remove( HubHints2 );
    }

    /**
     * Replaces a scroll pane's view and repacks the frame on the event thread. Off that thread,
     * invokeAndWait blocks until the change is done, and an interruption or an exception thrown
     * inside is passed up to the caller.
     */
    public void safeSetViewPort( final JComponent NewComp, final JScrollPane CurrentScrollPane ) throws Exception {
        // invokeAndWait throws an Error when called from the event thread itself, hence the check
        // that runs the work directly there.
        if ( !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeAndWait( new Runnable() {
                public void run() {
                    CurrentScrollPane.setViewportView( NewComp );
                    PhotoArtMaster.this.pack();
                }
            } );
        }
        else {
            CurrentScrollPane.setViewportView( NewComp );
            this.pack();
        }
    }

    /**
     * Same pattern for adding: the add and the pack run on the event thread, and the caller
     * returns only after both have finished, so code after the call sees the container already
     * changed and laid out.
     */
    public void safeAddComponent( final JComponent NewComp, final Container CurrentContainer ) throws Exception {
        if ( !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeAndWait( new Runnable() {
                public void run() {
                    CurrentContainer.add( NewComp );
                    PhotoArtMaster.this.pack();
                }
            } );
        }
        else {
            CurrentContainer.add( NewComp );
            this.pack();
        }
    }

    /**
     * Adds with layout constraints, such as GridBagConstraints, which the container's layout
     * manager receives.
     */
    public void safeAddComponent( final JComponent NewComp, final Container CurrentContainer, final Object condition ) throws Exception {
        if ( !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeAndWait( new Runnable() {
                public void run() {
                    CurrentContainer.add( NewComp, condition );
                    PhotoArtMaster.this.pack();
                }
            } );
        }
        else {
            CurrentContainer.add( NewComp, condition );
            this.pack();
        }
    }

    /**
     * Sets the enabled state before adding, both inside the same event-thread step.
     */
    public void safeAddComponent( final JComponent NewComp, final Container CurrentContainer, final boolean Enabled ) throws Exception {
        if ( !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeAndWait( new Runnable() {
                public void run() {
                    NewComp.setEnabled( Enabled );
                    CurrentContainer.add( NewComp );
                    PhotoArtMaster.this.pack();
                }
            } );
        }
        else {
            NewComp.setEnabled( Enabled );
            CurrentContainer.add( NewComp );
            this.pack();

        }
    }

    /**
     * Combines constraints and enabled state; as in every helper, the frame is packed after the
     * change.
     */
    public void safeAddComponent( final JComponent NewComp, final Container CurrentContainer, final Object condition, final boolean Enabled ) throws Exception {
        if ( !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeAndWait(
                new Runnable() {
                public void run() {
                    NewComp.setEnabled( Enabled );
                    CurrentContainer.add( NewComp, condition );
                    PhotoArtMaster.this.pack();
                }
            } );
        }
        else {
            NewComp.setEnabled( Enabled );
            CurrentContainer.add( NewComp, condition );
            this.pack();
        }
    }

    /**
     * Removes one child on the event thread and repacks; removing a component the container does
     * not hold changes nothing.
     */
    public void safeRemoveComponent( final JComponent OldComp, final Container CurrentContainer ) throws Exception {
        if ( !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeAndWait(
                new Runnable() {
                public void run() {
                    CurrentContainer.remove( OldComp );
                    PhotoArtMaster.this.pack();
                }
            } );
        }
        else {
            CurrentContainer.remove( OldComp );
            this.pack();
        }
    }

    /**
     * Returns the removed children in their original order so they can be added back in sequence,
     * or null for an empty container. The count is read before switching threads. Every child is
     * cast to JComponent, so a container holding a plain AWT component throws ClassCastException.
     */
    public JComponent[] safeRemoveAllComponents( final Container CurrentContainer ) throws Exception {
        final int CurrentContainerComponentCount = CurrentContainer.getComponentCount();

        if( CurrentContainerComponentCount > 0 ) {
            final JComponent[] RemovedComponents = new JComponent[CurrentContainerComponentCount];

            if ( SwingUtilities.isEventDispatchThread()) {
                for( int i = 0; i < CurrentContainerComponentCount; ++i )
                    RemovedComponents[i] = ( JComponent )CurrentContainer.getComponent( i );
                CurrentContainer.removeAll();
                this.pack();
                return RemovedComponents;
            }
            else {
                SwingUtilities.invokeAndWait(
                    new Runnable() {
                    public void run() {
                        for( int i = 0; i < CurrentContainerComponentCount; ++i )
                            RemovedComponents[i] = ( JComponent )CurrentContainer.getComponent( i );
                        CurrentContainer.removeAll();
                        PhotoArtMaster.this.pack();
                    }
                } );
                return RemovedComponents;
            }
        }
        else
            return null;
    }

    // -----------------METHODS CALLED BY SUB APPLICATIONS--------------------

    // Replaces all window listeners with the given one, returning the old ones
    public EventListener[] setApplicationWindowListener( WindowListener NewListener ) throws Exception {
        // getListeners returns an empty array when no listener is registered. In that case the new
        // listener is added and null is returned; otherwise the removed listeners are returned so
        // the caller can put them back.
        EventListener[] OldListener = this.getListeners( WindowListener.class );

        if( OldListener != null && OldListener.length > 0 ) {
            for( int i = 0; i < OldListener.length; i++ )
                this.removeWindowListener( ( WindowListener )OldListener[i] );
            this.addWindowListener( NewListener );
        }
        else {
            this.addWindowListener( NewListener );
            return null;
        }

        return OldListener;
    }

    // 0 selects the default cursor, 1 the busy cursor
    public int setApplicationCursor( int State ) throws Exception {
        switch( State ) {
        case 0 :
            this.setCursor( DefaultCursor );
            break ;

        case 1 :
            this.setCursor( BusyCursor );
            break ;

        default :
            break ;
        } ;

        // Always returns 0; any State other than 0 or 1 leaves the cursor unchanged.
        return 0;
    }

    /**
     * Returns the old title so the caller can restore it later.
     */
    public String setApplicationText( String Text ) throws Exception {
        String OldText = this.getTitle();

        this.setTitle( Text );

        return OldText;
    }

    public JMenuBar getApplicationMenubar() throws Exception {
        return this.getJMenuBar();
    }

    public PhotoArtMasterToolbar getApplicationToolbar() throws Exception {
        return this.ApplicationToolbar;
    }

    // Called by a sub application to return an image and control
    // Subapplications do not know what they are so need an ID
    // Title and Buttons must be recreated
    public void closeSubApplication( PhotoArtMasterImage ReturningImage, int SubApplicationID ) throws Exception {
        CONTINUE = false;

        // Coming back from the studio disables the Restore session action.
        if( SubApplicationID == BLENDER_SUB_APPLICATION_ID )
            RestoreSessionAction.setEnabled( false );

        JMenuBar Menubar = this.getApplicationMenubar();

        // Stashed children go back in their original order, which restores the menu and toolbar
        // layout Clear took apart.
        if( ApplicationMenubarComponents != null && ApplicationMenubarComponents.length > 0 ) {
            for( int i = 0; i < ApplicationMenubarComponents.length; ++i )
                safeAddComponent( ApplicationMenubarComponents[i], Menubar );
        }

        if( ApplicationToolbarComponents != null && ApplicationToolbarComponents.length > 0 )
            for( int i = 0; i < ApplicationToolbarComponents.length; ++i )
                safeAddComponent( ApplicationToolbarComponents[i], ApplicationToolbar );

        // Rebinding the names restores the shortcuts Clear pointed at "none"; the action map
        // entries were never removed.
        ApplicationToolbar.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ctrl S" ), "Toolbar.Studio" );
        ApplicationToolbar.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ctrl P" ), "Toolbar.Print" );
        ApplicationToolbar.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ctrl R" ), "Toolbar.Retouch" );

        // The hint panes and the canvas are added straight into their panels, without the pack the
        // safe helpers would do.
        LeftPanel.add( HubHints1 );
        BottomPanel.add( HubHints2 );

        this.RightPanel.add( ImagePanel );
        // The returned picture becomes the working picture as it is; it is not rescaled, and
        // maxSizeIndex is left untouched.
        TestImage = ReturningImage;
        setTitle( PICTURECENTRAL );
        System.out.println( "back in hub w = " + TestImage.getWidth() );
        System.out.println( "back in hub h = " + TestImage.getHeight() );
        // DEBUG:
        System.out.println( "image label = " + imageSizeLabel.getText() );
        if( imageSizeLabel != null ) {
            imageSizeLabel.setText( "Current Picture Size = " + TestImage.getWidth() + " x " + TestImage.getHeight() + " pixels" );
        }
        // After a return every size toggle is disabled, so a size change cannot reload
        // currentImageFile over the returned picture; the next LoadImageFile turns them back on.
        if( imageButtonsExist ) {
            smallImageButton.setEnabled( false );
            mediumImageButton.setEnabled( false );
            largeImageButton.setEnabled( false );
            VerylargeImageButton.setEnabled( false );
            BloodylargeImageButton.setEnabled( false );
            unlimitedImageButton.setEnabled( false );
        }
    }

    public JFrame getParentFrame() {
        return this;
    }

    // --------------------------------------------------------------------------

    public static native String MainTitle( String original );

    /**
     * Recomputes the window titles from FULLAPPTITLE and turns on edition limits. LITETITLE and
     * TRIALTITLE set the flood-fill, grey, project and flip limits; WHITEBOARDTITLE sets only
     * flood fill; SILVERTITLE sets grey and projects; TRIALTITLE also sets SIZELIMIT. Any other
     * title turns nothing on, and flags already set stay set.
     */
    public static void rebuildStrings() {
        STUDIOTITLE = FULLAPPTITLE + " - Studio";
        PRINTPREVIEW_PRINTING = FULLAPPTITLE + " - Print Preview and Printing";
        PREPEDITOR = FULLAPPTITLE + " - Preparation Editor";
        PICTURECENTRAL = FULLAPPTITLE + " - Picture Central";

        if( FULLAPPTITLE.equals( LITETITLE ) || FULLAPPTITLE.equals( TRIALTITLE ) || FULLAPPTITLE.equals( WHITEBOARDTITLE ) )
            FLOODFILLDISABLED = true;

        if( FULLAPPTITLE.equals( SILVERTITLE ) || FULLAPPTITLE.equals( LITETITLE ) || FULLAPPTITLE.equals( TRIALTITLE ) ) {
            GREYDISABLED = true;
            PROJECTSDISABLED = true;
        }

        if( FULLAPPTITLE.equals( LITETITLE ) || FULLAPPTITLE.equals( TRIALTITLE ) )
            FLIPDISABLED = true;

        if( FULLAPPTITLE.equals( TRIALTITLE ) )
            SIZELIMIT = true;
    }

    /**
     * The title must come from the native library and the flags from rebuildStrings before the
     * frame is built, because the constructor and the toolbar read them.
     */
    public static void main( String[] arguments ) {
        FULLAPPTITLE = MainTitle( FULLAPPTITLE );

        rebuildStrings();

        // Prints every system property to standard output as name, tab, value.
        Properties p = System.getProperties();
        Enumeration enumeration = p.propertyNames();
        String s = "";

        while( enumeration.hasMoreElements() ) {
            s = ( String )enumeration.nextElement();

            System.out.println( s + "\t" + p.getProperty(s) );
        }

        System.out.println( "main..." );

        System.out.println( "args.length = " + arguments.length );

        try {
            PhotoArtMaster PA;

            // Eight arguments are the top, left, right and bottom margins, maximum width and
            // height, installation folder and a picture path; seven leave out the picture. Any
            // other count, including none, uses zero margins except 28 at the bottom, a 1600 x
            // 1200 limit and the built-in folder. A non-numeric margin or size makes parseInt
            // throw; the catch prints it and no window opens.
            switch( arguments.length ) {
            case 8 :
                PA = new PhotoArtMaster( Integer.parseInt( arguments[0] ), Integer.parseInt( arguments[1] ), Integer.parseInt( arguments[2] ), Integer.parseInt( arguments[3] ), Integer.parseInt( arguments[4] ), Integer.parseInt( arguments[5] ), arguments[6], arguments[7] );
                return ;

            case 7 :
                PA = new PhotoArtMaster( Integer.parseInt( arguments[0] ), Integer.parseInt( arguments[1] ), Integer.parseInt( arguments[2] ), Integer.parseInt( arguments[3] ), Integer.parseInt( arguments[4] ), Integer.parseInt( arguments[5] ), arguments[6] );
                return ;

            default :
                System.out.println( "Invalid parameters.- using default values" );
                System.out.println( "PhotoArtMaster top left right bottom maxwidth maxheight imagename" );
                PA = new PhotoArtMaster( 0, 0, 0, 28, 1600, 1200, null );

            }
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Inner filter accepting names that end in .JPG or .JPEG in any case, printing each decision
     * without a newline.
     */
    class ImageNameFilter implements FilenameFilter {
        public boolean accept( File dir, String name ) {
            String s = name.toUpperCase();
            boolean isJpeg = s.endsWith( ".JPG" ) || s.endsWith( ".JPEG" );

            System.out.print( "dir = " + dir + ", name = " + name + ",isJpeg = " + isJpeg );

            return isJpeg;
        }
    }

    /**
     * Filter used by the open and save dialogs. It accepts names ending in .jpg, .jpeg or .jpe in
     * any case and prints each decision without a newline. PNG files pass openActionPerformed's
     * own check but are not listed by this filter.
     */
    public boolean accept( File dir, String name ) {
        String s = name.toUpperCase();
        boolean isJpeg = s.endsWith( ".JPG" ) || s.endsWith( ".JPEG" ) || s.endsWith( ".JPE" );

        System.out.print( "dir = " + dir + ", name = " + name + ",isJpeg = " + isJpeg );

        return isJpeg;
    }

    /**
     * Reloads currentImageFile only when the index really changes, so pressing the selected toggle
     * again does nothing. LoadImageFile still lowers a cap the picture cannot fill: an 800 x 600
     * picture asked for VERYLARGE ends at MEDIUM. Returns whether the current picture is loaded.
     */
    public boolean changeImageSizeActionPerformed( ActionEvent event, int newSizeIndex ) {
        System.out.println( "changeImageSizeActionPerformed, newSizeIndex = " + newSizeIndex );
        System.out.println( "maxSizeIndex = " + maxSizeIndex );
        if( maxSizeIndex != newSizeIndex ) {
            maxSizeIndex = newSizeIndex;
            imageIsLoaded = LoadImageFile( currentImageFile );
            SaveTool.setEnabled( imageIsLoaded );

        }
        return imageIsLoaded;
    }

    // Returns true if the file could be opened.
    // False otherwise
    public boolean LoadImageFile( File imageFile ) {
        // Any load starts a new picture, so Save Project is withdrawn until the studio is entered
        // again.
        SAVE = false;
        if( SaveProject != null )
            SaveProject.setEnabled( SAVE );

        // The canvas comes off for the duration of the load and goes back only on success.
        if( ImagePanel != null )
            RightPanel.remove( ImagePanel );
        Image InputImage = null;

        String imageName = imageFile.getName();
        boolean loaded;

        try {
            URL myURL = imageFile.toURL();

            System.out.println( "LoadImageFile(" + imageName + ") = " );

            // createImage reads the file anew each time; getImage would give back a cached picture
            // for a file that has since been overwritten, such as the session's photo
            InputImage = getToolkit().createImage( myURL );

            // waitForAll blocks until the picture is fully decoded or has failed, so the width and
            // height read below are final.
            MediaTracker tracker = new MediaTracker( this );

            tracker.addImage( InputImage, 0 );
            try {
                tracker.waitForAll();
            }
            catch( InterruptedException e ) {
                System.out.println( "LoadImageFile - InterruptedException" );
                e.printStackTrace();
            }
            catch( ImageFormatException e ) {
                System.out.println( "ImageFormatException - InterruptedException" );
                e.printStackTrace();
            }

            // a file the toolkit cannot decode is a failed load, not a picture of unknown size
            if( tracker.isErrorAny() )
                throw new IOException( "could not decode " + imageName );

            // With loading complete, these return the real pixel size rather than -1.
            int imageWidth = InputImage.getWidth( this );
            int imageHeight = InputImage.getHeight( this );
            int Mips = 0;

            System.out.println( "imageWidth = " + imageWidth );
            System.out.println( "imageHeight = " + imageHeight );

            // The new picture continues from the old one's change position; on the very first load
            // it starts at 0.
            if( TestImage != null )
                Mips = TestImage.getChangePosition();

            boolean scaleImage = true;
            int scaledImageWidth = imageWidth;
            int scaledImageHeight = imageHeight;

            System.out.println( "imageWidth = " + imageWidth );
            System.out.println( "imageHeight = " + imageHeight );
            System.out.println( "maxSizeIndex = " + maxSizeIndex );
            System.out.println( "imageSize[maxSizeIndex].width = " + imageSize[maxSizeIndex].width );
            System.out.println( "imageSize[maxSizeIndex].height = " + imageSize[maxSizeIndex].height );
            boolean upSample = false;

            // All toggles start enabled; the flags computed next decide which ones are switched
            // off again.
            if( imageButtonsExist ) {
                smallImageButton.setEnabled( true );
                largeImageButton.setEnabled( true );
                mediumImageButton.setEnabled( true );
                VerylargeImageButton.setEnabled( true );
                BloodylargeImageButton.setEnabled( true );
                unlimitedImageButton.setEnabled( true );
            }
            // Each box the picture exceeds clears the next flag and adds one to newMaxIndex. A
            // 1200 x 900 picture exceeds the small, medium and large boxes but not 1500 x 1500, so
            // newMaxIndex is 3 (VERYLARGE) and only the two largest toggles get disabled.
            imageSmallerThanSmall = false;
            imageSmallerThanMedium = true;
            imageSmallerThanLarge = true;
            imageSmallerThanVeryLarge = true;
            imageSmallerThanBloodyLarge = true;
            imageSmallerUnlimitedLarge = true;
            int newMaxIndex = 0;

            // A box counts as exceeded when either dimension is larger than the box's; equal sizes
            // do not count, so a 681 x 512 picture stays at index 0.
            if( ( imageWidth > imageSize[SMALL_IMAGE_INDEX].width ) || ( imageHeight > imageSize[SMALL_IMAGE_INDEX].height ) ) {
                imageSmallerThanMedium = false;
                newMaxIndex++;
            }
            if( ( imageWidth > imageSize[MEDIUM_IMAGE_INDEX].width ) || ( imageHeight > imageSize[MEDIUM_IMAGE_INDEX].height ) ) {
                imageSmallerThanLarge = false;
                newMaxIndex++;
            }
            if( ( imageWidth > imageSize[LARGE_IMAGE_INDEX].width ) || ( imageHeight > imageSize[LARGE_IMAGE_INDEX].height ) ) {
                imageSmallerThanVeryLarge = false;
                newMaxIndex++;
            }
            if( ( imageWidth > imageSize[VERYLARGE_IMAGE_INDEX].width ) || ( imageHeight > imageSize[VERYLARGE_IMAGE_INDEX].height ) ) {
                imageSmallerThanBloodyLarge = false;
                newMaxIndex++;
            }
            if( ( imageWidth > imageSize[BLOODYLARGE_IMAGE_INDEX].width ) || ( imageHeight > imageSize[BLOODYLARGE_IMAGE_INDEX].height ) ) {
                imageSmallerUnlimitedLarge = false;
                newMaxIndex++;
            }

            double scaleX;
            double scaleY;

            // Portrait pictures are fitted to the box turned on its side: their width is measured
            // against the box height and their height against the box width. A square picture
            // takes the landscape branch. Example with the small box: 1362 x 1024 gives 0.5 both
            // ways and becomes 681 x 512, while 1024 x 1362 becomes 512 x 681.
            if( imageWidth < imageHeight ) {
                scaleX = ( double )imageSize[maxSizeIndex].height / ( double )imageWidth;
                scaleY = ( double )imageSize[maxSizeIndex].width / ( double )imageHeight;
            }
            else {
                scaleX = ( double )imageSize[maxSizeIndex].width / ( double )imageWidth;
                scaleY = ( double )imageSize[maxSizeIndex].height / ( double )imageHeight;
            }

            System.out.println( "imageSmallerThanSmall = " + imageSmallerThanSmall );
            System.out.println( "imageSmallerThanMedium = " + imageSmallerThanMedium );
            System.out.println( "imageSmallerThanLarge = " + imageSmallerThanLarge );
            System.out.println( "upSample = " + upSample );
            System.out.println( "scaleX = " + scaleX );
            System.out.println( "scaleY = " + scaleY );

            // The smaller factor is used for both axes, so the aspect ratio is kept and the whole
            // picture fits inside the box.
            if( scaleX < scaleY )
                scaleY = scaleX;
            else
                scaleX = scaleY;

            // A picture already inside the box is never enlarged; it keeps its own size.
            if( ( scaleX > 1.0 ) && ( scaleY > 1.0 ) ) {
                System.out.println( "scaleX and scaleY > 1.0 - setting them both to 1.0" );
                scaleImage = false;
                scaleX = 1.0;
                scaleY = 1.0;
            }

            // limit maxSizeIndex to the sizes the image can fill
            maxSizeIndex = Math.min( newMaxIndex, maxSizeIndex );

            // Selects the toggle of the possibly lowered cap; the button group deselects the
            // previous one.
            if( imageButtonsExist ) {
                if( maxSizeIndex == SMALL_IMAGE_INDEX )
                    smallImageButton.setSelected( true );
                if( maxSizeIndex == MEDIUM_IMAGE_INDEX )
                    mediumImageButton.setSelected( true );
                if( maxSizeIndex == LARGE_IMAGE_INDEX )
                    largeImageButton.setSelected( true );
                if( maxSizeIndex == VERYLARGE_IMAGE_INDEX )
                    VerylargeImageButton.setSelected( true );
                if( maxSizeIndex == BLOODYLARGE_IMAGE_INDEX )
                    BloodylargeImageButton.setSelected( true );
                if( maxSizeIndex == UNLIMITED_IMAGE_INDEX )
                    unlimitedImageButton.setSelected( true );
            }

            // Without the size limit, each toggle whose flag is set is disabled; with it, every
            // size above the smallest is disabled.
            if( !SIZELIMIT ) {
                if( imageButtonsExist ) {
                    if( imageSmallerThanSmall )
                        smallImageButton.setEnabled( false );
                    if( imageSmallerThanMedium )
                        mediumImageButton.setEnabled( false );
                    if( imageSmallerThanLarge )
                        largeImageButton.setEnabled( false );
                    if( imageSmallerThanVeryLarge )
                        VerylargeImageButton.setEnabled( false );
                    if( imageSmallerThanBloodyLarge )
                        BloodylargeImageButton.setEnabled( false );
                    if( imageSmallerUnlimitedLarge )
                        unlimitedImageButton.setEnabled( false );
                }
            }
            else {
                if( imageButtonsExist ) {
                        mediumImageButton.setEnabled( false );
                        largeImageButton.setEnabled( false );
                        VerylargeImageButton.setEnabled( false );
                        BloodylargeImageButton.setEnabled( false );
                        unlimitedImageButton.setEnabled( false );
                }
            }

            System.out.println( "scaleImage = " + scaleImage );
            if( scaleImage ) {
                // The int cast truncates, so a fractional result loses up to one pixel.
                scaledImageWidth = ( int )( imageWidth * scaleX );
                scaledImageHeight = ( int )( imageHeight * scaleY );
            }
            else {
                scaledImageWidth = imageWidth;
                scaledImageHeight = imageHeight;
            }

            // New image component
        setApplicationCursor( 1 );
            // New canvas in 3-byte BGR layout at the scaled size. The cursor was switched to busy
            // just before, so it shows while the drawing runs.
            TestImage = new PhotoArtMasterImage( imageName, scaledImageWidth, scaledImageHeight, BufferedImage.TYPE_3BYTE_BGR, Mips );
            TestImage.updateChangePosition();

            Graphics2D g2 = ( Graphics2D )TestImage.createGraphics();
            AffineTransform identityTransform = g2.getTransform();

            // Set high quality rendering
            //
            g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC );

            System.out.println( "scaleX = " + scaleX );
            System.out.println( "scaleY = " + scaleY );
            System.out.println( "imageWidth = " + imageWidth );
            System.out.println( "imageHeight = " + imageHeight );
            System.out.println( "imageSize[" + maxSizeIndex + "] = " + imageSize[maxSizeIndex] );
            System.out.println( "scaledWidth = " + scaledImageWidth );
            System.out.println( "scaledHeight = " + scaledImageHeight );

            // The scale lives in the graphics transform, so drawing the source at 0,0 resamples
            // all of it into the smaller canvas using the bicubic hint.
            if( scaleImage ) g2.scale( scaleX, scaleY );

            // The tracker has already finished loading, so the whole picture is available for this
            // single draw.
            g2.drawImage( InputImage, 0, 0, this );

            TestImage.updateChangePosition();

            // reset cursor
            setApplicationCursor( 0 );

            // ImagePanel is null only during the constructor's first load; otherwise the canvas
            // goes back into the right panel and repaints with the new picture.
            if( ImagePanel != null ) {
                // Add image component back in
                RightPanel.add( ImagePanel );

                // Need to refresh image
                ImagePanel.repaint();
            }

            loaded = true;
            if( imageSizeLabel != null ) {
                imageSizeLabel.setText( "Current Picture Size = " + scaledImageWidth + " x " + scaledImageHeight + " pixels" );
            }
        } catch( Exception e ) {
            // On any failure the result is false and the canvas stays out of the right panel.
            loaded = false;
            // the busy cursor set before the canvas is built is taken off again
            setCursor( DefaultCursor );
            e.printStackTrace();
        }

        return loaded;
    }

    /**
     * Clears the hub and starts the studio in the shared panels with the working picture and the
     * brush library; afterwards a project can be saved. If either step throws, it returns false
     * with the hub already cleared.
     */
    public boolean toStudioActionPerformed( ActionEvent myEvent ) {
        try {
            Clear();
            PhotoArtMasterBlender.BlenderStart( LeftPanel, LeftPanelConstraints, RightPanel, RightPanelConstraints, BottomPanel, BottomPanelConstraints, RootPath, TestImage, null, null, this, BrushLibrary );
            SAVE = true;
            SaveProject.setEnabled( SAVE );
            return true;
        }
        catch( Exception ex ) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * The preparation editor runs on a thread of its own, so this returns as soon as that thread
     * is started, and the title is set at once.
     */
    public boolean toWarperActionPerformed( ActionEvent myEvent ) {
        try {
            Clear();

            // the preparation editor starts on its own thread
            new PhotoArtMasterWarpThread( this ).start();

            setTitle( PREPEDITOR );
            return true;
        }
        catch( Exception ex ) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Print preview takes over the panels inside this call; the print button is then unselected
     * and the title changed.
     */
    public boolean toPrinterActionPerformed( ActionEvent myEvent ) {
        try {
            Clear();

            PhotoArtMasterPrinter.PrinterStart( LeftPanel, LeftPanelConstraints, RightPanel, RightPanelConstraints, BottomPanel, BottomPanelConstraints, RootPath, TestImage, null, null, this );
            toPrinterButton.setSelected( false );

            setTitle( PRINTPREVIEW_PRINTING );

            return true;
        }
        catch( Exception ex ) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Drops the saved-project state and moves the picture's change position on. With no picture,
     * TestImage is null, the call throws and the result is false.
     */
    public boolean clearSessionActionPerformed( ActionEvent myEvent ) {
        try {
            SAVE = false;
            TestImage.updateChangePosition();
            return true;
        }
        catch( Exception ex ) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Resumes the last studio session. It loads a fixed picture from the session folder under
     * RootPath, then enters the studio with CONTINUE set. When the file is missing or fails to
     * load, it shows an error and returns false.
     */
    public boolean RestoreSessionActionPerformed( ActionEvent myEvent ) {
        try {
            File f;

            f = new File( RootPath, "/buzzsession/z_1/0_P_16_ORIGINAL.png" );
            if( f.isFile() ) {
                // Raising the cap to UNLIMITED lets LoadImageFile lower it only as far as the
                // picture needs: a 1600 x 1200 picture exceeds the first four boxes and lands at
                // index 4, unscaled.
                maxSizeIndex = UNLIMITED_IMAGE_INDEX;
                boolean IsSucess = LoadImageFile( f );

                SaveTool.setEnabled( IsSucess );
                if( !IsSucess ) {
                    JOptionPane.showMessageDialog( null, "Could not open session resume file", "Resume Error", JOptionPane.ERROR_MESSAGE );

                    return false;
                }
            }
            else {
                JOptionPane.showMessageDialog( null, "Could not find a previous valid session to resume", "Resume Error", JOptionPane.ERROR_MESSAGE );
                return false;
            }
            // CONTINUE is raised before the studio starts and lowered again by
            // closeSubApplication.
            CONTINUE = true;
            if( ImagePanel != null ) {
                // Add image component back in
                RightPanel.add( ImagePanel );

                // Need to refresh image
                ImagePanel.repaint();
            }
            toStudioActionPerformed( myEvent );
        }
        catch( Exception ex ) {
            ex.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Asks for a picture, checks its extension, stores the folder and file, then loads the picture
     * with the cap reset to its starting value. Returns false when the dialog is cancelled, the
     * extension is refused or an exception is thrown.
     */
    public boolean openActionPerformed( ActionEvent myEvent ) {
        boolean successfullOpen = false;
        boolean fileSelected = false;
        String imageName = "";
        boolean useFileDialog = true;

        try {
            if( useFileDialog ) {
                FileDialog tmpFD;
                tmpFD = new FileDialog( this );

                tmpFD = new FileDialog( this, "Open a image", FileDialog.LOAD );
                tmpFD.setFile( "" );

                // Needs to be last saved directory
                tmpFD.setDirectory( getCurrentDir() );
                tmpFD.setFilenameFilter( this );
                tmpFD.setVisible( true );
                // Cancelling leaves the file name null, which counts as no selection.
                fileSelected = ( ( tmpFD.getFile() != null ) && ( tmpFD.getDirectory() != null ) );
                if( fileSelected ) {
                    // Only all-lowercase or all-uppercase extensions pass: photo.jpg and photo.PNG
                    // are accepted, while photo.Jpg is refused.
                    if( !( tmpFD.getFile().endsWith( ".jpg" ) || tmpFD.getFile().endsWith( ".JPG" )
                        || tmpFD.getFile().endsWith( ".jpeg" ) || tmpFD.getFile().endsWith( ".JPEG" )
                        || tmpFD.getFile().endsWith( ".jpe" ) || tmpFD.getFile().endsWith( ".JPE" )
                        || tmpFD.getFile().endsWith( ".png" ) || tmpFD.getFile().endsWith( ".PNG" ) ) ) {
                        JOptionPane.showMessageDialog( null, "Sorry, only \".jpg\" and \".png\" files are supported", "File is not jpeg or png", JOptionPane.ERROR_MESSAGE );
                        fileSelected = false;
                        successfullOpen = false;
                    }
                    else {
                        // Store the current directory here to send back to next file dialog later
                        setCurrentDir( tmpFD.getDirectory() );

                        currentImageFile = new File( tmpFD.getDirectory(), tmpFD.getFile() );

                        SelectedFileURL = currentImageFile.toURL();

                        imageName = currentImageFile.getName();
                    }
                }
            }

            // use java swing FileChooser
            else {
                // Swing chooser path, taken only when useFileDialog is false. It filters on jpeg
                // and jpg and does not remember the folder.
                JFileChooser chooser = new JFileChooser();

                chooser.setCurrentDirectory( new File( "." ) );

                String[] suffixes = { "jpeg", "jpg" };
                SupportedFilesFilter ff = new SupportedFilesFilter( suffixes, "Jpeg Images" );

                chooser.setFileFilter( ff );
                if( chooser.showOpenDialog( null ) == JFileChooser.APPROVE_OPTION ) {
                    currentImageFile = chooser.getSelectedFile();
                    SelectedFileURL = currentImageFile.toURL();

                    imageName = currentImageFile.getName();

                    fileSelected = true;
                }
            }

            // Each new picture starts at the default cap: small under the size limit, medium
            // otherwise.
            if( fileSelected ) {
                if( SIZELIMIT )
                    maxSizeIndex = SMALL_IMAGE_INDEX;
                else
                    maxSizeIndex = MEDIUM_IMAGE_INDEX;

                imageIsLoaded = LoadImageFile( currentImageFile );
                SaveTool.setEnabled( imageIsLoaded );

                // After a failed load the size toggles are disabled and unlimited is selected.
                if( !imageIsLoaded ) {
                    JOptionPane.showMessageDialog( null, "Sorry, could not open file " + imageName, "Open failed", JOptionPane.ERROR_MESSAGE );
                    smallImageButton.setEnabled( false );
                    mediumImageButton.setEnabled( false );
                    largeImageButton.setEnabled( false );
                    unlimitedImageButton.setSelected( true );
                    unlimitedImageButton.setEnabled( false );
                    successfullOpen = false;
                }
                if( ImagePanel != null ) {
                    // Add image component back in
                    RightPanel.add( ImagePanel );

                    // Need to refresh image
                    ImagePanel.repaint();
                }

                successfullOpen = true;
            }
        }
        catch( Exception y ) {
            successfullOpen = false;
            y.printStackTrace();
        }
        return successfullOpen;
    }

    /**
     * Writes the working picture as JPEG through saveJPEG, which asks for the file name itself.
     */
    public boolean saveActionPerformed( ActionEvent myEvent ) {
        boolean successfullSave = false;

        try {
            saveJPEG( TestImage );
        }
        catch( Exception y ) {
            y.printStackTrace();
        }
        return successfullSave;
    }

    /**
     * Saves the session folder as a project through saveProject, which asks for the file name
     * itself.
     */
    public boolean saveProjectActionPerformed( ActionEvent myEvent ) {
        boolean successfullSave = false;

        try {
            saveProject( TestImage );
        }
        catch( Exception y ) {
            y.printStackTrace();
        }
        return successfullSave;
    }

    /**
     * Drops the working picture and its file, removes the canvas, and disables saving and the size
     * controls.
     */
    public boolean closeActionPerformed( ActionEvent myEvent ) {
        boolean successfullClose = false;

        try {
            if( ImagePanel != null ) {
                // Remove image component
                RightPanel.remove( ImagePanel );

                // Need to refresh image
                RightPanel.repaint();
            }
            // Reset application image related variables
            TestImage = null;
            SelectedFileURL = null;
            currentImageFile = null;
            imageIsLoaded = false;
            SaveTool.setEnabled( imageIsLoaded );
            smallImageButton.setEnabled( false );
            mediumImageButton.setEnabled( false );
            largeImageButton.setEnabled( false );
            unlimitedImageAction.setEnabled( false );
            unlimitedImageAction.setEnabled( false );
        }
        catch( Exception y ) {
            y.printStackTrace();
        }
        return successfullClose;
    }

    /**
     * Opens the general help page in a separate frame half the hub's width and seven eighths of
     * its height, starting where the left column ends and 20 pixels from the top. For a 1600 x
     * 1172 hub the help frame is 800 x 1025.
     */
    public void openHelpWindow( File SelectedPath ) {
        JPanel HelpWindow = new JPanel();

        HelpWindow.setPreferredSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );
        HelpWindow.setMaximumSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );
        HelpWindow.setMinimumSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );

        JFrame f = new JFrame();

        f.setIconImage( Toolkit.getDefaultToolkit().createImage( SelectedPath + "/Icons/PAM_16_icon.gif" ) );

        int LeftPanelWidth = this.LeftPanel.getWidth();

        f.setLocation( new Point( LeftPanelWidth, 20 ) );

        PhotoArtMasterHtmlPane Help = new PhotoArtMasterHtmlPane( RootPath, HelpWindow, "HelpFiles/help.html" );

        Help.setPreferredSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );
        Help.setMaximumSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );
        Help.setMinimumSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );

        f.getContentPane().add( Help );
        f.setTitle( "Help" );
        f.pack();
        f.show();
    }

    /**
     * Same window for one page chosen from the Help menu; the page comes from helpFile instead of
     * the general index.
     */
    public void openHelpWindow( File SelectedPath, String helpFile ) {
        JPanel HelpWindow = new JPanel();

        HelpWindow.setPreferredSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );
        HelpWindow.setMaximumSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );
        HelpWindow.setMinimumSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );

        JFrame f = new JFrame();

        f.setIconImage( Toolkit.getDefaultToolkit().createImage( SelectedPath + "/Icons/PAM_16_icon.gif" ) );

        int LeftPanelWidth = this.LeftPanel.getWidth();

        f.setLocation( new Point( LeftPanelWidth, 20 ) );

        // A menu name maps back to its page in the help folder. For example, "Intro" becomes
        // "/HelpFiles/help/Intro.html".
        String htmlFile = "/HelpFiles/help/" + helpFile + ".html";
        PhotoArtMasterHtmlPane Help = new PhotoArtMasterHtmlPane( RootPath, HelpWindow, htmlFile );

        Help.setPreferredSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );
        Help.setMaximumSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );
        Help.setMinimumSize( new Dimension( this.Width / 2, ( 7 * this.Height ) / 8 ) );

        f.getContentPane().add( Help );
        f.setTitle( "Help" );
        f.pack();
        f.show();
    }

    /**
     * A new about dialog is created on each request, in the style chosen by newAboutStyle.
     */
    public void showAboutBox( File SelectedPath ) {
        AboutDialog = new JAboutDialog( this, RootPath, newAboutStyle );
        AboutDialog.show();
    }

    /**
     * Saves a project as an empty marker file with the chosen name, plus a folder with the same
     * name and _files appended, which receives a copy of the session folder. Nothing happens when
     * the dialog is cancelled or the session folder does not exist. An existing _files folder is
     * emptied before the copy.
     */
    public void saveProject( BufferedImage Image ) {
        String fileName = "";
        String fileDirectory = null;

        FileDialog tmpFD = new FileDialog( this, "Save As Project", FileDialog.SAVE );

        // The file field starts as *.pam; the name is then used as typed, with no extension added.
        tmpFD.setFile( "*.pam" );
        tmpFD.setFilenameFilter( this );

        tmpFD.setDirectory( getCurrentDir() );
        tmpFD.show(); // blocks

        fileName = tmpFD.getFile();
        fileDirectory = tmpFD.getDirectory();
        System.out.println( "filename = " + fileName );
        System.out.println( "fileDirectory = " + fileDirectory );

        File originalSessionDir = new File( RootPath, "buzzsession" );

        if( ( fileName != null ) && ( fileDirectory != null ) && originalSessionDir.isDirectory() ) {
            setCurrentDir( fileDirectory );
            File f1 = new File( fileDirectory, fileName );

            File f2 = new File( fileDirectory, fileName + "_files" );

            try {
                // The marker file is only created, never written; a failure to create it is
                // printed, and the folder is still saved.
                if( !f1.exists() )
                    f1.createNewFile();
            }
            catch( IOException ex ) {
                ex.printStackTrace();
            }
            // RecursiveDelete empties an existing folder but keeps it, so the copy always lands in
            // a folder that exists.
            if( f2.exists() && f2.isDirectory() )
                RecursiveDelete( f2 );
            else
                f2.mkdir();
            // Opening a project later looks for a buzzsession folder inside this one.
            RecursiveCopy( originalSessionDir, f2 );
        }
    }

    /**
     * Opening a project replaces the contents of the live session folder with the saved copy and
     * then resumes it as Restore session does. The saved folder must contain a buzzsession
     * subfolder. The result is always true.
     */
    public boolean openProjectActionPerformed( ActionEvent myEvent ) {
        String fileName = "";
        String fileDirectory = null;

        FileDialog tmpFD = new FileDialog( this, "Open a project", FileDialog.LOAD );

        tmpFD.setFile( "*.pam" );

        // Local filter listing only .pam names, in any case.
        class PamFilter implements FilenameFilter {
            public boolean accept( File dir, String name ) {
                return name.toUpperCase().endsWith( ".PAM" );
            }
        }
        tmpFD.setFilenameFilter( new PamFilter() );

        tmpFD.setDirectory( getCurrentDir() );
        tmpFD.show(); // blocks

        fileName = tmpFD.getFile();
        fileDirectory = tmpFD.getDirectory();
        System.out.println( "filename = " + fileName );
        System.out.println( "fileDirectory = " + fileDirectory );

        File sourceSession = new File( RootPath, "buzzsession" );

        // Needs both a choice in the dialog and a live session folder; otherwise nothing changes
        // and true is still returned.
        if( ( fileName != null ) && ( fileDirectory != null ) && sourceSession.isDirectory() ) {
            setCurrentDir( fileDirectory );
            File f1 = new File( fileDirectory, fileName );
            File f2 = new File( fileDirectory, fileName + "_files/buzzsession" );

            // The live session is emptied only when the saved copy exists; the copy is then placed
            // under RootPath and resumed.
            if( f2.exists() && f2.isDirectory() ) {
                RecursiveDelete( sourceSession );
                RecursiveCopy( f2, RootPath );
                RestoreSessionActionPerformed( myEvent );
            }
        }

        return true;
    }

    /**
     * Deletes everything inside delFile depth-first and leaves delFile itself. Subfolders are
     * emptied before their own delete, because File.delete refuses a non-empty folder, and failed
     * deletes are ignored. Called on a plain file or a missing path, listFiles returns null and
     * the loop throws NullPointerException.
     */
    public void RecursiveDelete( File delFile ) {
        File[] delFiles = delFile.listFiles();

        for( int i = 0; i < delFiles.length; ++i )
            if( delFiles[i].isDirectory() ) {
            RecursiveDelete( delFiles[i] );
            delFiles[i].delete();
        } else
            delFiles[i].delete();
    }

    /**
     * Implemented in the buZZEngine library; it receives both paths as strings.
     */
    public native void NativeSaveProject( String currentFolder, String newLoc );

    /**
     * All copying is done natively; toFile is the destination folder.
     */
    public void RecursiveCopy( File fromFile, File toFile ) {
        NativeSaveProject( fromFile.toString(), toFile.toString() );
    }

    /**
     * Asks for a file name, makes it end in .jpg, then writes Image with the bundled com.sun JPEG
     * codec at full quality. A cancelled dialog writes nothing, and write failures are printed.
     */
    public void saveJPEG( BufferedImage Image ) {
        boolean saved = false;
        int i = 0;
        String filename = "";
        File f = null;

        boolean useFileDialog = true;

        System.out.println( "saveJPEG 1" );
        try {
            if( useFileDialog ) {
                FileDialog tmpFD = new FileDialog( this, "Save As jpeg", FileDialog.SAVE );

                tmpFD.setFile( "*.jpg" );
                tmpFD.setFilenameFilter( this );

                tmpFD.setDirectory( getCurrentDir() );
                tmpFD.show(); // blocks

                filename = tmpFD.getFile();
                String fileDirectory = tmpFD.getDirectory();

                System.out.println( "filename = " + filename );
                System.out.println( "fileDirectory = " + fileDirectory );

                if( ( filename != null ) && ( fileDirectory != null ) ) {
                    setCurrentDir( fileDirectory );
                    try {
                        // A .jpeg ending is cut off, then .jpg is added unless already present:
                        // photo.jpeg becomes photo.jpg, photo becomes photo.jpg, and photo.JPG
                        // stays as it is.
                        if( filename.toLowerCase().endsWith( ".jpeg" ) ) {
                            int l = filename.length();

                            filename = filename.substring( 0, l - 5 );
                        }
                        System.out.println( "filename = " + filename );
                        if( !filename.toLowerCase().endsWith( ".jpg" ) ) {
                            filename = filename + ".jpg";
                        }

                        System.out.println( "filename = " + filename );
                        f = new File( fileDirectory, filename );
                        saved = true;
                    }
                    catch( Exception ex ) {
                        System.out.println( ex );
                    }
                }
            }
            else {
                JFileChooser chooser = new JFileChooser();

                if( chooser.showSaveDialog( null ) == JFileChooser.APPROVE_OPTION ) {
                    f = chooser.getSelectedFile();
                    saved = true;
                }
            }

            System.out.println( "gotFile = " + saved );

            if( saved ) {
                Graphics2D g2d = Image.createGraphics();

                g2d.drawImage( Image, null, null );

                g2d.dispose();

                String fn = "c:\\ptest.jpg";
                OutputStream out = null;

                try {
                    System.out.println( "file = " + f );

                    out = new FileOutputStream( f );

                    // Default parameters are derived from the picture, with quality raised to 1.0;
                    // the true flag forces baseline quantisation tables.
                    JPEGEncodeParam param = JPEGCodec.getDefaultJPEGEncodeParam( Image );

                    param.setQuality( ( float )1.0, true );

                    JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder( out, param );

                    encoder.encode( Image );
                    System.out.println( "2 file = " + f );
                }
                catch( FileNotFoundException io ) {
                    System.out.println( io );
                }

                catch( IOException io ) {
                    System.out.println( io );
                }
                finally {
                    // the file is closed whether or not the encoding went through
                    if( out != null )
                        out.close();
                }
            }
        }
        catch( Exception y ) {
            y.printStackTrace();
        }
        return;
    }

    /**
     * On first use this defaults to a My Pictures folder under the user's home; after that it
     * returns whatever the last accepted dialog stored.
     */
    public String getCurrentDir() {
        if( fileDialogDir == null ) {
            String spath;

            spath = System.getProperty( "user.home" );
            fileDialogDir = spath + "/My Documents/My Pictures";
        }
        return fileDialogDir;
    }

    /**
     * Remembers the folder of the last accepted dialog for the next one.
     */
    public void setCurrentDir( String d ) {
        fileDialogDir = d;
    }
}
