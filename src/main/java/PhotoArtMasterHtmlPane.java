/*
 * Fixed-size, read-only HTML viewer in a scroll pane. One constructor loads a page from a file
 * under a folder; the other shows an HTML string with scroll bars switched off. Clicked links pass
 * through hyperlinkUpdate to linkActivated. mailto, http and one named page go to the Windows URL
 * handler as an external process. Any other link is loaded in place by a PageLoader queued on the
 * event thread, which shows a wait cursor until the load ends.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

public class PhotoArtMasterHtmlPane extends JScrollPane
                           implements HyperlinkListener
{
    JEditorPane html;
    boolean followExternalLinks = false;

    public PhotoArtMasterHtmlPane(File filepath, JPanel panel, String absFileNameHelp)
    {
        // Size comes from the panel's current width and height, which are 0 until the panel has
        // been laid out.
        this(filepath, panel, panel.getWidth(), panel.getHeight(), absFileNameHelp, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public PhotoArtMasterHtmlPane(File filepath, JPanel panel, int w, int h, String absFileNameHelp, int verticalPolicy, int horizontalPolicy)
    {
        super(verticalPolicy, horizontalPolicy);
        // Setting preferred, maximum and minimum alike makes layouts hold the pane at exactly w by
        // h.
        this.setPreferredSize(new Dimension(w, h));
        this.setMaximumSize(new Dimension(w, h));
        this.setMinimumSize(new Dimension(w, h));
        followExternalLinks = true;

        try
        {
            String help_s = new File(filepath, absFileNameHelp).getAbsolutePath();
            String s = "file:"+help_s;
            // fails early with MalformedURLException on a bad path
            new URL(s);
            html = new JEditorPane();
            html.setEditable(false);
            html.setPage(s);
            html.addHyperlinkListener(this);
            getViewport().add(html);
        }catch (MalformedURLException e){
            // Thrown by new URL before the editor exists, so nothing is added and the pane stays
            // empty.
            System.out.println("Malformed URL: " + e);
        }
        catch (IOException e)
        {
            // Only setPage throws IOException, and it runs after html exists, so the lines below
            // can use html.
            System.out.println("IOException: " + e);
            // the pane says what could not be read instead of staying empty
            html.setText("IOException: " + e);
            getViewport().add(html);
        }
    }


    public PhotoArtMasterHtmlPane(String text, JPanel panel, int w, int h, String name, int verticalPolicy, int horizontalPolicy)
    {
        super(verticalPolicy, horizontalPolicy);
        this.setPreferredSize(new Dimension(w, h));
        this.setMaximumSize(new Dimension(w, h));
        this.setMinimumSize(new Dimension(w, h));
        // These replace the policies just passed to super, so this pane never shows scroll bars,
        // whatever the caller asked for.
        this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        html = new JEditorPane();
        html.setContentType("text/html");
        HTMLEditorKit kit = new HTMLEditorKit();
        html.setEditorKit(kit);
        html.setText(text);
        html.addHyperlinkListener(this);
        html.setEditable(false);
        followExternalLinks = true;
        getViewport().add(html);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() ==
        HyperlinkEvent.EventType.ACTIVATED) {
        linkActivated(e.getURL());
        }
    }

    protected void linkActivated(URL u) {
        System.out.println("u = "+u);
        System.out.println("u.toString().startsWith(\"http:\") = "+u.toString().startsWith("http:"));
        // The test is on the URL text. A link starting mailto: or http:, or ending
        // help_123789.html, goes outside; https: and file: links load in place.
        if (u.toString().startsWith("mailto:")||u.toString().startsWith("http:")||u.toString().endsWith("help_123789.html")){
        // hand external links to the system browser
        String cmd = "rundll32 url.dll,FileProtocolHandler \"";
        System.out.println("cmd = "+cmd);
        System.out.println("u = "+u);
        try
        {
            Process p = Runtime.getRuntime().exec(cmd + u.toExternalForm() + "\"");
            if (p == null)
            System.out.println("p is null !");
        }
        catch (IOException e)
        {
            System.err.println("Could not invoke browser, command=" + cmd);
            System.err.println("Caught: " + e);
        }
        }
        else
        {
            // The old cursor is kept so PageLoader can restore it after loading.
            Cursor cursor = html.getCursor();
            Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            html.setCursor(waitCursor);
            SwingUtilities.invokeLater(new PageLoader(u, cursor));
        }
    }

    /**
     * Runs twice: the first run loads url, then clears it and requeues itself; the second run
     * restores the saved cursor and repaints.
     */
    class PageLoader implements Runnable {
	URL url;
	Cursor cursor;

	PageLoader(URL u, Cursor c) {
	    url = u;
	    cursor = c;
	}

	public void run() {
	    if (url == null) {
		html.setCursor(cursor);
                html.getParent().repaint();
	    } else {
                Document doc = html.getDocument();
		try {
		    html.setPage(url);
                } catch (IOException ioe) {
		    // On a failed load the previous document is put back and a beep marks the error.
		    html.setDocument(doc);
		    getToolkit().beep();
		} finally {
		    // second pass restores the cursor
		    url = null;
                    SwingUtilities.invokeLater(this);
		}
	    }
	}
    }
}
