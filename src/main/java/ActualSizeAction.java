/*
 * Wraps one InteractiveBlender, fixed at construction, so every press of this action reaches that
 * same blender's zoom handling.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class ActualSizeAction extends PhotoArtMasterAbstractAction
{
     /**
      * Never reassigned; a null here fails only when the action fires.
      */
     private final InteractiveBlender blender;
 
    ActualSizeAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description)
    {
        super(file, iconName, parent, description);
        this.blender = blender;
    }
    
    /**
     * Forwards to ActionZoom with false and ignores the event's details.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.ActionZoom(false);
    }
}
