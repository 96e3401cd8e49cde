/*
 * Restores the editor to the untouched ResetImage by centring it on a new square canvas whose side
 * is the image diagonal. The working, buffer and undo images are rebuilt as pixel copies of that
 * canvas, and the crop selection is reset to the whole scaled canvas. Each corner set becomes
 * either the placed image rectangle or the full canvas, and LastAction is cleared. A wait cursor
 * is shown during the work.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.File;

 class ResetAction extends PhotoArtMasterAbstractAction
{
    private final InteractiveWarp owner;

    ResetAction(InteractiveWarp owner, File file, String iconName, Component component, String description)
    {
        super(file, iconName, component, description);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        owner.ShowGrid = false;

        owner.ApplicationContainer.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Reset disables itself; the mirror and rotate actions enable it again after a change.
        owner.ResetAction.setEnabled(false);
        owner.SwitchColorAdjuster();
        owner.newWidth = owner.ResetImage.getWidth();
        owner.newHeight = owner.ResetImage.getHeight();

        // Square canvas sized to the image diagonal
        double diagonal = Math.sqrt(owner.newHeight*owner.newHeight+owner.newWidth*owner.newWidth);

        // The side is the diagonal plus one, truncated, so the centred image fits at any rotation:
        // a 300x400 image gives a diagonal of 500 and a 501x501 canvas.
        owner.MainWidth = (int) (diagonal+1.0);
        owner.MainHeight = (int) (diagonal+1.0);
        // The scale-dependent fields below read owner.scale, so they are set after
        // ScaleImageToFit.
        owner.ScaleImageToFit();
        
        owner.RotateTargetX = (int) (0.5*owner.MainWidth*owner.scale);
        owner.RotateTargetY = (int) (0.5*owner.MainHeight*owner.scale);
        
        // CropWidth/CropHeight are in canvas pixels, while the start, end and selection fields are
        // scaled, and together they cover the whole canvas from (0,0).
        owner.CropWidth = owner.MainWidth;
        owner.CropHeight = owner.MainHeight;
        owner.startPosX = 0;
        owner.startPosY = 0;
        owner.EndPosX = (int) (owner.MainWidth*owner.scale);
        owner.EndPosY = (int) (owner.MainHeight*owner.scale);
        owner.SelectedPosX = 0;
        owner.SelectedPosY = 0;
        owner.SelectedCropWidth = (int) (owner.MainWidth*owner.scale);
        owner.SelectedCropHeight = (int) (owner.MainHeight*owner.scale);
        
        owner.WorkingImage = new BufferedImage(owner.MainWidth, owner.MainHeight, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = owner.WorkingImage.createGraphics();
        // The background is white with alpha 250, nearly opaque, in a 4-byte ABGR image.
        g.setColor(new Color(255,255,255,250));
        g.fillRect(0,0,owner.MainWidth,owner.MainHeight);

        // Adding 0.5 before truncation rounds to the nearest value: for 300x400, (501-300)/2+0.5
        // gives 101 and (501-400)/2+0.5 gives 51.
        owner.offsetX = (int) ((owner.MainWidth-owner.newWidth)/2.0+0.5);
        owner.offsetY = (int) ((owner.MainHeight-owner.newHeight)/2.0+0.5);
        g.drawImage(owner.ResetImage, owner.offsetX, owner.offsetY, null);
        g.dispose();

        // getData returns the raster's backing array, so the System.arraycopy calls in other
        // actions that write into WorkingImageByteArray change WorkingImage directly.
        owner.WorkingImageByteArray = ((DataBufferByte)owner.WorkingImage.getRaster().getDataBuffer()).getData();
        WritableRaster raster = owner.WorkingImage.getRaster();
        owner.WorkingImage.copyData(raster);

        // The buffer and undo images get their own rasters, filled by setData from the working
        // raster, so their byte arrays hold the same pixels at the same length but are separate
        // arrays.
        owner.WorkingImageBuffer = new BufferedImage(owner.MainWidth, owner.MainHeight, BufferedImage.TYPE_4BYTE_ABGR);
        owner.WorkingImageBuffer.setData(raster);
        owner.WorkingImageBufferByteArray = ((DataBufferByte)owner.WorkingImageBuffer.getRaster().getDataBuffer()).getData();

        owner.UndoImage = new BufferedImage(owner.MainWidth, owner.MainHeight, BufferedImage.TYPE_4BYTE_ABGR);
        owner.UndoImage.setData(raster);
        owner.UndoImageByteArray = ((DataBufferByte)owner.UndoImage.getRaster().getDataBuffer()).getData();

        // The corners run top-left, top-right, bottom-right, bottom-left around the placed image;
        // in the example x spans 101..401 and y spans 51..451.
        owner.toXpts[0] = owner.offsetX;
        owner.toXpts[1] = owner.offsetX+owner.newWidth;
        owner.toXpts[2] = owner.offsetX+owner.newWidth;
        owner.toXpts[3] = owner.offsetX;
        owner.toYpts[0] = owner.offsetY;
        owner.toYpts[1] = owner.offsetY;
        owner.toYpts[2] = owner.offsetY+owner.newHeight;
        owner.toYpts[3] = owner.offsetY+owner.newHeight;

        // The undo and from corners below are filled from the offsets directly, after these scale
        // calls, and are not copied from toXpts.
        owner.scaletoXpts();
        owner.scaletoYpts();

        owner.UndotoXpts[0] = owner.offsetX;
        owner.UndotoXpts[1] = owner.offsetX+owner.newWidth;
        owner.UndotoXpts[2] = owner.offsetX+owner.newWidth;
        owner.UndotoXpts[3] = owner.offsetX;
        owner.UndotoYpts[0] = owner.offsetY;
        owner.UndotoYpts[1] = owner.offsetY;
        owner.UndotoYpts[2] = owner.offsetY+owner.newHeight;
        owner.UndotoYpts[3] = owner.offsetY+owner.newHeight;

        owner.fromXpts[0] = owner.offsetX;
        owner.fromXpts[1] = owner.offsetX+owner.newWidth;
        owner.fromXpts[2] = owner.offsetX+owner.newWidth;
        owner.fromXpts[3] = owner.offsetX;
        owner.fromYpts[0] = owner.offsetY;
        owner.fromYpts[1] = owner.offsetY;
        owner.fromYpts[2] = owner.offsetY+owner.newHeight;
        owner.fromYpts[3] = owner.offsetY+owner.newHeight;
        // The Mirror corner sets span the whole canvas, 0..MainWidth by 0..MainHeight, in the same
        // corner order.
        owner.MirrortoXpts[0] = 0;
        owner.MirrortoXpts[1] = owner.MainWidth;
        owner.MirrortoXpts[2] = owner.MainWidth;
        owner.MirrortoXpts[3] = 0;
        owner.MirrortoYpts[0] = 0;
        owner.MirrortoYpts[1] = 0;
        owner.MirrortoYpts[2] = owner.MainHeight;
        owner.MirrortoYpts[3] = owner.MainHeight;
        owner.MirrorUndotoXpts[0] = 0;
        owner.MirrorUndotoXpts[1] = owner.MainWidth;
        owner.MirrorUndotoXpts[2] = owner.MainWidth;
        owner.MirrorUndotoXpts[3] = 0;
        owner.MirrorUndotoYpts[0] = 0;
        owner.MirrorUndotoYpts[1] = 0;
        owner.MirrorUndotoYpts[2] = owner.MainHeight;
        owner.MirrorUndotoYpts[3] = owner.MainHeight;
        owner.MirrorfromXpts[0] = 0;
        owner.MirrorfromXpts[1] = owner.MainWidth;
        owner.MirrorfromXpts[2] = owner.MainWidth;
        owner.MirrorfromXpts[3] = 0;
        owner.MirrorfromYpts[0] = 0;
        owner.MirrorfromYpts[1] = 0;
        owner.MirrorfromYpts[2] = owner.MainHeight;
        owner.MirrorfromYpts[3] = owner.MainHeight;

        // Clearing the history means that no later action finds "Crop Action" last and applies an
        // old crop.
        owner.LastAction.clear();
        owner.WorkingPanel.repaint();
        owner.ApplicationContainer.getParentFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
