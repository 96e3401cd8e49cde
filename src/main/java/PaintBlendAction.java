/**
 * A BlendAction that adds nothing beyond passing 2 to its superclass constructor.
 */
public class PaintBlendAction extends BlendAction
{
    public PaintBlendAction()
    {
        super(2);
    }
}
