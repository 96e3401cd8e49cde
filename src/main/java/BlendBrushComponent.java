/*
 * Holds the brush point offsets of one step, copied out of the given list, with its blend
 * coefficient.
 */
import java.util.ArrayList;

public class BlendBrushComponent {

  public OffsetPoint BrushOffsetArray[];
  public byte Coefficient;

  BlendBrushComponent(ArrayList offsetarray, byte coef){
    Coefficient=coef;
    BrushOffsetArray=new OffsetPoint[offsetarray.size()];
    offsetarray.toArray(BrushOffsetArray);
  }
}
