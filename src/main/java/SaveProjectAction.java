/*
 * An action holding the InteractiveBlender it was built with; firing it makes that blender save
 * the project, while the file, icon name, parent, description and name all go to the shared action
 * base.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

 class SaveProjectAction extends PhotoArtMasterAbstractAction
{     
    private final InteractiveBlender blender;
 
    /**
     * Passes the name to the five-argument superclass constructor. A press forwards to
     * ActionSaveProject.
     */
    SaveProjectAction(final InteractiveBlender blender, final File file, final String iconName, final Component parent, final String description, final String name)
    {
        super(file, iconName, parent, description, name);
        this.blender = blender;
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        blender.ActionSaveProject();
    }
}
