/**
 * This class exists to provide a quick and central place to make changes
 * to the text shown in PhotoArtMaster. Right now all the text is in
 * English.
 */

public class LanguageStrings {

    /**
     * Every field here is a public static final String initialised with a literal, so Java treats
     * it as a compile-time constant and copies the value into each class that uses it; after
     * editing a value, recompile those classes too or they keep showing the old text.
     */
    public static final String AppTitle = "PhotoArtMaster 1.5";
    public static final String WorkingText = "Working";
    public static final String ReadyText = "Ready";
    /**
     * Short state words used by the program's interface; changing one here changes only the text,
     * since none of these constants affects behaviour.
     */
    public static final String FixedText = "Fixed";
    public static final String ZoomFullText = "Zoom 1:1";
    public static final String ZoomFitText = "Fit to View";
    public static final String ToolAllText = "Apply All";
    public static final String ToolBrushText = "Brush";
    public static final String ToolEraseText = "Eraser";
    public static final String ToolFillText = "Fill";
    public static final String ToolBrushCloneText = "Brush Clone";
    public static final String ToolFillCloneText = "Fill Clone";
    public static final String UndoStrokeText = "Last Brush/Fill";
    public static final String UndoMaskText  = "Mask";
    public static final String UndoFixText  = "Last Fix";
    public static final String RedoneLastUndoText  = "Redone last Undo";
    /**
     * This and FinalInterfaceText end with an ellipsis, as do the other progress messages further
     * down, which marks work still in progress.
     */
    public static final String BuildInterfaceText = "Building custom user interface components...";
    public static final String FinalInterfaceText = "Finalising user interface...";
    public static final String MixerText = "Mix";
    public static final String ReplaceText = "Replace";
    public static final String StatusText = "Status";
    /**
     * The five status labels end in a colon with no trailing space, so any value placed after them
     * needs its own separator, for example "Tool:" plus " Brush" gives "Tool: Brush".
     */
    public static final String UndoStatusText = "Undo:";
    public static final String RedoStatusText = "Redo:";
    public static final String ViewStatusText = "View:";
    public static final String StateText = "Status:";
    public static final String ToolStatusText = "Tool:";
    public static final String ContrastText = "Contrast";
    public static final String FileMenuText = "File";
    public static final String HelpMenuText = "Help";
    public static final String ResetSourceTip = "Reset All Palette Tools";
    public static final String ApplyAllTip = "Overlay Canvas Using Mixers";
    public static final String GreyTip = "Convert Canvas To Greyscale";
    /**
     * BrushTip repeats ToolBrushText and FillTip repeats ToolFillText as separate constants, so a
     * change to one pair member leaves the other showing the old wording.
     */
    public static final String BrushTip = "Brush";
    public static final String EraseTip = "Erase using brush or Ctrl+Brush";
    public static final String FillTip = "Fill";
    public static final String DropperTip = "Colour Picker";
    public static final String BrushCloneTip = "Brush Clone";
    public static final String FillCloneTip = "Fill Clone";
    public static final String FixTip = "Fix Artwork or press Return";
    /**
     * Same wording as FixTip without the Return key hint; editing the hint in FixTip does not
     * touch this one.
     */
    public static final String FixTip2 = "Fix Artwork";
    public static final String UndoText = "Undo Last Brush Stroke";
    public static final String SaveTip = "Save to My Sources";
    public static final String FillGrowTip = "Fill-Grow";
    public static final String UndoFillGrowTip = "Undo Fill-Grow";
    public static final String FillSimTip = "Fill-Similar";
    public static final String InvertPaletteTip = "Invert Palette";
    public static final String FlipPaletteTip = "Flip Horizontal";
    public static final String FlipVPaletteTip = "Flip Vertical";
    public static final String FillInvertTip = "Fill-Invert Canvas";
    public static final String FastTransTip = "Totally Replace Canvas and Fix";
    /**
     * The key combinations named in these tips are plain text only, so rewording them does not
     * change which keys trigger undo or redo.
     */
    public static final String UndoTip = "Undo or press Ctrl+z";
    public static final String RedoTip = "Redo or press Ctrl+y";
    public static final String ZoomTip = "Zoom: 1:1";
    public static final String AText = "A";
    public static final String BText = "B";
    public static final String ReturnTip = "Return to Picture Central and Printing";
    /**
     * SaveText and SaveMenuText hold identical text but are separate fields, so they must be
     * edited together to stay the same.
     */
    public static final String SaveText = "Save Canvas As...";
    public static final String SaveProjectText = "Save Project As...";
    public static final String HelpTip = "Open Help Window";
    public static final String AboutTip = "About...";
    public static final String ATip = "Fill-Tolerance Slider or use the left and right arrow keys)";
    public static final String BTip = "B: Grow Increment (nudge using arrow keys)";

