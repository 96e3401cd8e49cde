import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;

/**
 * base action that keeps its tooltip, icons and optional name as Action values; the constants name
 * the extra icon keys set by the File constructors
 */
public abstract class PhotoArtMasterAbstractAction extends AbstractAction
{
	public static final String ROLLOVER_ICON = "RolloverIcon";
	public static final String PRESSED_ICON = "PressedIcon";
	public static final String SELECTED_ICON = "SelectedIcon";
	public static final String DISABLED_ICON = "DisabledIcon";
	public static final String DISABLED_SELECTED_ICON = "DisabledSelectedIcon";

	public PhotoArtMasterAbstractAction(BufferedImage bufferedimage, String s)
	{
		this(bufferedimage, s, null);
	}

	public PhotoArtMasterAbstractAction(BufferedImage bufferedimage, String s, String s1)
	{
		putValue("ShortDescription", s);
		putValue("SmallIcon", bufferedimage);
		putValue("Name", s1);
	}

	public PhotoArtMasterAbstractAction(URL url, Component component, String s, String s1)
	{
		MediaTracker mediatracker = null;
		BufferedImage bufferedimage = null;

                // getImage loads asynchronously; the MediaTracker wait blocks until loading ends,
                // so width and height are known
                Image image = component.getToolkit().getImage(url);
                mediatracker = new MediaTracker(component);
                mediatracker.addImage(image, 0);
                try
                {
                    mediatracker.waitForAll();
                }
                catch(InterruptedException interruptedexception)
                {
                    // an interrupt is only printed; construction goes on with whatever has loaded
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
		putValue("ShortDescription", s);
		putValue("SmallIcon", bufferedimage);
		putValue("Name", s1);
	}

	public PhotoArtMasterAbstractAction(URL url, Component component, String s)
	{
		this(url, component, s, null);
	}

	/**
	 * loads five GIFs from file: s_2 normal, s_1 rollover, s_3 selected, s_4 disabled, s_5
	 * disabled-selected; an unreadable one leaves null for that key
	 */
	public PhotoArtMasterAbstractAction(File file, String s, Component component, String s1, String s2)
	{
		putValue("ShortDescription", s1);
		putValue("SmallIcon", makeIcon(file, s+"_2.gif", component));
		putValue("RolloverIcon", makeIcon(file, s+"_1.gif", component));
		putValue("SelectedIcon", makeIcon(file, s+"_3.gif", component));
		putValue("DisabledIcon", makeIcon(file, s+"_4.gif", component));
		putValue("DisabledSelectedIcon", makeIcon(file, s+"_5.gif", component));
		// Name is set only when s2 is given
		if(s2 != null)
			putValue("Name", s2);
	}

	public PhotoArtMasterAbstractAction(File file, String s, Component component, String s1)
	{
		this(file, s, component, s1, null);
	}

	/**
	 * the work of an action that only overrides launchAction; a press runs it
	 */
	public void launchAction()
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		launchAction();
	}

	/**
	 * returns null when the icon cannot be read or has no positive size; failures are printed,
	 * never thrown
	 */
	public BufferedImage makeIcon(File file, String s, Component component)
	{
		URL url = null;
		MediaTracker mediatracker = null;
		Object obj = null;
		BufferedImage bufferedimage = null;
		try
		{
                    url = (new File(file, s)).toURL();
                    try
                    {
			obj = component.getToolkit().getImage(url);
                    }catch(Exception exception) {
			System.out.println("makeIcon - failed to load icon "+url);
                    }
                    if(obj != null){
                        mediatracker = new MediaTracker(component);
                        mediatracker.addImage(((Image) (obj)), 0);
                        try
                        {
                            mediatracker.waitForAll();
                        }catch(InterruptedException interruptedexception)
                        {
                            interruptedexception.printStackTrace();
                        }
                        // a failed load leaves a non-positive width or height, so no image is
                        // built
                        if(((Image) (obj)).getWidth(component) > 0 && ((Image) (obj)).getHeight(component) > 0){
                            // type 2 is TYPE_INT_ARGB, so transparency is kept
                            bufferedimage = new BufferedImage(((Image) (obj)).getWidth(component), ((Image) (obj)).getHeight(component), 2);
                            Graphics2D graphics2d = bufferedimage.createGraphics();
                            graphics2d.drawImage(((Image) (obj)), 0, 0, component);
                            graphics2d.dispose();
                        } else {
                            System.out.println("makeIcon - failed to load icon "+url);
                        }
                    }
                }catch(Exception exception1)
                {
                    exception1.printStackTrace();
                }
		return bufferedimage;
	}
}
