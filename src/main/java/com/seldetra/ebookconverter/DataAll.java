/*
 * Application subclass that holds the app's shared state in public fields: the settings objects,
 * the input and output paths, the content type and extension, the sort mode and the run flags.
 * onCreate stores the running instance in a static field, so getInstance returns null until the
 * platform has called onCreate. The conversion tasks read and write these fields through
 * getInstance.
 */
package com.seldetra.ebookconverter;

import android.app.Application;

public class DataAll extends Application {

    private static DataAll instance;
    
    public AppActions appActions = new AppActions();
    public AudioSettings audioSettings = new AudioSettings();
    public ConversionOptions conversionOptions = new ConversionOptions();
    public ImageSettings imageSettings = new ImageSettings();
    public VideoSettings videoSettings = new VideoSettings();
    
    public String sourceName = "";
    public String inputFilePath = "";
    public String sourceTitle = "";
    public String outputExtension = "";
    public String outputName = "";
    public String outputFilePath = "";
    public String contentType = "";
    
    public int versionCode = 210;
    public boolean thumbnailsEnabled = false;
    public boolean adsEnabled = false;
    
    public int sortMode = 1;
    public String selectedFolder = "";
    public String lastFilePath = "";
    public boolean conversionRunning = false;
    // Alpha of every field and button background that ViewFactory builds.
    public int backgroundAlpha = 255;
    
    /**
     * Maps sortMode 1 to 4 to a sort key. Any other value, such as 0 or 5, falls back to
     * "nameasc", the same key as mode 1.
     */
    public final String getSortName() {
    	if (this.sortMode==1) {
    		return "nameasc";
    	} else if (this.sortMode==2) {
    		return "namedesc";
    	} else if (this.sortMode==3) {
    		return "dateasc";
    	} else if (this.sortMode==4) {
    		return "datedesc";
    	} else {
    		return "nameasc";
    	}
    }

    public static DataAll getInstance(){
        return instance;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        instance = this;
    }
	
}