    /**
     * Colour adjustment labels, grouped apart from the tool tips above; none of them carries a
     * trailing colon or space.
     */
    public static final String HueText = "Hue";
    public static final String SaturationText = "Saturation";
    public static final String LighterText = "Lighter";
    public static final String DarkerText = "Darker";
    public static final String SoftText = "Soft";
    public static final String HardText = "Hard";
    public static final String DarkTintText = "Dark Tint";
    public static final String LightenText = "Lighten";
    public static final String DarkenText = "Darken";
    public static final String LightTintText = "Pale Tint";

    public static final String CropAcceptTip = "Accept Crop";
    public static final String ReturnMenuText = "Return";
    public static final String AdjustTip = "Adjust Colour, Contrast and Brightness";
    public static final String DistortTip = "Distort";
    public static final String ShowConstructionLinesTip = "Show Construction Lines";
    public static final String RotateFreestyleTip = "Rotate Freestyle";
    public static final String CropTip = "Crop";
    public static final String VerticalMirrorTip = "Vertical Mirror";
    public static final String HorizontalMirrorTip = "Horizontal Mirror";
    public static final String Rotate90Tip = "Rotate 90";
    public static final String Anti_clockwiseTip = "Anti-clockwise";
    public static final String ClockwiseTip = "Clockwise";
    public static final String UndoOnlyTip = "Undo";

    /**
     * ResetTip, CancelTip and CancelText overlap in meaning; CancelTip and CancelText hold the
     * same word but are independent constants.
     */
    public static final String ResetTip = "Reset";
    public static final String AcceptColourTip = "Accept Colour";
    public static final String RedText = "Red";
    public static final String GreenText = "Green";
    public static final String BlueText = "Blue";
    public static final String BrightnessText = "Brightness";
    public static final String CancelTip = "Cancel";

    public static final String RotateIncrementTip = "Rotate Increment";

    public static final String StartingPreparation = "Starting Preparation...";

    public static final String ResetSlidersTip = "Reset Sliders";

    public static final String PageSetupTip = "Page Setup";
    public static final String PrintTip = "Print";
    public static final String ReturnPrintTip = "Return to Picture Central";

    /**
     * Page_SetupMenuText repeats PageSetupTip's text, so the menu entry and the tooltip can drift
     * apart if only one is edited.
     */
    public static final String Page_SetupMenuText = "Page Setup";
    public static final String AnAboutBoxTitle = "an about box";
    public static final String InitUserInterface = "Initialising user interface...";
    public static final String AlmostDone = "Almost done...";
    public static final String CreatingNewStudioSession = "Creating new Studio session...";
    public static final String ResumeSession = "Resuming previous Studio session...";
    /**
     * This and the other title suffixes (PreparationEditor, PrintPreview_Printing, StudioTitle)
     * start with a space and a dash, so they read correctly only when appended after another
     * string, for example "Name" + " - Studio" gives "Name - Studio".
     */
    public static final String PictureCentral = " - Picture Central";

    public static final String YesText = "Yes";
    public static final String NoText = "No";
    public static final String CancelText = "Cancel";
    public static final String OkText = "OK";
    /**
     * Two save prompts that differ only in the object named: SaveRequestGold asks about the
     * project, SaveRequest about the canvas.
     */
    public static final String SaveRequestGold = "Do you want to save the current project?";
    public static final String SaveRequest = "Do you want to save the current canvas?";

    public static final String LoadingBrushes = "Loading brushes...";
    public static final String OpenMenuText = "Open...";
    public static final String OpenProjectText = "Open Project...";
    public static final String OpenLastProjectText = "Open Last Project...";
    public static final String SaveMenuText = "Save Canvas As...";
    public static final String PrintPreviewMenuText = "Print Preview...";
    public static final String ExitMenuText = "Exit";
    public static final String EditorsMenuText = "Editors";
    public static final String PreparationMenuText = "Preparation...";
    public static final String StudioMenuText = "Studio...";

