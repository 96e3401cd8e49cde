/*
 * Provides a print-preview screen that lets the user scale the colour channels of a picture, apply
 * a gain and an offset, and print it as a single page. The constructor copies the incoming picture
 * into two ABGR images and builds a preview panel, five sliders with labels, and toolbar buttons.
 * Each slider writes a shared static setting on PhotoArtMaster and restarts its own timer. When
 * the timer fires, BCCAdjustImage recomputes the adjusted buffer from the untouched copy and the
 * preview repaints. Both the preview and the Printable print callback draw that buffer through the
 * static doprint, which fits it into the page's imageable area.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class InteractivePrinter implements Printable {

	private BlendSource ActiveBlendSource;
	IPrinterContainer ApplicationContainer;

	private PhotoArtMasterToolbar Toolbar;
	private JMenuBar Menubar;

	JPanel ContrastPickerPanel;
	JPanel ColorRotatePanel;
	JPanel SaturationPanel;

	public JPanel WorkingPanel;
	public JPanel TargetPanel;

	/**
	 * Adjusted copy that is painted and printed; BCCAdjustImage rewrites its pixels in place
	 * through WorkingImageBufferByteArray.
	 */
	BufferedImage WorkingImageBuffer;
	/**
	 * Backing array of WorkingImageBuffer's raster, so writes here change that image directly
	 * without any setData call.
	 */
	byte WorkingImageBufferByteArray[];
	/**
	 * Backing array of WorkingImage, read as the unadjusted source on every adjustment, so
	 * repeated slider moves do not stack on earlier results.
	 */
	byte WorkingImageByteArray[];
	BufferedImage WorkingImage;
	BufferedImage TargetImage;

	BufferedImage ScaledImage;
	boolean scaleImage = false;
	double scaledWidth;
	double scaledHeight;
	double xRatio = 0 ,yRatio=0;

	/**
	 * Static, so these values are shared by every instance and are readable from the static
	 * doprint.
	 */
	static double mScaleX;
	static double mScaleY;
	/**
	 * Offsets applied after the imageable-area translation in doprint; as static doubles they
	 * start at zero.
	 */
	static double mMarginX;
	static double mMarginY;

	static double imgWidth;
	static double imgHeight;

	PhotoArtMasterToolBtn PageSetupButton = null;
	PhotoArtMasterAbstractAction pageSetupAction = null;
	JButton pageSetupBtn;
	PhotoArtMasterToolBtn PrintButton = null;
	PhotoArtMasterAbstractAction printAction = null;
	JButton printBtn;
	PhotoArtMasterToolBtn CloseButton = null;
	PhotoArtMasterAbstractAction closeAction = null;
	PhotoArtMasterToolBtn ResetSlidersButton = null;
	PhotoArtMasterAbstractAction resetSlidersAction = null;
	JSlider RedSlider;
	JSlider GreenSlider;
	JSlider BlueSlider;
	JSlider BrightnessSlider;
	JSlider ContrastSlider;
	JLabel RedLabel;
	JLabel GreenLabel;
	JLabel BlueLabel;
	JLabel ContrastLabel;
	JLabel BrightnessLabel;
	private Timer ContrastTimer;
	private Timer BrightnessTimer;
	private Timer BlueTimer;
	private Timer RedTimer;
	private Timer GreenTimer;


	private File RootPath;

    PhotoArtMasterPrinter mySuper;

    /**
     * Delay in milliseconds used by all five slider timers.
     */
    public static final int HALF_SECOND = 400;    // convenience constant

	public InteractivePrinter(PhotoArtMasterPrinter mySuper, JPanel toolPanel,
			JPanel previewPanel, BufferedImage newWorkingImage, File rootPath,
			BufferedImage newTargetImage, IPrinterContainer container) {

		RootPath = rootPath;
		this.mySuper = mySuper;
		ApplicationContainer = container;

		// An exception from the container is dropped here, leaving these fields unset.
		try {
			Menubar = ApplicationContainer.getApplicationMenubar();
			Toolbar = ApplicationContainer
					.getApplicationToolbar();
		} catch (Exception e) {
		}

		TargetImage = newTargetImage;

		// The slider listener calls restart, so the adjustment runs only after 400 ms without
		// further movement of that slider. The action then stops the timer, because a Swing Timer
		// repeats by default.
		ContrastTimer = new Timer( HALF_SECOND, new ActionListener()
		  {
		    public void actionPerformed( ActionEvent e )
		    { // if no event for HALF_SECOND milliseconds then
		    	BCCAdjustImage();
		    	WorkingPanel.repaint();
		    	ContrastLabel.repaint();
		    	ContrastTimer.stop();
		    }
		  } );

		BrightnessTimer = new Timer( HALF_SECOND, new ActionListener()
		  {
		    public void actionPerformed( ActionEvent e )
		    { // if no event for HALF_SECOND milliseconds then
		    	BCCAdjustImage();
		    	WorkingPanel.repaint();
		    	BrightnessLabel.repaint();
		    	BrightnessTimer.stop();
		    }
		  } );

		BlueTimer = new Timer( HALF_SECOND, new ActionListener()
		  {
		    public void actionPerformed( ActionEvent e )
		    { // if no event for HALF_SECOND milliseconds then
		    	BCCAdjustImage();
		    	WorkingPanel.repaint();
		    	BlueLabel.repaint();
		    	BlueTimer.stop();
		    }
		  } );

		RedTimer = new Timer( HALF_SECOND, new ActionListener()
		  {
		    public void actionPerformed( ActionEvent e )
		    { // if no event for HALF_SECOND milliseconds then
		    	BCCAdjustImage();
		    	WorkingPanel.repaint();
		    	RedLabel.repaint();
		    	RedTimer.stop();
		    }
		  } );

		GreenTimer = new Timer( HALF_SECOND, new ActionListener()
		  {
		    public void actionPerformed( ActionEvent e )
		    { // if no event for HALF_SECOND milliseconds then
		    	BCCAdjustImage();
		    	WorkingPanel.repaint();
		    	GreenLabel.repaint();
		    	GreenTimer.stop();
		    }
		  } );

		System.out.println("InteractivePrinter: globalRedPrintValue = " + PhotoArtMaster.globalRedPrintValue);
		System.out.println("globalGreenPrintValue = " + PhotoArtMaster.globalGreenPrintValue);
		System.out.println("globalBluePrintValue = " + PhotoArtMaster.globalBluePrintValue);
		System.out.println("newWorkingImage.getWidth() = " + newWorkingImage.getWidth() );
		System.out.println("newWorkingImage.getHeight() = " + newWorkingImage.getHeight() );
		System.out.println("newTargetImage.getWidth() = " + newTargetImage.getWidth() );
		System.out.println("newTargetImage.getHeight() = " + newTargetImage.getHeight() );

		// A white background at alpha 250 is painted first and the picture is drawn over it, so
		// transparent source pixels end up near-opaque white in the working copy.
		WorkingImage = new BufferedImage(newWorkingImage.getWidth(),
				newWorkingImage.getHeight(),
				BufferedImage.TYPE_4BYTE_ABGR);

		Graphics2D graphics2D1 = WorkingImage.createGraphics();

		graphics2D1.setColor(new Color(255, 255, 255, 250));
		graphics2D1.fillRect(0, 0, newWorkingImage.getWidth(),
				newWorkingImage.getHeight());

		WorkingImage.createGraphics().drawImage(newWorkingImage, 0, 0, null);

		WorkingImageByteArray = ((DataBufferByte) WorkingImage.getRaster()
				.getDataBuffer()).getData();

		WritableRaster raster = WorkingImage.getRaster();
		WorkingImage.copyData(raster);

		WorkingImageBuffer = new BufferedImage(newWorkingImage.getWidth(),
				newWorkingImage.getHeight(),
				BufferedImage.TYPE_4BYTE_ABGR);

		// setData copies the pixels, so the buffer starts identical to WorkingImage but has its
		// own storage for BCCAdjustImage to overwrite.
		WorkingImageBuffer.setData(raster);

		WorkingImageBufferByteArray = ((DataBufferByte) WorkingImageBuffer.getRaster()
				.getDataBuffer()).getData();



		WorkingPanel = new JPanel() {
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2 = (Graphics2D) g;

				System.out.println("paintComponent 1");

				// Fits the whole page into the panel with one uniform scale, taking the smaller
				// ratio so the page keeps its proportions. For example, a 400x396 panel and a
				// 612x792 page give about 0.65 and 0.5, and both become 0.5.
				double scaleX = ((double)getWidth()) / PhotoArtMaster.globalPageFormat.getWidth();
				double scaleY = ((double)getHeight()) / PhotoArtMaster.globalPageFormat.getHeight();
				System.out.println("paintComponent Scale: " + scaleX + " " + scaleY );
				if (scaleX < scaleY) {
					scaleY = scaleX;
				} else {
					scaleX = scaleY;
				}
				System.out.println("paintComponent Scale: " + scaleX + " " + scaleY );

				System.out.println("paintComponent 2");
				g2.scale(scaleX, scaleY);
				g2.setBackground(Color.white);
				g2.setColor(Color.white);
				// Fills the page area in page units, since the graphics is already scaled.
				g2.fillRect(0, 0,
						(int) PhotoArtMaster.globalPageFormat.getWidth(), (int) PhotoArtMaster.globalPageFormat.getHeight());
				System.out.println("PhotoArtMaster.globalPageFormat.getImageableX() = " + PhotoArtMaster.globalPageFormat.getImageableX());
				System.out.println("PhotoArtMaster.globalPageFormat.getImageableY() = " + PhotoArtMaster.globalPageFormat.getImageableY());

				System.out.println("paintComponent 3");

				// Save the original transform, since we're going to have to
				// play games with it.
				AffineTransform origTransform = g2.getTransform();
				// doprint translates and scales g2 and does not undo it. Putting the saved
				// transform back makes the dashed outline below land in page coordinates rather
				// than image coordinates.
				InteractivePrinter.doprint(g2, PhotoArtMaster.globalPageFormat, 0, WorkingImageBuffer);
				g2.setTransform(origTransform);

				// Draw a dashed line around the imageable area so that it's visible.
				g2.setStroke (new BasicStroke (1.0f, BasicStroke.CAP_BUTT,
				                               BasicStroke.JOIN_MITER, 10.0f,
				                               new float[] { 10,}, 0.0f));
				g2.setColor(Color.black);
				// Outlines the imageable area in page units, using the one-element dash array,
				// which means 10 units on and 10 off.
				g2.drawRect((int) PhotoArtMaster.globalPageFormat.getImageableX(),
							(int) PhotoArtMaster.globalPageFormat.getImageableY(),
							(int) PhotoArtMaster.globalPageFormat.getImageableWidth(),
							(int) PhotoArtMaster.globalPageFormat.getImageableHeight());

				System.out.println("paintComponent 4");

			}
		};

		// Fixes the preview to the preview panel's size as it is at construction time.
		WorkingPanel.setPreferredSize(new Dimension(previewPanel.getWidth(), previewPanel.getHeight()));
		WorkingPanel.setMaximumSize(new Dimension(previewPanel.getWidth(), previewPanel.getHeight()));
		WorkingPanel.setMinimumSize(new Dimension(previewPanel.getWidth(), previewPanel.getHeight()));

		System.out.println("before add");
		previewPanel.add(WorkingPanel);

		int percentVal;

		// Seeds the slider from the shared factor: the factor times 100 is truncated and capped at
		// 200, the slider maximum. For example, 1.234 gives 123, and 2.5 gives 250, which is
		// capped to 200. No lower bound is applied here.
		percentVal = (int) (100.0*PhotoArtMaster.globalRedPrintValue);
		System.out.println("red percentVal = " + percentVal);
		if (percentVal > 200) {
			percentVal = 200;
			System.out.println("red percentVal = " + percentVal);
		}
		RedLabel = new JLabel("Red = " + percentVal +"%");
		RedLabel.setPreferredSize(new Dimension( 70, 30 ));
		RedLabel.setMaximumSize(new Dimension( 70, 30 ));
		RedLabel.setMinimumSize(new Dimension( 70, 30 ));
		// The listener is added before setValue. A starting value other than the default 100
		// therefore fires it, which writes value/100 back to the global (2.5 becomes 2.0) and
		// restarts the timer, so one adjustment runs 400 ms after construction.
		RedSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 200, 100);

		RedSlider.addChangeListener(new ChangeListener()
		{

			public void stateChanged(ChangeEvent e)
			{
				int value = RedSlider.getValue();

				// Turns the percent back into a factor, so 150 becomes 1.5. The label changes at
				// once, but the image changes only when the timer fires.
				PhotoArtMaster.globalRedPrintValue = value/100.0;
				RedLabel.setText("Red = " + value +"%");
				RedTimer.restart();

			}
		});
		RedSlider.setMajorTickSpacing(20);
		RedSlider.setMinorTickSpacing(10);
		RedSlider.setPreferredSize(new Dimension(70,30));
		RedSlider.setMinimumSize(new Dimension(70,30));
		RedSlider.setMaximumSize(new Dimension(70,30));
		RedSlider.setValue(percentVal);

		// Same seeding, cap and write-back as for red, using the green global and GreenTimer.
		percentVal = (int) (100.0*PhotoArtMaster.globalGreenPrintValue);
		System.out.println("green percentVal = " + percentVal);
		if (percentVal > 200) {
			percentVal = 200;
			System.out.println("green percentVal = " + percentVal);
		}
		GreenLabel = new JLabel("Green = " + percentVal +"%");
		GreenLabel.setPreferredSize(new Dimension( 80, 30 ));
		GreenLabel.setMaximumSize(new Dimension( 80, 30 ));
		GreenLabel.setMinimumSize(new Dimension( 80, 30 ));
		GreenSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 200, 100);
		GreenSlider.addChangeListener(new ChangeListener()
		{

			public void stateChanged(ChangeEvent e)
			{
				int value = GreenSlider.getValue();

				PhotoArtMaster.globalGreenPrintValue = value/100.0;
				GreenLabel.setText("Green = " + value +"%");
				GreenTimer.restart();

			}
		});
		GreenSlider.setMajorTickSpacing(20);
		GreenSlider.setMinorTickSpacing(10);
		GreenSlider.setPreferredSize(new Dimension(70,30));
		GreenSlider.setMinimumSize(new Dimension(70,30));
		GreenSlider.setMaximumSize(new Dimension(70,30));
		GreenSlider.setValue(percentVal);

		// Same seeding, cap and write-back as for red, using the blue global and BlueTimer.
		percentVal = (int) (100.0*PhotoArtMaster.globalBluePrintValue);
		System.out.println("blue percentVal = " + percentVal);
		if (percentVal > 200) {
			percentVal = 200;
			System.out.println("blue percentVal = " + percentVal);
		}
		BlueLabel = new JLabel("Blue = " + percentVal +"%");
		BlueLabel.setPreferredSize(new Dimension( 80, 30 ));
		BlueLabel.setMaximumSize(new Dimension( 80, 30 ));
		BlueLabel.setMinimumSize(new Dimension( 80, 30 ));
		BlueSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 200, 100);
		BlueSlider.addChangeListener(new ChangeListener()
		{

			public void stateChanged(ChangeEvent e)
			{
				int value = BlueSlider.getValue();

				PhotoArtMaster.globalBluePrintValue = value/100.0;
				BlueLabel.setText("Blue = " + value +"%");
				BlueTimer.restart();

			}
		});
		BlueSlider.setMajorTickSpacing(20);
		BlueSlider.setMinorTickSpacing(10);
		BlueSlider.setPreferredSize(new Dimension(70,30));
		BlueSlider.setMinimumSize(new Dimension(70,30));
		BlueSlider.setMaximumSize(new Dimension(70,30));
		BlueSlider.setValue(percentVal);

		// This value is signed, so it is clamped to -99..99 to match the slider range. A global of
		// 1.2 seeds 99, and the listener then rewrites the global to 0.99.
		percentVal = (int) (100.0*PhotoArtMaster.globalBrightnessPrintValue);
		System.out.println("Brightness percentVal = " + percentVal);
		if (percentVal > 99) {
			percentVal = 99;
			System.out.println("Brightness percentVal = " + percentVal);
		}
		if (percentVal < -99) {
			percentVal = -99;
			System.out.println("Brightness percentVal = " + percentVal);
		}
		BrightnessLabel = new JLabel("Contrast = " + percentVal +"%");
		BrightnessLabel.setPreferredSize(new Dimension( 100, 30 ));
		BrightnessLabel.setMaximumSize(new Dimension( 100, 30 ));
		BrightnessLabel.setMinimumSize(new Dimension( 100, 30 ));
		BrightnessSlider = new JSlider(SwingConstants.HORIZONTAL, -99, 99, 0);
		BrightnessSlider.addChangeListener(new ChangeListener()
		{

			public void stateChanged(ChangeEvent e)
			{
				int value = BrightnessSlider.getValue();
				System.out.println("BrightnessSlider stateChanged, value = " + value);

				// Slider values -99..99 become -0.99..0.99. BCCAdjustImage multiplies each channel
				// by one plus this value.
				PhotoArtMaster.globalBrightnessPrintValue = value/100.0;
				BrightnessLabel.setText("Contrast = " + value +"%");
				BrightnessTimer.restart();

			}
		});
		BrightnessSlider.setMajorTickSpacing(20);
		BrightnessSlider.setMinorTickSpacing(10);
		BrightnessSlider.setPreferredSize(new Dimension(70,30));
		BrightnessSlider.setMinimumSize(new Dimension(70,30));
		BrightnessSlider.setMaximumSize(new Dimension(70,30));
		BrightnessSlider.setValue(percentVal);

		// Clamped to -99..99 the same way, so the listener's write-back keeps the global within
		// -0.99..0.99.
		percentVal = (int) (100.0*PhotoArtMaster.globalContrastPrintValue);
		System.out.println("Contrast percentVal = " + percentVal);
		if (percentVal > 99) {
			percentVal = 99;
			System.out.println("Contrast percentVal = " + percentVal);
		}
		if (percentVal < -99) {
			percentVal = -99;
			System.out.println("Contrast percentVal = " + percentVal);
		}
		ContrastLabel = new JLabel("Brightness = " + percentVal +"%");
		ContrastLabel.setPreferredSize(new Dimension( 110, 30 ));
		ContrastLabel.setMaximumSize(new Dimension( 110, 30 ));
		ContrastLabel.setMinimumSize(new Dimension( 110, 30 ));
		ContrastSlider = new JSlider(SwingConstants.HORIZONTAL, -99, 99, 0);
		ContrastSlider.addChangeListener(new ChangeListener()
		{

			public void stateChanged(ChangeEvent e)
			{
				int value = ContrastSlider.getValue();

				// BCCAdjustImage adds this value times 255 to every channel. For example, 20
				// becomes 0.2, which is an offset of 51.
				PhotoArtMaster.globalContrastPrintValue = value/100.0;
				ContrastLabel.setText("Brightness = " + value +"%");
				ContrastTimer.restart();

			}
		});
		ContrastSlider.setMajorTickSpacing(20);
		ContrastSlider.setMinorTickSpacing(10);
		ContrastSlider.setPreferredSize(new Dimension(70,30));
		ContrastSlider.setMinimumSize(new Dimension(70,30));
		ContrastSlider.setMaximumSize(new Dimension(70,30));
		ContrastSlider.setValue(percentVal);

		// Each slider is followed by its label on the toolbar.
		Toolbar.add(RedSlider);
		Toolbar.add(RedLabel);
		Toolbar.add(GreenSlider);
		Toolbar.add(GreenLabel);
		Toolbar.add(BlueSlider);
		Toolbar.add(BlueLabel);
		Toolbar.add(BrightnessSlider);
		Toolbar.add(BrightnessLabel);
		Toolbar.add(ContrastSlider);
		Toolbar.add(ContrastLabel);

		try
		{
			// If building the action or its button throws, the stack trace is printed and the
			// button field stays null.
			resetSlidersAction = new PhotoArtMasterAbstractAction(RootPath, "/Icons/reset", toolPanel,
					"Reset Sliders")
			{
				public void actionPerformed(ActionEvent e)
				{
					// The globals are set before BCCAdjustImage so that the immediate recompute
					// uses the neutral values. The setValue calls below fire the listeners only
					// where a slider actually moves; those listeners rewrite the same globals and
					// restart their timers for one more recompute.
					PhotoArtMaster.globalRedPrintValue = 1.0;
					PhotoArtMaster.globalGreenPrintValue = 1.0;
					PhotoArtMaster.globalBluePrintValue = 1.0;
					PhotoArtMaster.globalContrastPrintValue = 0;
					PhotoArtMaster.globalBrightnessPrintValue = 0;

					int percentVal = 100;
					RedLabel.setText("Red = " + percentVal +"%");
					GreenLabel.setText("Green = " + percentVal +"%");
					BlueLabel.setText("Blue = " + percentVal +"%");
					BCCAdjustImage();
					RedLabel.repaint();
					GreenLabel.repaint();
					BlueLabel.repaint();
					WorkingPanel.repaint();
					RedSlider.setValue(100);
					GreenSlider.setValue(100);
					BlueSlider.setValue(100);

					percentVal = 0;
					BrightnessLabel.setText("Contrast = " + percentVal +"%");
					ContrastLabel.setText("Brightness = " + percentVal +"%");
					BrightnessLabel.repaint();
					ContrastLabel.repaint();
					WorkingPanel.repaint();
					BrightnessSlider.setValue(percentVal);
					ContrastSlider.setValue(percentVal);
				}
			};
			ResetSlidersButton = PhotoArtMasterToolBtn
					.createButton(resetSlidersAction);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Toolbar.add(ResetSlidersButton);

		Toolbar.add(new javax.swing.JLabel("  "));

		try
		{
			pageSetupAction = new PhotoArtMasterAbstractAction(RootPath, "/Icons/pageSetup", toolPanel,
					"Page Setup")
			{
				public void actionPerformed(ActionEvent e)
				{
					// Page setup and print are both handled by the owning PhotoArtMasterPrinter.
					mySuper.pageSetupActionPerformed(e);
				}
			};
			PageSetupButton = PhotoArtMasterToolBtn
					.createButton(pageSetupAction);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Toolbar.add(PageSetupButton);

		try
		{
			printAction = new PhotoArtMasterAbstractAction(RootPath, "/Icons/print", toolPanel,
					"Print")
			{
				public void actionPerformed(ActionEvent e)
				{
                    mySuper.printActionPerformed(e);
				}
			};
			PrintButton = PhotoArtMasterToolBtn
					.createButton(printAction);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Toolbar.add(PrintButton);

		try
		{
			closeAction = new PhotoArtMasterAbstractAction(RootPath, "/Icons/close", toolPanel,
					"Return to Picture Central")
			{
				public void actionPerformed(ActionEvent e)
				{
					// Hands back WorkingImage, the white-backed copy without slider adjustments,
					// with null as the second argument.
					ApplicationContainer.Close(WorkingImage, null);
				}
			};
			CloseButton = PhotoArtMasterToolBtn
					.createButton(closeAction);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Toolbar.add(CloseButton);

		WorkingPanel.repaint();
		toolPanel.repaint();
	}

	/**
	 * Passes the source straight through to ActiveBlendSource.
	 */
	public void setImageSource(URL source, String URLpath, String newSelectedFileName) {
		ActiveBlendSource.setSource(source, URLpath, newSelectedFileName);
	}

	/**
	 * Writes static fields, so the scale is shared by every instance.
	 */
	protected void setScale(double scaleX, double scaleY) {
		mScaleX = scaleX;
		mScaleY = scaleY;
	}

	/**
	 * Rebuilds every pixel of WorkingImageBuffer from WorkingImage using the five shared globals,
	 * so the result depends only on the current settings and not on earlier calls. Alpha bytes at
	 * offset 0 are left as copied. The index (x + y*width)*4 relies on four bytes per pixel with
	 * rows packed back to back.
	 */
	public void BCCAdjustImage() {

		int RGBRedValue;
		int RGBGreenValue;
		int RGBBlueValue;

		int width = WorkingImageBuffer.getWidth();
		int height = WorkingImageBuffer.getHeight();

		// Pixels are stored as 4 bytes in ABGR order: offset 3 is red,
		// offset 2 green, offset 1 blue.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {

				RGBRedValue = ((int) WorkingImageByteArray[(x + y * width) * 4 + 3] & 0xff);
				RGBGreenValue = ((int) WorkingImageByteArray[(x + y * width) * 4 + 2] & 0xff);
				RGBBlueValue = ((int) WorkingImageByteArray[(x + y * width) * 4 + 1] & 0xff);

				// Each channel v becomes (int)(v + globalBrightnessPrintValue*v +
				// globalContrastPrintValue*255) times the channel factor, truncated. For example,
				// v = 100 with 0.2, 0.1 and a red factor of 1.5 gives 145.5, truncated to 145,
				// then 217.5, stored as 217.
				RGBRedValue = (int)((int)(RGBRedValue + PhotoArtMaster.globalBrightnessPrintValue*(RGBRedValue) + PhotoArtMaster.globalContrastPrintValue*255.0) * PhotoArtMaster.globalRedPrintValue);
				// Clamping must happen before the byte cast; without it, 300 would wrap to 44 and
				// -10 to 246.
				if (RGBRedValue>255) {
					RGBRedValue = 255;
				} else if (RGBRedValue<0) {
					RGBRedValue = 0;
				}
				RGBGreenValue = (int)((int)(RGBGreenValue + PhotoArtMaster.globalBrightnessPrintValue*(RGBGreenValue) + PhotoArtMaster.globalContrastPrintValue*255.0) * PhotoArtMaster.globalGreenPrintValue);
				if (RGBGreenValue>255) {
					RGBGreenValue = 255;
				} else if (RGBGreenValue<0) {
					RGBGreenValue = 0;
				}
				RGBBlueValue = (int)((int)(RGBBlueValue + PhotoArtMaster.globalBrightnessPrintValue*(RGBBlueValue) + PhotoArtMaster.globalContrastPrintValue*255.0) * PhotoArtMaster.globalBluePrintValue);
				if (RGBBlueValue>255) {
					RGBBlueValue = 255;
				} else if (RGBBlueValue<0) {
					RGBBlueValue = 0;
				}

				// Writes go only to the buffer, so WorkingImage's bytes remain the source for the
				// next call.
				WorkingImageBufferByteArray[(x + y * width) * 4 + 3] = (byte) RGBRedValue;
				WorkingImageBufferByteArray[(x + y * width) * 4 + 2] = (byte) RGBGreenValue;
				WorkingImageBufferByteArray[(x + y * width) * 4 + 1] = (byte) RGBBlueValue;
			}
		}

	}

	/**
	 * Printable entry point called by the print system; it prints the adjusted buffer as a single
	 * page.
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		return doprint(g, pageFormat, pageIndex, WorkingImageBuffer);
    }

	/**
	 * Draws theImage as page 0 only, scaled uniformly to fit the imageable area. It returns
	 * NO_SUCH_PAGE for a null image, a null format or any index above 0, which ends the job. It
	 * leaves g's transform changed, so callers that keep drawing must restore it.
	 */
	static public int doprint(Graphics g, PageFormat pageFormat, int pageIndex,BufferedImage theImage) {

        double			xs, ys ;

        if (theImage == null) {
        	System.out.println("doprint image = null");
            return NO_SUCH_PAGE ;
        }
        if (pageFormat == null) {
        	System.out.println("doprint pageFormat = null");
            return NO_SUCH_PAGE ;
        }
        if (pageIndex > 0) {
             return NO_SUCH_PAGE ;
       }

       Graphics2D	g2d = (Graphics2D)g;
       AffineTransform	atrans = g2d.getTransform() ;
       System.out.println("atrans:" + atrans) ;

        // Picks the smaller ratio so the image fits both ways. For example, a 468x648 imageable
        // area and a 936x1000 image give 0.5 and 0.648; both become 0.5, and the image is drawn at
        // 468x500.
        xs = pageFormat.getImageableWidth() / theImage.getWidth() ;
        ys = pageFormat.getImageableHeight() / theImage.getHeight() ;
        System.out.println("Scale: " + xs + " " + ys) ;

        if( xs < ys) {
        	ys = xs ;
        }
        else {
        	xs = ys ;
        }
        System.out.println("Scale: " + xs + " " + ys);

        // The translations come before the scale, so the origin moves by the imageable corner plus
        // the margins in page units, and only the image itself is scaled.
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        g2d.translate(mMarginX,mMarginY) ;
        g2d.scale(xs, ys);

        g2d.drawImage(theImage, 0, 0, null);

        System.out.println("theImage.getWidth() = " + theImage.getWidth() );
		System.out.println("theImage.getHeight() = " + theImage.getHeight() );

		System.out.println("pageFormat.getWidth() = " + pageFormat.getWidth() );
		System.out.println("pageFormat.getHeight() = " + pageFormat.getHeight() );
		System.out.println("pageFormat.getImageableX() = " + pageFormat.getImageableX() );
		System.out.println("pageFormat.getImageableY() = " + pageFormat.getImageableY() );
		System.out.println("pageFormat.getImageableWidth() = " + pageFormat.getImageableWidth() );
		System.out.println("pageFormat.getImageableHeight() = " + pageFormat.getImageableHeight() );
        // PAGE_EXISTS tells the print system that this page was rendered.
        return PAGE_EXISTS ;
    }

}
