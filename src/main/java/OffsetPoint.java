/**
 * Mutable holder of an x, y position plus two int values, byteoffset and imagebyteoffset.
 */
public class OffsetPoint
{
  public int x;
  public int y;
  public int byteoffset;
  public int imagebyteoffset;

  public OffsetPoint(int x, int y, int byteoffset, int imagebyteoffset)
  {
    this.x = x;
    this.y = y;
    this.byteoffset = byteoffset;
    this.imagebyteoffset = imagebyteoffset;
  }
}