    /**
     * Six tips share one closing sentence after a leading size word that runs Minimum, Small,
     * Medium, Large, Very Large, Maximum in declaration order; the word users see comes from the
     * text, not from the field name, so check the text when choosing one.
     */
    public static final String SmallPictureTip = "Minimum Size. For the best results, use a large image. For the fastest results, use a small image.";
    public static final String MediumPictureTip = "Small Size. For the best results, use a large image. For the fastest results, use a small image.";
    public static final String LargePictureTip = "Medium Size. For the best results, use a large image. For the fastest results, use a small image.";
    public static final String VeryLargePictureTip = "Large Size. For the best results, use a large image. For the fastest results, use a small image.";
    public static final String HugePictureTip = "Very Large Size. For the best results, use a large image. For the fastest results, use a small image.";
    public static final String MaxSizePictureTip = "Maximum Size. For the best results, use a large image. For the fastest results, use a small image.";
    public static final String GoToPrepTip = "Go to Preparation - Cropping, Warping and Rotating";
    public static final String GoToStudioTip = "Go to Studio";
    public static final String GoToPrintTip = "Go to Print Preview and Printing";
    public static final String ClearOldSourcesTip = "Clear Old Studio Sources";
    public static final String RestoreSessionTip = "Restore previous Studio session";
    public static final String CurrentPictureSizeText = "Current Picture Size";
    /**
     * Begins with a space so it can follow a number directly, for example 1024 + " pixels" gives
     * "1024 pixels".
     */
    public static final String PixelsText = " pixels";
    public static final String PreparationEditor = " - Preparation Editor";
    public static final String PrintPreview_Printing = " - Print Preview and Printing";

    public static final String SessionResumeErrorMsg = "Could not open session resume file";
    public static final String ResumeError = "Resume Error";
    public static final String SessionNotFoundErrorMsg = "Could not find a previous valid session to resume";

    public static final String OpenJpegTitle = "Open a image";
    public static final String OpenProjectTitle = "Open a project";
    public static final String FileNotJpegTitle = "File is not jpeg or png";
    /**
     * The backslash-escaped quotes are Java escapes, so users see the extensions wrapped in
     * ordinary double quotes.
     */
    public static final String OnlyJpegErrorMsg = "Sorry, only \".jpg\" and \".png\" files are supported";

    public static final String JpegImagesText = "Jpeg Images";

    public static final String OpenfailedText = "Open failed";
    /**
     * Ends with a space so a file name appended after it is separated from the message.
     */
    public static final String CouldNotOpenErrorMsg = "Sorry, could not open file ";

    public static final String SaveAsJpeg = "Save As jpeg";
    public static final String SaveAsProject = "Save As Project";

    public static final String LoadingImage = "Loading Image...";
    public static final String FirstTimeGenMsg = "First time image generation...";
    /**
     * Same text as FinalInterfaceText above, held twice under different names.
     */
    public static final String FinalisingUserInterface = "Finalising user interface...";
    public static final String StudioTitle = " - Studio";

    /**
     * PleaseWaitGenerating and StartingUp end with a trailing space, which keeps a following word
     * apart if one is appended.
     */
    public static final String PleaseWaitGenerating = "Please wait. Generating Image... ";
    public static final String StartingUp = "Starting up... ";

    /**
     * Opens an HTML document and a centred paragraph; a Swing text component whose text starts
     * with "<html>" renders it as HTML, so anything joined between this and AboutBoxText2 appears
     * inside that centred block.
     */
    public static final String AboutBoxText = "<html><head></head><body><center><p>";
    public static final String AboutBoxText2 = " 1.5, June 2003<p>&copy; 2003 Example Software Ltd.<p>World wide patents granted and patents pending.<p><a href=\"http://www.example-software.example/\">www.example-software.example</a></center></body></html>";

    /**
     * Unlike the other entries this value carries a prefix before its visible words, so any code
     * comparing a label against it must use the whole string, prefix included.
     */
    public static final String USERSOURCELABEL= "14_T_My Sources";
}
