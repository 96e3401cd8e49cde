/*
 * Stores a tolerance and its own list of seeds for a blend action; the constructor and setSeedList
 * each build a new list from the caller's elements, and a null argument leaves it empty.
 */
import java.util.ArrayList;

public class FloodFillBlendAction extends BlendAction {

    private int    FloodFillThreshold;
    private ArrayList SeedList;

    public FloodFillBlendAction(int tolerance, ArrayList seeds)
      {
        super(1);
        FloodFillThreshold=tolerance;
        SeedList=new ArrayList();
        for(int i=0;seeds!=null && i< seeds.size();i++)
           SeedList.add(seeds.get(i));

     }

    public void setSeedList(ArrayList seeds)
      {
         SeedList=new ArrayList();
         for(int i=0;seeds!=null && i<seeds.size();i++)
           SeedList.add(new StartSeed( (StartSeed)seeds.get(i)));

      }

    public void getSeedList(ArrayList seeds)
      {
        ArrayList newArray=new ArrayList();

        for(int i=0;i<SeedList.size();i++)
           newArray.add(new StartSeed( (StartSeed)SeedList.get(i)));

      }


}
