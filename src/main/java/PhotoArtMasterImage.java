import java.awt.image.BufferedImage;

/**
 * BufferedImage carrying a name and a change counter that starts at changePosition, or 0, and
 * only ever increments
 */
public class PhotoArtMasterImage extends BufferedImage
{
	private int ChangePosition;
	private String Name;

	public PhotoArtMasterImage(String name, int width, int height, int imageType)
	{
		this(name, width, height, imageType, 0);
	}

	public PhotoArtMasterImage(String name, int width, int height, int imageType, int changePosition)
	{
		super(width, height, imageType);
		ChangePosition = changePosition;
		Name = name;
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
