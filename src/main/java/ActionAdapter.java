import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * listener with an empty actionPerformed, for anonymous menu listeners to override
 */
public class ActionAdapter implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
	}
}
