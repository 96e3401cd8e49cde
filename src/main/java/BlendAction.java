/**
 * one entry of the Studio's accept list; the type says what was done: 0 apply all, 1 flood
 * fill, 2 brush stroke, 4 grey
 */
public class BlendAction
{
    private int Type;

    public BlendAction(int type)
    {
        Type=type;
    }

    public int getType()
    {
        return Type;
    }
}
