/*
 * Hosts the blending workspace. One shared instance builds a strip of tabbed thumbnail sets and an
 * interactive blending view inside panels supplied by an application container, and later removes
 * them. Setup runs on a worker thread behind a progress dialog, and standard output and error go
 * to log files under the root path until Close restores them. Selecting a tab asks the blend
 * source library for that set's image list, and the library's replies come back through the
 * listener methods here. Those methods fetch each thumbnail, add it as a numbered toggle button to
 * the active set view, and send a chosen edit image on to the blending view. A later start resumes
 * the existing picker when the image's change position is unchanged since Close, and otherwise
 * rebuilds everything.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PhotoArtMasterBlender implements IBlendSourceLibraryResponseListener, IBlenderContainer {
	/**
	 * Tabbed holder for the image sets. ViewableImageSetList keeps one set view per tab in the
	 * same order as the tabs, so a tab index also indexes that list.
	 */
	class JBlendSourceLibraryView extends JPanel implements ChangeListener {
		JTabbedPane TabbedPane;
		private ArrayList ViewableImageSetList;
		private int ScrollPaneWidth;
		private int ScrollPaneHeight;

		/**
		 * Empties the list before the tabs so indexes stay matched. The tabs are removed on the
		 * event dispatch thread, waiting for it from any other thread, because invokeAndWait
		 * throws when it is called on that thread.
		 */
		public void clearTabs() throws Exception {
			ViewableImageSetList.clear();
			if (TabbedPane.getTabCount() > 0) {
				if (!SwingUtilities.isEventDispatchThread())
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							TabbedPane.removeAll();
						}
					});
				else
					TabbedPane.removeAll();
			}
		}

		public void addTab(final String DisplayName) throws Exception {
			// The colour set gets a fixed-size view that holds the colour picker and no scroll
			// pane. Every other set gets a thumbnail view 125 high, whose width grows with its
			// buttons, wrapped in a scroll pane locked to the computed scroll pane size.
			if (DisplayName.equals("Colours")) {
				final JBlendSourceLibraryImageSetView TempView = new JBlendSourceLibraryImageSetView(
						ScrollPaneWidth, ScrollPaneHeight, DisplayName);
				// The view is appended before its tab is added. Adding the first tab selects it
				// and fires stateChanged, which reads this list at the new tab index.
				ViewableImageSetList.add(TempView);
				if (!SwingUtilities.isEventDispatchThread())
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							TabbedPane.addTab(DisplayName, TempView);
						}
					});
				else
					TabbedPane.addTab(DisplayName, TempView);
			} else {
				final JBlendSourceLibraryImageSetView TempView = new JBlendSourceLibraryImageSetView(
						125, DisplayName);
				final JScrollPane TempScrollPane = new JScrollPane(TempView,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				TempScrollPane.setPreferredSize(new Dimension(
						ScrollPaneWidth, ScrollPaneHeight));

				TempScrollPane.setMaximumSize(new Dimension(ScrollPaneWidth,
						ScrollPaneHeight));

				TempScrollPane.setMinimumSize(new Dimension(ScrollPaneWidth,
						ScrollPaneHeight));

				TempScrollPane.setBorder(BorderFactory.createEmptyBorder());
				ViewableImageSetList.add(TempView);
				if (!SwingUtilities.isEventDispatchThread())
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							TabbedPane.addTab(DisplayName, TempScrollPane);
						}
					});
				else
					TabbedPane.addTab(DisplayName, TempScrollPane);
			}
		}

		/**
		 * Runs on every selection change, but acts only once GuiActive is set, so the tabs added
		 * during setup trigger no loading. A negative index, as after removeAll, is ignored. It
		 * clears the previously active set view so the pooled buttons can be reused, makes the
		 * chosen view active and asks the library for that set's image list. The library's answer
		 * is handled in ImageListRetrieved.
		 */
		public void TabSelected(int TabIndex) {
			if (TabIndex >= 0) {
				if (GuiActive) {
					try {
						if (ActiveSourceView != null) {
							ActiveSourceView.Clear();
						}
						ActiveSourceView = (JBlendSourceLibraryImageSetView) ViewableImageSetList
								.get(TabIndex);
						BlendSourceLibrary
								.GetImageList(((JBlendSourceLibraryImageSetView) ViewableImageSetList
										.get(TabIndex)).getSetName());
					} catch (Exception e) {
						// A failure is only printed, and ActiveSourceView may already point at the
						// new view.
						e.printStackTrace();
					}
				}
			}
		}

		public JBlendSourceLibraryView(int Width, int Height) throws Exception {
			setPreferredSize(new Dimension(Width, Height));
			setMaximumSize(new Dimension(Width, Height));
			setMinimumSize(new Dimension(Width, Height));
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(0, 0, 0, 0);
			c.gridx = 0;
			c.gridy = 0;
			TabbedPane = new JTabbedPane();
			TabbedPane.setPreferredSize(new Dimension(Width, Height));

			TabbedPane.setMaximumSize(new Dimension(Width, Height));
			TabbedPane.setMinimumSize(new Dimension(Width, Height));

			ApplicationContainer.safeAddComponent(TabbedPane, this, c);
			// Scroll panes for thumbnail tabs are 4 narrower and 46 lower than the whole view. For
			// example, an 800 by 200 view gives 796 by 154.
			ScrollPaneWidth = Width - 4;
			ScrollPaneHeight = Height - 46;
			TabbedPane.addChangeListener(this);
			ViewableImageSetList = new ArrayList();
		}

		/**
		 * Every tab change, whether made by the user or through setSelectedIndex, is routed to
		 * TabSelected.
		 */
		public void stateChanged(ChangeEvent e) {
			TabSelected(TabbedPane.getSelectedIndex());
		}

		public void setEnable(boolean blnTmp) {
		}

		public void setSelected(int TabIndex) {
			TabbedPane.setSelectedIndex(1);
		}
	}

	/**
	 * Panel for one image set. It holds either the colour picker or a single row of pooled
	 * thumbnail toggle buttons, and it reports its own tracked size so an enclosing scroll pane
	 * scrolls across the row.
	 */
	class JBlendSourceLibraryImageSetView extends JPanel implements
			Scrollable {
		private int Width;
		private int Height;
		private String SetName;
		private ArrayList ActiveButtons;
		private ImageButtonActionListener ButtonListener;
		private Image LoadBuffer;
		private Image ScaleBuffer;
		private ImageFilter CropFilter;
		private JImageButton ActiveButton;

		/**
		 * JToggleButton flips its selected state before firing, so a button that is now selected
		 * was just switched on. In that case every other button is cleared and the set's edit
		 * image is requested. A press on a button that was already selected turned it off, so it
		 * is switched back on, and a chosen button cannot be unchosen by pressing it again.
		 */
		private class ImageButtonActionListener implements ActionListener {
			JImageButton ActiveButton = null;

			public void actionPerformed(ActionEvent e) {
				ActiveButton = (JImageButton) e.getSource();
				if (ActiveButton.isSelected()) {
					setSelected(ActiveButton, false);
					ImageSelected(SetName, ActiveButton.ImageName);
				} else {
					ActiveButton.setSelected(true);
				}
				repaint();
			}

		}

		/**
		 * Thumbnail set constructor. The width starts at zero and grows in AddImageButton, while
		 * the single size argument becomes the height.
		 */
		public JBlendSourceLibraryImageSetView(int Width, String SetName) {
			this.Width = 0;
			Height = Width;
			this.SetName = SetName;
			ActiveButtons = new ArrayList();
			setPreferredSize(new Dimension(this.Width, Height));

			setMaximumSize(new Dimension(this.Width, Height));
			setMinimumSize(new Dimension(this.Width, Height));

			ButtonListener = new ImageButtonActionListener();
			this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			this.setLayout(new FlowLayout(FlowLayout.LEFT));
		}

		public JBlendSourceLibraryImageSetView(int Width, int Height,
				String SetName) {
			this.Width = Width;
			this.Height = Height;
			this.SetName = SetName;
			ActiveButtons = new ArrayList();
			setPreferredSize(new Dimension(this.Width, this.Height));

			setMaximumSize(new Dimension(this.Width, Height));
			setMinimumSize(new Dimension(this.Width, Height));

			ButtonListener = new ImageButtonActionListener();
			this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			this.setLayout(new FlowLayout(FlowLayout.LEFT));

			// Builds the picker 2 narrower and 24 lower than the view, so a 300 by 200 view gives
			// 298 by 176. It stores the picker and its panel in the outer blender's fields, where
			// ColourSelected reaches them, and the panel paints by handing its Graphics to the
			// picker.
			Colour_Picker1 = new ColourPicker(Width - 2, Height - 24);

			ColorPickerPanel = new JPanel() {
				public void paintComponent(Graphics g) {
					Colour_Picker1.drawColourPicker(g);
				}
			};

			ColorPickerPanel.setPreferredSize(new Dimension(Width - 2,
					Height - 24));

			ColorPickerPanel.setMaximumSize(new Dimension(Width - 2,
					Height - 24));
			ColorPickerPanel.setMinimumSize(new Dimension(Width - 2,
					Height - 24));

			ColorPickerPanel.addMouseListener(new MouseAdapter() {
				// A press does nothing while the picker is disabled. Otherwise the colour at the
				// click point goes to the blending view and any thumbnail selection in the active
				// set view is cleared.
				public void mousePressed(MouseEvent e) {
					if (Colour_Picker1.isEnabled()) {
						ActiveBlenderUI.ColourChanged(Colour_Picker1
								.LeftMousePressed(e.getX(), e.getY()));
						ActiveSourceView.setSelected(null, false);
						ColorPickerPanel.repaint();
					}
				}
			}); // end of add listener

			add(ColorPickerPanel);

		}

		/**
		 * These getters return the tracked Width and Height rather than the sizes set in the
		 * constructor, so each added thumbnail widens what the scroll pane sees.
		 */
		public Dimension getPreferredSize() {
			return new Dimension(Width, Height);
		}

		public Dimension getMaximumSize() {
			return new Dimension(Width, Height);
		}

		public Dimension getMinimumSize() {
			return new Dimension(Width, Height);
		}

		/**
		 * Neither dimension follows the viewport, so the row keeps its own width and scrolls
		 * sideways inside the fixed-size scroll pane.
		 */
		public boolean getScrollableTracksViewportHeight() {
			return false;
		}

		public boolean getScrollableTracksViewportWidth() {
			return false;
		}

		public Dimension getPreferredScrollableViewportSize() {
			return null;
		}

		/**
		 * Scrolling moves 100 pixels per unit and 200 per block, whatever the direction.
		 */
		public int getScrollableUnitIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			return 100;
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect,
				int orientation, int direction) {
			return 200;
		}

		public void AddImageButton(String ImageName, String SetName, URL Source,
				int VisualID) {
			// Thumbnails whose set name differs from this view's set are dropped without using a
			// pool button.
			if (this.SetName.equals(SetName)) {
				// Buttons come from the pool of 30 built in BuildSourcePicker. A set with more
				// than 30 thumbnails grows the pool by one button for each.
				if (NextAvailableButton == AvailableButtons.length) {
					AvailableButtons = Arrays.copyOf(AvailableButtons, NextAvailableButton + 1);
					AvailableButtons[NextAvailableButton] = new JImageButton(PhotoArtMasterBlender.this);
				}
				ActiveButton = AvailableButtons[NextAvailableButton];
				LoadBuffer = getToolkit().createImage(Source);
				// Blocks until the image is fully loaded, so its width and height are known before
				// cropping.
				waitForImage(LoadBuffer, this);
				// thumbnails are cropped to a centred 110 pixel square
				int HorizontalVariance = LoadBuffer.getWidth(this)
						- 110;
				int VerticalVariance = LoadBuffer.getHeight(this) - 110;
				// Wide images are checked first, and the height is checked only when the width is
				// within 2 of 110. For example, a 160 by 110 thumbnail has a horizontal variance
				// of 50, so a strip 110 wide starting at x 25 is kept. A 112 by 110 thumbnail has
				// a variance of 2, which is not above 2, so it is used whole.
				if (HorizontalVariance > 2) {
					int HorizontalOffset = HorizontalVariance / 2;
					CropFilter = new CropImageFilter(HorizontalOffset, 0,
							110, LoadBuffer.getHeight(this));
					ScaleBuffer = createImage(new FilteredImageSource(
							LoadBuffer.getSource(), CropFilter));
					waitForImage(ScaleBuffer, this);
					ActiveButton.setImage(ScaleBuffer, ImageName,
							ButtonListener, VisualID);
					ActiveButtons.add(ActiveButton);
				} else {
					if (VerticalVariance > 2) {
						int VerticalOffset = VerticalVariance / 2;
						CropFilter = new CropImageFilter(0, VerticalOffset,
								LoadBuffer.getWidth(this), 110);
						ScaleBuffer = createImage(new FilteredImageSource(
								LoadBuffer.getSource(), CropFilter));
						waitForImage(ScaleBuffer, this);
						ActiveButton.setImage(ScaleBuffer, ImageName,
								ButtonListener, VisualID);
						ActiveButtons.add(ActiveButton);
					} else {
						ActiveButton.setImage(LoadBuffer, ImageName,
								ButtonListener, VisualID);
						ActiveButtons.add(ActiveButton);
					}
				}
				// The pool index advances only for thumbnails this view accepted. Clear resets it
				// to zero so the next set reuses the same buttons from the start.
				NextAvailableButton++;
				try {
					// The buffers can be released because setImage has already drawn the picture
					// into the button's own buffer.
					LoadBuffer = null;
					ScaleBuffer = null;
					// Each button widens the panel by 130, which holds one 120-wide button plus
					// the layout gaps. So n thumbnails make a row n times 130 wide.
					Width = Width + 130;
					ApplicationContainer.safeAddComponent(ActiveButton, this);
					repaint();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Sets every button other than TargetButton to the value of DeselectOnly. Identity is what
		 * equals compares, and with a null target nothing is skipped, so a call with null and
		 * false clears every button.
		 */
		public void setSelected(JImageButton TargetButton, boolean DeselectOnly) {
			JImageButton TempButton = null;
			for (int i = 0; i < ActiveButtons.size(); i++) {
				TempButton = (JImageButton) ActiveButtons.get(i);
				if (!TempButton.equals(TargetButton)) {
					TempButton.setSelected(DeselectOnly);
				}
			}
		}

		/**
		 * Returns the name of the first selected button in insertion order. It returns an empty
		 * string when no button is selected or the set has no buttons.
		 */
		public String getSelected() {
			String SelectedImageName = "";
			JImageButton TempButton = null;
			for (int i = 0; i < ActiveButtons.size(); i++) {
				TempButton = (JImageButton) ActiveButtons.get(i);
				if (TempButton.isSelected()) {
					SelectedImageName = TempButton.getImageName();
					break;
				}
			}
			return SelectedImageName;
		}

		/**
		 * Asks the library for the full edit image of the chosen thumbnail. The reply arrives
		 * through EditImageRetrieved, which passes it to the blending view.
		 */
		public void ImageSelected(String SetName, String ImageName) {
			try {
				setEnable(false);
				SourcePickerPanel.setEnable(false);
				BlendSourceLibrary.GetEditImage(SetName, ImageName);
				SourcePickerPanel.setEnable(true);
				setEnable(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public String getSetName() {
			return SetName;
		}

		public void setEnable(boolean blnTmp) {

		}

		public void Clear() {
			try {
				// Buttons are deselected before the list is cleared, because once the list is
				// empty they can no longer be reached here.
				setSelected(null, false);
				ActiveButtons.clear();
				NextAvailableButton = 0;

				// the colour panel keeps its picker component
				if (!SetName.equals("Colours")) {
					ApplicationContainer.safeRemoveAllComponents(this);
					Width = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Waits through a MediaTracker bound to the given component. An interruption ends the wait
		 * early without an error, and the result is false when any load error was recorded.
		 */
		public boolean waitForImage(Image DisplaySource, Component Target) {
			MediaTracker ImageTracker;
			ImageTracker = new MediaTracker(Target);
			ImageTracker.addImage(DisplaySource, 0);
			try {
				ImageTracker.waitForAll();
			} catch (InterruptedException e) {

			}
			return !ImageTracker.isErrorAny();
		}
	}

	/**
	 * Fixed-size toggle button, 120 by 120 by default, that paints its own thumbnail. The image is
	 * held in a buffer 10 smaller in each direction, 110 by 110 by default, and drawn at a 5 pixel
	 * inset, matching the 110 crop used for thumbnails.
	 */
	static class JImageButton extends JToggleButton {
		private static final int IMAGE_BUTTON_BORDER = 10;
		private int VisualID;

		private int width;
		private int height;

		private String ImageName;
		private BufferedImage ButtonImage;
		private Graphics2D ButtonImageGraphics;
		private ActionListener ButtonListener;

		private final PhotoArtMasterBlender owner;

		public JImageButton(final PhotoArtMasterBlender blender) {
			this(blender, 120, 120);
		}

		public JImageButton(final PhotoArtMasterBlender blender,
				final int width, final int height) {
			owner = blender;
			this.width = width;
			this.height = height;

			ImageName = "";
			VisualID = -1;
			ButtonImage = new BufferedImage(this.width - IMAGE_BUTTON_BORDER,
					this.height - IMAGE_BUTTON_BORDER,
					BufferedImage.TYPE_3BYTE_BGR);
			ButtonImageGraphics = ButtonImage.createGraphics();
			ButtonListener = null;
			setPreferredSize(new Dimension(this.width, this.height));
			setMaximumSize(new Dimension(this.width, this.height));
			setMinimumSize(new Dimension(this.width, this.height));
			setBorderPainted(false);
			setContentAreaFilled(false);
			setFocusPainted(false);
			setMargin(new Insets(0, 0, 0, 0));
		}

		public String getImageName() {
			return ImageName;
		}

		/**
		 * Replaces the previous action listener, so a reused pooled button never fires into two
		 * listeners. The picture is then drawn into the buffer from its top-left corner.
		 */
		public void setImage(Image DisplaySource, String ImageName,
				ActionListener ListenerObject, int VisualID) {

			if (ButtonListener != null) {
				removeActionListener(ButtonListener);
			}
			ButtonListener = ListenerObject;
			addActionListener(ButtonListener);
			ButtonImageGraphics.drawImage(DisplaySource, 0, 0, null);
			this.ImageName = ImageName;
			this.VisualID = VisualID;
		}

		/**
		 * When selected, a rounded highlight is filled behind the image. A small circle carrying
		 * the VisualID number is then drawn at the top left, and numbers of 10 or more start at x
		 * 11 instead of 15 so the wider text sits further left.
		 */
		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			if (isSelected()) {
				g2.setColor(new Color(132, 71, 141));
				g2.fillRoundRect(0, 0, width, height, 5, 5);
			}
			g2.drawImage(ButtonImage, 5, 5, null);
			if (isSelected()) {
				g2.setColor(new Color(132, 71, 141));
			} else {
				g2.setColor(new Color(230, 230, 230));
			}
			g2.fillOval(8, 8, 20, 20);
			g2.setColor(new Color(0, 0, 0));
			g2.drawOval(8, 8, 20, 20);
			if (VisualID >= 10) {
				g2.drawString("" + VisualID, 11, 22);
			} else {
				g2.drawString("" + VisualID, 15, 22);
			}
		}
	}

	/**
	 * Shared instance, created by BlenderStart and dropped by BlenderClear.
	 */
	private static PhotoArtMasterBlender Blender = null;

	private IContainer ApplicationContainer = null;

	IBlendSourceLibrary BlendSourceLibrary = null;
	JBlendSourceLibraryImageSetView ActiveSourceView = null;
	JBlendSourceLibraryView SourcePickerPanel = null;
	/**
	 * Pool of thumbnail buttons shared by every set view. NextAvailableButton is the next unused
	 * index, and the pool grows in AddImageButton when that index reaches the end.
	 */
	private JImageButton[] AvailableButtons = null;
	private BlendBrush[][][] BrushLibrary = null;

	int ViewWidth;
	int ViewHeight;
	private int NextAvailableButton;

	private int EditWidth;
	private int EditHeight;
	private int PrintWidth;
	private int PrintHeight;
	private int ScreenWidth;
	private int ScreenHeight;
	private int ThumbnailWidth;
	private int ThumbnailHeight;

	InteractiveBlender ActiveBlenderUI = null;

	JPanel LeftMountPanel;
	JPanel RightMountPanel;
	JPanel BottomMountPanel;
	GridBagConstraints LeftMountPanelConstraints;
	GridBagConstraints RightMountPanelConstraints;
	GridBagConstraints BottomMountPanelConstraints;

	private PhotoArtMasterToolbar ApplicationToolbar = null;
	private JMenuBar ApplicationMenubar = null;
	private String Title = null;

	BufferedImage EditImage = null;
	PhotoArtMasterImage ResultImage = null;
	Dimension EditSize = null;
	private ScaleRatio EditScale = null;
	URL SessionLocation = null;

	/**
	 * Change position recorded in Close. Continue compares the image's current position with it to
	 * choose between resuming and rebuilding.
	 */
	private int PreviousChangePosition;

	File RootPath = null;
	/**
	 * Numbers the thumbnails of the current list from 1 upward, and is reset when a new image list
	 * arrives.
	 */
	private int ThumbnailCounter;
	JProgressDialog MainProgressDialog;

	/**
	 * Field initialisers run before the constructor body, so these capture the streams in place
	 * before the log redirection. Close puts them back.
	 */
	PrintStream origOut = System.out;
	PrintStream origErr = System.err;
	private String KeptImageName = null;
	/**
	 * Written by the setup worker threads and read on the event thread in TabSelected. It is
	 * volatile so the tab selection made right after it is set sees true.
	 */
	volatile boolean GuiActive;

	// colour picker state, disabled while image colours are selected
	private boolean colourdisabled = false;
	ColourPicker Colour_Picker1;
	public JPanel ColorPickerPanel;

	/**
	 * Opens the log files, records the mount panels and container items, then starts a worker. The
	 * worker reads the bottom panel's size, builds the picker and the source library, creates the
	 * blending view, adds one tab per set, enables tab handling and selects a tab. The dialog is
	 * shown only after the worker has started, and the worker disposes it when it finishes or when
	 * setup throws an Exception. A VirtualMachineError ends the process.
	 */
	private PhotoArtMasterBlender(JPanel BlenderLeftPanel,
			GridBagConstraints BlenderLeftPanelConstraints,
			JPanel BlenderRightPanel,
			GridBagConstraints BlenderRightPanelConstraints,
			JPanel SourcePickerPanel,
			GridBagConstraints SourcePickerPanelConstraints,
			final File RootPath, final PhotoArtMasterImage MainImage,
			final Dimension EditSize, final URL SessionLocation,
			final IContainer ApplicationContainer,
			final BlendBrush[][][] BrushLibrary) throws Exception,
			VirtualMachineError {

		GuiActive = false;

		PrintStream out = null;
		PrintStream err = null;

		// Both logs are opened without append, so each session starts them empty under RootPath.
		out = new PrintStream(new FileOutputStream(RootPath + "/" + "StudioOut"
				+ ".log"));
		err = new PrintStream(new FileOutputStream(RootPath + "/"
				+ "StudioErr" + ".log"));

		System.setOut(out);
		System.setErr(err);

		this.RootPath = RootPath;

		this.ApplicationContainer = ApplicationContainer;
		this.LeftMountPanel = BlenderLeftPanel;
		this.RightMountPanel = BlenderRightPanel;
		this.BottomMountPanel = SourcePickerPanel;
		this.LeftMountPanelConstraints = BlenderLeftPanelConstraints;
		this.RightMountPanelConstraints = BlenderRightPanelConstraints;
		this.BottomMountPanelConstraints = SourcePickerPanelConstraints;
		ApplicationMenubar = this.ApplicationContainer.getApplicationMenubar();
		ApplicationToolbar = this.ApplicationContainer
				.getApplicationToolbar();
		Title = this.ApplicationContainer.setApplicationText(BLENDER_TITLE);
		MainProgressDialog = new JProgressDialog(
				this.ApplicationContainer.getParentFrame(), this.RootPath);
		new Thread() {
			public void run() {
				try {
					// The picker is sized from the bottom panel's current size, so these reads
					// must come before BuildSourcePicker.
					ViewWidth = BottomMountPanel.getWidth();
					ViewHeight = BottomMountPanel.getHeight();

					PhotoArtMasterBlender.this.SessionLocation = SessionLocation;
					PhotoArtMasterBlender.this.ResultImage = MainImage;
					EditImage = PhotoArtMasterBlender.this.ResultImage;
					PhotoArtMasterBlender.this.EditSize = EditSize;
					PhotoArtMasterBlender.this.SourcePickerPanel = BuildSourcePicker();
					// BuildBlendEnvironment reads the ResultImage and EditSize set just above and
					// may replace EditImage with a scaled view. It therefore runs before the
					// blending view is created from EditImage.
					BlendSourceLibrary = BuildBlendEnvironment();
					MainProgressDialog
							.SetText("Initialising user interface...");
					ActiveBlenderUI = new InteractiveBlender(LeftMountPanel,
							LeftMountPanelConstraints, RightMountPanel,
							RightMountPanelConstraints, RootPath, EditImage,
							BrushLibrary[0], PhotoArtMasterBlender.this,
							MainProgressDialog);
					ActiveBlenderUI.StartNewUser(true);
					ActiveBlenderUI.ActionZoom(true);
					MainProgressDialog.SetText("Almost done...");
					String[] SetList = BlendSourceLibrary.GetSetList();
					for (int i = 0; i < SetList.length; i++) {
						PhotoArtMasterBlender.this.SourcePickerPanel.addTab(SetList[i]);
					}
					// GuiActive is set only after all tabs exist, so the selection that follows is
					// the first one that loads a set's thumbnails.
					GuiActive = true;
					PhotoArtMasterBlender.this.SourcePickerPanel.setSelected(1);
					MainProgressDialog.dispose();
				} catch (VirtualMachineError Tmp) {
					Tmp.printStackTrace();
					System.exit(1);
				} catch (Exception e) {
					e.printStackTrace();
					// a failed setup still closes the dialog, so the window is not left blocked
					MainProgressDialog.dispose();
				}
			}
		}.start();
		MainProgressDialog.SetText("Creating new Studio session...");
		MainProgressDialog.show();
	}

	private void Continue(JPanel BlenderLeftPanel,
			GridBagConstraints BlenderLeftPanelConstraints,
			JPanel BlenderRightPanel,
			GridBagConstraints BlenderRightPanelConstraints,
			JPanel SourcePickerPanel,
			GridBagConstraints SourcePickerPanelConstraints,
			final File RootPath, final PhotoArtMasterImage MainImage,
			final Dimension EditSize, final URL SessionLocation,
			final IContainer ApplicationContainer,
			final BlendBrush[][][] BrushLibrary) throws Exception,
			VirtualMachineError {
		GuiActive = false;

		PrintStream out = null;
		PrintStream err = null;

		out = new PrintStream(new FileOutputStream(RootPath + "/" + "StudioOut"
				+ ".log"));
		err = new PrintStream(new FileOutputStream(RootPath + "/"
				+ "StudioErr" + ".log"));

		System.setOut(out);
		System.setErr(err);

		this.RootPath = RootPath;
		this.LeftMountPanel = BlenderLeftPanel;
		RightMountPanel = BlenderRightPanel;
		this.BottomMountPanel = SourcePickerPanel;
		LeftMountPanelConstraints = BlenderLeftPanelConstraints;
		RightMountPanelConstraints = BlenderRightPanelConstraints;
		BottomMountPanelConstraints = SourcePickerPanelConstraints;
		Title = ApplicationContainer.setApplicationText(BLENDER_TITLE);
		// An unchanged change position means the picture was not altered since Close. In that case
		// the existing picker, library and edit image are kept, the thumbnail selection is
		// cleared, the picker is mounted again and only the blending view is rebuilt, with
		// StartNewUser(false).
		if (MainImage.getChangePosition() == PreviousChangePosition) {
			ActiveSourceView.setSelected(null, false);
			ApplicationContainer.safeAddComponent(this.SourcePickerPanel,
					this.BottomMountPanel, this.BottomMountPanelConstraints);
			new Thread() {
				public void run() {
					try {
						MainProgressDialog
								.SetText("Initialising user interface...");
						ActiveBlenderUI = new InteractiveBlender(
								LeftMountPanel, LeftMountPanelConstraints,
								RightMountPanel, RightMountPanelConstraints,
								RootPath, EditImage, BrushLibrary[0],
								PhotoArtMasterBlender.this, MainProgressDialog);
						ActiveBlenderUI.StartNewUser(false);
						ActiveBlenderUI.ActionZoom(true);
						GuiActive = true;
						MainProgressDialog.dispose();
					} catch (VirtualMachineError Tmp) {
						Tmp.printStackTrace();
						System.exit(1);
					} catch (Exception e) {
						e.printStackTrace();
						MainProgressDialog.dispose();
					}
				}
			}.start();
			MainProgressDialog
					.SetText("Resuming previous Studio session...");
			MainProgressDialog.show();
		} else {
			// Otherwise the old tabs are removed here and the worker repeats the full setup,
			// replacing the picker and library with new ones.
			this.SourcePickerPanel.clearTabs();
			new Thread() {
				public void run() {
					try {
						ViewWidth = BottomMountPanel.getWidth();
						ViewHeight = BottomMountPanel.getHeight();

						PhotoArtMasterBlender.this.SessionLocation = SessionLocation;
						PhotoArtMasterBlender.this.ResultImage = MainImage;
						EditImage = PhotoArtMasterBlender.this.ResultImage;
						PhotoArtMasterBlender.this.EditSize = EditSize;
						PhotoArtMasterBlender.this.SourcePickerPanel = BuildSourcePicker();
						BlendSourceLibrary = BuildBlendEnvironment();
						MainProgressDialog
								.SetText("Initialising user interface...");
						ActiveBlenderUI = new InteractiveBlender(
								LeftMountPanel, LeftMountPanelConstraints,
								RightMountPanel, RightMountPanelConstraints,
								RootPath, EditImage, BrushLibrary[0],
								PhotoArtMasterBlender.this, MainProgressDialog);
						ActiveBlenderUI.StartNewUser(true);
						ActiveBlenderUI.ActionZoom(true);
						MainProgressDialog.SetText("Almost done...");
						// The new picker is mounted again after the blending view is built.
						ApplicationContainer.safeAddComponent(
								PhotoArtMasterBlender.this.SourcePickerPanel,
								BottomMountPanel, BottomMountPanelConstraints);
						String[] SetList = BlendSourceLibrary.GetSetList();
						for (int i = 0; i < SetList.length; i++) {
							PhotoArtMasterBlender.this.SourcePickerPanel.addTab(SetList[i]);
						}
						GuiActive = true;
						PhotoArtMasterBlender.this.SourcePickerPanel.setSelected(1);
						MainProgressDialog.dispose();
					} catch (VirtualMachineError Tmp) {
						Tmp.printStackTrace();
						System.exit(1);
					} catch (Exception e) {
						e.printStackTrace();
						MainProgressDialog.dispose();
					}
				}
			}.start();
			MainProgressDialog.SetText("Creating new Studio session...");
			MainProgressDialog.show();
		}
	}

	/**
	 * Empties the container's toolbar and menubar and the three mounted panels, then drops the
	 * blending view.
	 */
	private void Clear() throws Exception, VirtualMachineError {
		ApplicationContainer.safeRemoveAllComponents(ApplicationToolbar);
		ApplicationContainer.safeRemoveAllComponents(ApplicationMenubar);
		ApplicationContainer.safeRemoveAllComponents(BottomMountPanel);
		ApplicationContainer.safeRemoveAllComponents(RightMountPanel);
		ApplicationContainer.safeRemoveAllComponents(LeftMountPanel);
		ActiveBlenderUI = null;
	}

	/**
	 * Must run after ViewWidth and ViewHeight have been read. ActiveSourceView is reset so the
	 * first TabSelected has no old view to clear.
	 */
	final JBlendSourceLibraryView BuildSourcePicker() throws Exception,
			VirtualMachineError {

		// A pool of 30 thumbnail buttons to start with, shared by all sets and reused from index 0
		// each time a set is shown.
		AvailableButtons = new JImageButton[30];
		NextAvailableButton = 0;

		for (int i = 0; i < AvailableButtons.length; i++) {
			AvailableButtons[i] = new JImageButton(PhotoArtMasterBlender.this);
		}

		SourcePickerPanel = new JBlendSourceLibraryView(ViewWidth, ViewHeight);
		ApplicationContainer.safeAddComponent(SourcePickerPanel,
				BottomMountPanel, BottomMountPanelConstraints);
		ActiveSourceView = null;
		return SourcePickerPanel;
	}

	/**
	 * The thumbnail size keeps the picture's aspect ratio with the shorter side at 110. For
	 * example, a 400 by 200 picture gives a ratio of 2.0 and a 220 by 110 thumbnail.
	 */
	final IBlendSourceLibrary BuildBlendEnvironment() throws Exception,
			VirtualMachineError {
		int RootWidth = ResultImage.getWidth();
		int RootHeight = ResultImage.getHeight();

		final int LIMIT = 110;
		int NewSize = LIMIT;
		int EditSideDifference;
		Insets BorderInsets = new Insets(2, 2, 2, 2);
		if (RootWidth >= RootHeight) {
			double ReductionRatio = (double) RootWidth / (double) RootHeight;
			ThumbnailWidth = (int) (NewSize * ReductionRatio);
			ThumbnailHeight = NewSize;
		} else {
			double ReductionRatio = (double) RootHeight / (double) RootWidth;
			ThumbnailWidth = NewSize;
			ThumbnailHeight = (int) (NewSize * ReductionRatio);
		}

		// The edit area is fitted only when EditSize equals the right panel's current size, less
		// the 2 pixel border on each side.
		if (EditSize != null) {
			if ((EditSize.width == RightMountPanel.getWidth())
					&& (EditSize.height == RightMountPanel.getHeight())) {
				EditSideDifference = EditSize.width - BorderInsets.left
						- BorderInsets.right;
				int EditHeightLimit = EditSize.height - BorderInsets.bottom
						- BorderInsets.top;
				// Shrinks the target width one pixel at a time until the scaled height fits. For a
				// 400 by 200 picture in a 604 by 254 panel, the limits are 600 wide and 250 high.
				// Starting at 600/400 gives a height of 300, which is too tall, so the loop steps
				// down to 500/400 = 1.25 and gives 500 by 250. Because of the post-decrement, the
				// ratio that is kept comes from the width that fit.
				if (RootWidth >= RootHeight) {
					double PreEditReductionRatio;
					do {
						PreEditReductionRatio = (double) EditSideDifference--
								/ (double) RootWidth;

						EditWidth = (int) ((double) RootWidth * PreEditReductionRatio);
						EditHeight = (int) ((double) RootHeight * PreEditReductionRatio);
					} while (EditHeight > EditHeightLimit);
					EditScale = new ScaleRatio(PreEditReductionRatio);
				} else {
					double PreEditReductionRatio;
					do {
						PreEditReductionRatio = (double) EditHeightLimit-- / (double) RootHeight;
						EditWidth = (int) ((double) RootWidth * PreEditReductionRatio);
						EditHeight = (int) ((double) RootHeight * PreEditReductionRatio);
					} while (EditWidth > EditSideDifference);
					EditScale = new ScaleRatio(PreEditReductionRatio);
				}
			} else {
				BlendSourceLibrary = null;
				// Any other edit area is not fitted: the picture is edited at its own size.
				EditScale = new ScaleRatio();
				EditWidth = RootWidth;
				EditHeight = RootHeight;
			}
			// Print and screen sizes are the picture's own size in every case, and only the edit
			// size is fitted.
			PrintWidth = RootWidth;
			PrintHeight = RootHeight;
			ScreenWidth = RootWidth;
			ScreenHeight = RootHeight;
			// EditImage becomes the scaled view that the blending view later edits. When EditSize
			// is null, EditImage stays the full picture set before this call.
			EditImage = EditScale.BuildScaledView(
					new Point2D.Double(RootWidth, RootHeight),
					ResultImage);
			BlendSourceLibrary = BlendSourceLibraryFactory.CreateNewSession(
					ThumbnailWidth, ThumbnailHeight, EditWidth, EditHeight,
					PrintWidth, PrintHeight, ScreenWidth, ScreenHeight,
					ResultImage, RootPath, SessionLocation, this,
					MainProgressDialog);
		} else {
			EditWidth = RootWidth;
			EditHeight = RootHeight;
			PrintWidth = RootWidth;
			PrintHeight = RootHeight;
			ScreenWidth = RootWidth;
			ScreenHeight = RootHeight;
			BlendSourceLibrary = BlendSourceLibraryFactory.CreateNewSession(
					ThumbnailWidth, ThumbnailHeight, EditWidth, EditHeight,
					PrintWidth, PrintHeight, ScreenWidth, ScreenHeight,
					ResultImage, RootPath, SessionLocation, this,
					MainProgressDialog);
		}
		return BlendSourceLibrary;
	}

	public void ImageListRetrieved(String SetName, String[] ImageList) {
		try {
			// A null list is ignored. Otherwise each listed image's thumbnail is requested in
			// order, and each reply arrives through ThumbnailImageRetrieved.
			if (ImageList != null) {
				ThumbnailCounter = 0;
				for (int i = 0; i < ImageList.length; i++) {
					BlendSourceLibrary.GetThumbnailImage(SetName,
							ImageList[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ThumbnailImageRetrieved(String ImageName, String SetName,
			URL Source) {
		// The counter advances even when no set view is active, and the view's AddImageButton
		// receives it as the number shown on the button.
		ThumbnailCounter++;
		if (ActiveSourceView != null) {
			ActiveSourceView.AddImageButton(ImageName, SetName, Source,
					ThumbnailCounter);
		}
	}

	public void ThumbnailImagesRetrieved(String[] ImageNames, URL[] Source) {
	}

	/**
	 * Passes the edit image to the blending view, tagged with the active set's name. Any Error
	 * ends the process, and runtime exceptions are not caught here.
	 */
	public void EditImageRetrieved(String ImageName, URL Source,
			JProgressDialog MainProgressDialog) {
		try {
			ActiveBlenderUI.setImageSource(Source,
					ActiveSourceView.getSetName(), ImageName,
					MainProgressDialog);
		} catch (Error e) {
			System.exit(1);
		}
	}

	public void EditImagesRetrieved(String[] ImageNames, URL[] Source) {
	}

	public void PrintImageRetrieved(String ImageName, URL Source) {
	}

	public void PrintImagesRetrieved(String[] ImageNames, URL[] Source) {
	}

	public void ScreenImageRetrieved(String ImageName, URL Source) {
	}

	public void ScreenImagesRetrieved(String[] ImageNames, URL[] Source) {
	}

	public void ImageKept(String ImageName) {
	}

	/**
	 * These safe methods and getters pass calls straight to the application container, so the
	 * blending view can treat this object as its container.
	 */
	public void safeSetViewPort(JComponent Source, JScrollPane Target)
			throws Exception {
		ApplicationContainer.safeSetViewPort(Source, Target);
	}

	public void safeAddComponent(JComponent Source, Container Target)
			throws Exception {
		ApplicationContainer.safeAddComponent(Source, Target);
	}

	public void safeAddComponent(JComponent Source, Container Target,
			Object LayoutConstraints) throws Exception {
		ApplicationContainer.safeAddComponent(Source, Target,
				LayoutConstraints);
	}

	public void safeRemoveComponent(JComponent Source, Container Target)
			throws Exception {
		ApplicationContainer.safeRemoveComponent(Source, Target);
	}

	public JComponent[] safeRemoveAllComponents(Container Target)
			throws Exception {
		return ApplicationContainer.safeRemoveAllComponents(Target);
	}

	public EventListener[] setApplicationWindowListener(
			WindowListener ListenerObject) throws Exception {
		return ApplicationContainer.setApplicationWindowListener(ListenerObject);
	}

	public int setApplicationCursor(int DesiredCursor) throws Exception {
		return ApplicationContainer.setApplicationCursor(DesiredCursor);
	}

	public JMenuBar getApplicationMenubar() throws Exception {
		return ApplicationContainer.getApplicationMenubar();
	}

	public PhotoArtMasterToolbar getApplicationToolbar() throws Exception {
		return ApplicationContainer.getApplicationToolbar();
	}

	public JFrame getParentFrame() {
		return ApplicationContainer.getParentFrame();
	}

	/**
	 * Stores the result under the active set and its selected image name, which is empty when no
	 * thumbnail is selected. The returned name goes into KeptImageName.
	 */
	public void KeepImage(BufferedImage Source, ArrayList BrushList) {
		try {
			KeptImageName = BlendSourceLibrary.KeepImage(ActiveSourceView
					.getSetName(), ActiveSourceView.getSelected(), Source, BrushList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saving is handed to the application container's own JPEG and project savers.
	 */
	public void SaveCanvas(BufferedImage Source) {
		((PhotoArtMaster) ApplicationContainer).saveJPEG(Source);
	}

	public void SaveProject(BufferedImage Source) {
		((PhotoArtMaster) ApplicationContainer).saveProject(Source);
	}

	/**
	 * Removes the UI and advances the image's change position, recording it for Continue. It then
	 * restores the title and keeps the image before closing the logs and handing the result image
	 * back to the container. An Exception at any step stops the sequence with only a stack trace.
	 */
	public void Close(BufferedImage Source, ArrayList BrushList) {
		try {
			ApplicationContainer.safeRemoveAllComponents(ApplicationToolbar);
			ApplicationContainer.safeRemoveAllComponents(ApplicationMenubar);
			ApplicationContainer.safeRemoveAllComponents(BottomMountPanel);
			ApplicationContainer.safeRemoveAllComponents(RightMountPanel);
			ApplicationContainer.safeRemoveAllComponents(LeftMountPanel);
			ActiveBlenderUI = null;
			ResultImage.updateChangePosition();
			PreviousChangePosition = ResultImage.getChangePosition();
			ApplicationContainer.setApplicationText(Title);
			KeptImageName = BlendSourceLibrary.KeepImage(ActiveSourceView
					.getSetName(), ActiveSourceView.getSelected(), Source,
					BrushList);
			// The Studio's logs are closed and the original streams restored before handing
			// control back to the container.
			System.out.close();
			System.err.close();
			System.setOut(origOut);
			System.setErr(origErr);
			ApplicationContainer.closeSubApplication(ResultImage,
					PhotoArtMaster.BLENDER_SUB_APPLICATION_ID);
		} catch (VirtualMachineError Tmp) {
			Tmp.printStackTrace();
			System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// enables or disables the colour picker
	public void ColourSelected(boolean disabled) {
		// Any thumbnail selection is cleared first, whichever state is requested. The panel is
		// repainted so the picker is drawn again in its new state.
		ActiveSourceView.setSelected(null, false);

		colourdisabled = disabled;
		if (colourdisabled == true) {

			Colour_Picker1.setEnabled(false);
			ColorPickerPanel.repaint();

		} else {

			Colour_Picker1.setEnabled(true);
			ColorPickerPanel.repaint();

		}

	}

	/**
	 * Passed straight to the blending view.
	 */
	public void DisableInverseClone() {
		ActiveBlenderUI.DisableCloneInvert();
	}

	/**
	 * The first call constructs the shared instance, and later calls resume it through Continue
	 * until BlenderClear drops it. A VirtualMachineError ends the process, while other exceptions
	 * are only printed.
	 */
	static void BlenderStart(JPanel BlenderLeftPanel,
			GridBagConstraints BlenderLeftPanelConstraints,
			JPanel BlenderRightPanel,
			GridBagConstraints BlenderRightPanelConstraints,
			JPanel SourcePickerPanel,
			GridBagConstraints SourcePickerPanelConstraints,
			final File RootPath, final PhotoArtMasterImage MainImage,
			final Dimension EditSize, final URL SessionLocation,
			final IContainer ApplicationContainer,
			final BlendBrush[][][] BrushLibrary) {
		try {
			if (Blender == null) {
				Blender = new PhotoArtMasterBlender(BlenderLeftPanel,
						BlenderLeftPanelConstraints, BlenderRightPanel,
						BlenderRightPanelConstraints, SourcePickerPanel,
						SourcePickerPanelConstraints, RootPath, MainImage,
						EditSize, SessionLocation, ApplicationContainer,
						BrushLibrary);
			} else {
				Blender.Continue(BlenderLeftPanel, BlenderLeftPanelConstraints,
						BlenderRightPanel, BlenderRightPanelConstraints,
						SourcePickerPanel, SourcePickerPanelConstraints,
						RootPath, MainImage, EditSize, SessionLocation,
						ApplicationContainer, BrushLibrary);
			}
		} catch (VirtualMachineError Tmp) {
			Tmp.printStackTrace();
			System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After this call, the next BlenderStart builds a new instance, with fresh log files, picker
	 * and library.
	 */
	static void BlenderClear() {
		try {
			if (Blender != null) {
				Blender.Clear();
				Blender = null;
			}
		} catch (VirtualMachineError Tmp) {
			Tmp.printStackTrace();
			System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The help window and about box are opened by the application container and given RootPath.
	 */
	public void openHelpWindow(String HelpTopic) {
		((PhotoArtMaster) ApplicationContainer).openHelpWindow(RootPath,
				HelpTopic);
	}

	public void showAboutBox() {
		((PhotoArtMaster) ApplicationContainer).showAboutBox(RootPath);
	}
}
