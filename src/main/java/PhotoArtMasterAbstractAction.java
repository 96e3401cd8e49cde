/*
 * Base for toolbar actions that keep a tooltip, a name and icons in the Swing action's key-value
 * store. Icons are passed in ready-made, loaded from one URL into an opaque image, or built by
 * makeIcon from five numbered GIF files in a folder. Each load waits on a MediaTracker before its
 * pixels are copied. A press reaches actionPerformed, which by default calls launchAction, while
 * every subclass shown here overrides actionPerformed and forwards to its owner.
 */
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;

public abstract class PhotoArtMasterAbstractAction extends AbstractAction
{
	/**
	 * Extra keys for putValue beside the standard Action keys; the File constructor fills all of
	 * them but PRESSED_ICON.
	 */
	public static final String ROLLOVER_ICON = "RolloverIcon";
	public static final String PRESSED_ICON = "PressedIcon";
	public static final String SELECTED_ICON = "SelectedIcon";
	public static final String DISABLED_ICON = "DisabledIcon";
	public static final String DISABLED_SELECTED_ICON = "DisabledSelectedIcon";

	public PhotoArtMasterAbstractAction(BufferedImage icon, String description)
	{
		this(icon, description, null);
	}

	public PhotoArtMasterAbstractAction(BufferedImage icon, String description, String name)
	{
		putValue(SHORT_DESCRIPTION, description);
		putValue(SMALL_ICON, icon);
		putValue(NAME, name);
	}

	public PhotoArtMasterAbstractAction(URL url, Component component, String description, String name)
	{
		BufferedImage bufferedimage = null;

                // getImage only starts loading; without the tracker wait below, width and height
                // would still read -1 and no icon would be made.
                Image image = component.getToolkit().getImage(url);
                MediaTracker mediatracker = new MediaTracker(component);
                mediatracker.addImage(image, 0);
                try
                {
                    mediatracker.waitForAll();
                }
                catch(InterruptedException interruptedexception)
                {
                    // An interrupt is only printed; the size check below then decides whether an
                    // icon exists.
                    interruptedexception.printStackTrace();
                }
                // the icon is copied into an opaque 3-byte BGR image, so any transparency is
                // dropped; as in makeIcon, a failed load leaves a non-positive size and no icon
                if(image.getWidth(component) > 0 && image.getHeight(component) > 0){
                    bufferedimage = new BufferedImage(image.getWidth(component), image.getHeight(component), BufferedImage.TYPE_3BYTE_BGR);

                    Graphics2D graphics2d = bufferedimage.createGraphics();
                    graphics2d.drawImage(image, 0, 0, component);
                    graphics2d.dispose();
                }
		putValue(SHORT_DESCRIPTION, description);
		// bufferedimage is still null if loading failed, so the action then has no small icon.
		putValue(SMALL_ICON, bufferedimage);
		putValue(NAME, name);
	}

	public PhotoArtMasterAbstractAction(URL url, Component component, String description)
	{
		this(url, component, description, null);
	}

	/**
	 * loads five GIFs from file: iconName_2 normal, iconName_1 rollover, iconName_3 selected,
	 * iconName_4 disabled, iconName_5 disabled-selected; an unreadable one leaves null for that key
	 */
	public PhotoArtMasterAbstractAction(File file, String iconName, Component component, String description, String name)
	{
		putValue(SHORT_DESCRIPTION, description);
		putValue(SMALL_ICON, makeIcon(file, iconName+"_2.gif", component));
		putValue(ROLLOVER_ICON, makeIcon(file, iconName+"_1.gif", component));
		putValue(SELECTED_ICON, makeIcon(file, iconName+"_3.gif", component));
		putValue(DISABLED_ICON, makeIcon(file, iconName+"_4.gif", component));
		putValue(DISABLED_SELECTED_ICON, makeIcon(file, iconName+"_5.gif", component));
		// the name is set only when one is given
		if(name != null)
			putValue(NAME, name);
	}

	public PhotoArtMasterAbstractAction(File file, String iconName, Component component, String description)
	{
		this(file, iconName, component, description, null);
	}

	/**
	 * the work of an action that only overrides launchAction; a press runs it
	 */
	public void launchAction()
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		// Default path of a press; a subclass that overrides actionPerformed skips launchAction.
		launchAction();
	}

	/**
	 * Builds one icon from fileName inside folder file: the path becomes a URL, the toolkit loads
	 * it, a MediaTracker waits, and the pixels are drawn into an ARGB image. Any failure returns
	 * null after printing a message or stack trace, never throwing, so the File constructor can
	 * store the result directly.
	 */
	public BufferedImage makeIcon(File file, String fileName, Component component)
	{
		URL url = null;
		Image image = null;
		BufferedImage bufferedimage = null;
		try
		{
                    // A file that cannot be read raises nothing here; after the wait it shows up
                    // as a non-positive width or height.
                    url = (new File(file, fileName)).toURL();
                    try
                    {
			image = component.getToolkit().getImage(url);
                    }catch(Exception exception) {
			System.out.println("makeIcon - failed to load icon "+url);
                    }
                    // image is null only if getImage threw; then no wait is attempted and null is
                    // returned.
                    if(image != null){
                        MediaTracker mediatracker = new MediaTracker(component);
                        mediatracker.addImage(image, 0);
                        try
                        {
                            mediatracker.waitForAll();
                        }catch(InterruptedException interruptedexception)
                        {
                            interruptedexception.printStackTrace();
                        }
                        if(image.getWidth(component) > 0 && image.getHeight(component) > 0){
                            // an ARGB image, so transparency is kept
                            bufferedimage = new BufferedImage(image.getWidth(component), image.getHeight(component), BufferedImage.TYPE_INT_ARGB);
                            Graphics2D graphics2d = bufferedimage.createGraphics();
                            graphics2d.drawImage(image, 0, 0, component);
                            graphics2d.dispose();
                        } else {
                            System.out.println("makeIcon - failed to load icon "+url);
                        }
                    }
                }catch(Exception exception)
                {
                    exception.printStackTrace();
                }
		return bufferedimage;
	}
}
