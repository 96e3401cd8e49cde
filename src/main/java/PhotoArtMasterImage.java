import java.awt.image.BufferedImage;

/**
 * BufferedImage carrying a name and a change counter that starts at l, or 0, and only ever
 * increments
 */
public class PhotoArtMasterImage extends BufferedImage
{
	private int ChangePosition;
	private String Name;

	public PhotoArtMasterImage(String s, int i, int j, int k)
	{
		this(s, i, j, k, 0);
	}

	public PhotoArtMasterImage(String s, int i, int j, int k, int l)
	{
		super(i, j, k);
		ChangePosition = l;
		Name = s;
	}

	public void updateChangePosition()
	{
		ChangePosition++;
	}

	public int getChangePosition()
	{
		return ChangePosition;
	}

	public String getImageName()
	{
		return Name;
	}
}
