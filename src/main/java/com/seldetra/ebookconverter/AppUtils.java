/*
 * Static helpers for an Android app: picking icon drawables by file name, listing the device's
 * network addresses as HTTP URLs, building error reports and device-info maps, showing a
 * one-button dialog, persisting two lists of text entries, and making small thumbnails. The two
 * lists live in one serialized SerializableLists object stored as DataAllFiles in the app's files
 * directory; addFileEntry reads it through loadFileLists, edits one list and writes the whole
 * object back through saveFileLists, so each edit is a full read-modify-write of that file.
 * Thumbnails pass through decodeThumbnail, createThumbnail and scaleBitmap, each returning null on
 * failure. Device ids come from getDeviceId, which uses fallbackDeviceId when the telephony
 * service can't be obtained.
 */
package com.seldetra.ebookconverter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds no fields; every member is static, so the only state shared between calls is the
 * DataAllFiles file.
 */
public final class AppUtils {

	/**
	 * Ends with a slash so a bare file name can be appended, as in the DataAllFiles path.
	 */
	private static String getFilesDirPrefix(Context cx){
		return cx.getFilesDir()+"/";
	}
	
	public static void forceGarbageCollection(){
		DecimalFormat decimalFormat=new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setMinimumFractionDigits(2);
		
		// System.gc is only a request to the VM, so neither call guarantees any memory is freed.
		System.gc();
    	System.gc();
	}
	
	// Returns a random 21 character id of digits and upper case letters
	public static String generateUniqueId(){
		// Digits appear more than once in this pool, so each position is a digit more often than a
		// letter; Random is unseeded, so ids differ between calls but are not cryptographically
		// strong.
		String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890";
		Random random = new Random();
		StringBuilder builder = new StringBuilder(21);
		for (int i = 0; i < 21; i++) {
			builder.append(chars.charAt(random.nextInt(chars.length())));
		}
		return builder.toString();
	}
	
	/**
	 * Picks a drawable from the text after the last dot, dot included, compared case-sensitively:
	 * "Book.PDF" yields ".PDF", matches no branch and gets default2, as do names without a dot and
	 * names like ".profile" whose only dot is at index 0. The exact name "folder" gets the open
	 * icon instead of an extension lookup. A null name throws.
	 */
	public static int getFileIconResource(String FileName) {
		int outicon = 0;
		String mode = "";

		if(FileName.equals("folder")){
			mode = "folder";
		}else{

			// Example: "archive.tar.gz" yields ".gz", which has no branch and ends at default2.
			int i = FileName.lastIndexOf('.');
			if (i > 0) {
				mode = FileName.substring(i);
			}
		}

		if (mode.equals("")) {
			outicon = R.drawable.default2;
		} else if (mode.equals("folder")) {
			outicon = R.drawable.open;
		} else if (mode.equals(".aac")) {
			outicon = R.drawable.aac;
		} else if (mode.equals(".accdb")) {
			outicon = R.drawable.access;
		} else if (mode.equals(".accde")) {
			outicon = R.drawable.access;
		} else if (mode.equals(".accdt")) {
			outicon = R.drawable.access;
		} else if (mode.equals(".accdr")) {
			outicon = R.drawable.access;
		} else if (mode.equals(".avi")) {
			outicon = R.drawable.avi;
		} else if (mode.equals(".bat")) {
			outicon = R.drawable.bat;
		} else if (mode.equals(".bmp")) {
			outicon = R.drawable.bmp;
		} else if (mode.equals(".chm")) {
			outicon = R.drawable.chm;
		} else if (mode.equals(".css")) {
			outicon = R.drawable.css;
		} else if (mode.equals(".dat")) {
			outicon = R.drawable.dat;
		} else if (mode.equals(".dll")) {
			outicon = R.drawable.dll;
		} else if (mode.equals(".xls")) {
			outicon = R.drawable.excel;
		} else if (mode.equals(".xlsx")) {
			outicon = R.drawable.excel;
		} else if (mode.equals(".xlsm")) {
			outicon = R.drawable.excel;
		} else if (mode.equals(".xltx")) {
			outicon = R.drawable.excel;
		} else if (mode.equals(".xltm")) {
			outicon = R.drawable.excel;
		} else if (mode.equals(".xlsb")) {
			outicon = R.drawable.excel;
		} else if (mode.equals(".xlam")) {
			outicon = R.drawable.excel;
		} else if (mode.equals(".xll")) {
			outicon = R.drawable.excel;
		} else if (mode.equals(".exe")) {
			outicon = R.drawable.exe;
		} else if (mode.equals(".apk")) {
			outicon = R.drawable.exe;
		} else if (mode.equals(".fon")) {
			outicon = R.drawable.fon;
		} else if (mode.equals(".gif")) {
			outicon = R.drawable.gif;
		} else if (mode.equals(".html")) {
			outicon = R.drawable.html;
		} else if (mode.equals(".htm")) {
			outicon = R.drawable.html;
		} else if (mode.equals(".ini")) {
			outicon = R.drawable.ini;
		} else if (mode.equals(".jar")) {
			outicon = R.drawable.jar;
		} else if (mode.equals(".jpg")) {
			outicon = R.drawable.jpg;
		} else if (mode.equals(".jpeg")) {
			outicon = R.drawable.jpg;
		} else if (mode.equals(".js")) {
			outicon = R.drawable.js;
		} else if (mode.equals(".log")) {
			outicon = R.drawable.log;
		} else if (mode.equals(".mov")) {
			outicon = R.drawable.mov;
		} else if (mode.equals(".mp3")) {
			outicon = R.drawable.mp3;
		} else if (mode.equals(".mpg")) {
			outicon = R.drawable.mpg;
		} else if (mode.equals(".mpeg")) {
			outicon = R.drawable.mpg;
		} else if (mode.equals(".otf")) {
			outicon = R.drawable.otf;
		} else if (mode.equals(".pdf")) {
			outicon = R.drawable.pdf;
		} else if (mode.equals(".png")) {
			outicon = R.drawable.png;
		} else if (mode.equals(".ppt")) {
			outicon = R.drawable.powerpoint;
		} else if (mode.equals(".pptx")) {
			outicon = R.drawable.powerpoint;
		} else if (mode.equals(".pptm")) {
			outicon = R.drawable.powerpoint;
		} else if (mode.equals(".potx")) {
			outicon = R.drawable.powerpoint;
		} else if (mode.equals(".potm")) {
			outicon = R.drawable.powerpoint;
		} else if (mode.equals(".ppam")) {
			outicon = R.drawable.powerpoint;
		} else if (mode.equals(".ppsx")) {
			outicon = R.drawable.powerpoint;
		} else if (mode.equals(".ppsm")) {
			outicon = R.drawable.powerpoint;
		} else if (mode.equals(".rm")) {
			outicon = R.drawable.real;
		} else if (mode.equals(".reg")) {
			outicon = R.drawable.reg;
		} else if (mode.equals(".rtf")) {
			outicon = R.drawable.rtf;
		} else if (mode.equals(".swf")) {
			outicon = R.drawable.swf;
		} else if (mode.equals(".sys")) {
			outicon = R.drawable.sys;
		} else if (mode.equals(".txt")) {
			outicon = R.drawable.text;
		} else if (mode.equals(".text")) {
			outicon = R.drawable.text;
		} else if (mode.equals(".ttc")) {
			outicon = R.drawable.ttc;
		} else if (mode.equals(".ttf")) {
			outicon = R.drawable.ttf;
		} else if (mode.equals(".vbs")) {
			outicon = R.drawable.vbs;
		} else if (mode.equals(".wav")) {
			outicon = R.drawable.wav;
		} else if (mode.equals(".wave")) {
			outicon = R.drawable.wav;
		} else if (mode.equals(".wma")) {
			outicon = R.drawable.wma;
		} else if (mode.equals(".wmv")) {
			outicon = R.drawable.wmv;
		} else if (mode.equals(".doc")) {
			outicon = R.drawable.word;
		} else if (mode.equals(".docx")) {
			outicon = R.drawable.word;
		} else if (mode.equals(".docm")) {
			outicon = R.drawable.word;
		} else if (mode.equals(".dotx")) {
			outicon = R.drawable.word;
		} else if (mode.equals(".dotm")) {
			outicon = R.drawable.word;
		} else if (mode.equals(".xml")) {
			outicon = R.drawable.xml;
		} else if (mode.equals(".xsl")) {
			outicon = R.drawable.xsl;
		// image
		} else if (mode.equals(".tiff")) {
			outicon = R.drawable.other_image;
		} else {
			outicon = R.drawable.default2;
		}

		return outicon;
	}
	
	/**
	 * Example: "notes.txt" has its dot at 3 and gives "notes"; "notes." has its dot as the last
	 * character and comes back whole; null gives an empty string.
	 */
	public static String stripExtension (String str) {
        try{
        	if (str == null) return "";

        	int pos = str.lastIndexOf(".");

        	// keep names starting with a dot or ending with one as they are
        	if (pos <= 0 || pos > str.length() - 2) return str;

        	return str.substring(0, pos);
        } catch (Exception e){
        	return "";
        }
    }
	
	/**
	 * Lists each non-loopback address of every interface as a URL on the given port, all IPv4
	 * lines first and then all IPv6 lines, one per line. An address containing a colon counts as
	 * IPv6 and is wrapped in brackets, as URLs with IPv6 hosts require. A SocketException keeps
	 * whatever was gathered before it; if nothing was gathered, a Wi-Fi hint is returned instead
	 * of URLs.
	 */
	public static String getServerUrls(int sport){
		String ipv4 = "";
		String ipv6 = "";
		
		try {
		    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		        NetworkInterface intf = en.nextElement();
		        
		        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		            InetAddress inetAddress = enumIpAddr.nextElement();
		            
		            if (!inetAddress.isLoopbackAddress()) {
		                String ip = inetAddress.getHostAddress().toString();
		                
		                if (ip.contains(":")) ipv6 += "IPv6: http://[" + ip + "]:"+sport+"/\n";
		                else ipv4 += "IPv4: http://"+ip+":"+sport+"/\n";
		            }
		        }
		    }
		} catch (SocketException ex) {
		    
		}
		
		if (ipv4.equals("") && ipv6.equals("")){
			return "Error getting IP, make sure you are connected to a WIFI network.\n";
		}
		
		return ipv4+ipv6;
	}
	
	/**
	 * Error handling
	 */
	
	public static String buildErrorReport(Context cx, Exception e){
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		String err = writer.toString();
		ClipboardManager clipboard = (ClipboardManager) cx.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(e.getMessage()+"->"+err);
		return "An error occured. It could be caused by a shortage of memory. If this error continues to occur please send it to support@mail.example. The full error has been copied to your clipboard.\n\n\nData:\n"+e.getMessage()+"->"+err;
	}
	
	/**
	 * Builds a map of string values under fixed keys: app resources, package name, version, a
	 * launch counter, build fields, installer, a CRC of classes.dex, signing certificate data,
	 * telephony ids and whether a class named smaliHook loads. Each lookup that can fail has its
	 * own catch, so one failure leaves that key at its default ("0" or "") or, for versionname and
	 * versioncode, leaves the key out, while the remaining keys are still filled.
	 */
	public static HashMap collectDeviceInfo(Context cx){
		PreferenceStore prefs = new PreferenceStore(cx);
		HashMap hashtable = new HashMap();
		hashtable.put("val_platform", cx.getResources().getString(R.string.platform));
		hashtable.put("val_appnameshort", cx.getResources().getString(R.string.app_name_short));
		hashtable.put("val_appname", cx.getResources().getString(R.string.app_name));
		hashtable.put("packagename", cx.getApplicationContext().getPackageName());
		hashtable.put("val_unique_id", cx.getResources().getString(R.string.normal_unique));
		
		try {
			// Appending "" turns a null versionName into the text "null" rather than a null value.
			hashtable.put("versionname", cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0).versionName+"");
		} catch (Exception e) {}
		
		try {
			hashtable.put("versioncode", cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0).versionCode+"");
		} catch (Exception e) {}
		
		hashtable.put("unique_id", getDeviceId(cx));
		// Reads the value saved under unique_id_gen, or "empty" when none exists; this method
		// never writes it.
		hashtable.put("gen_unique_id", prefs.getString("unique_id_gen", "empty"));
		
		hashtable.put("started_app", prefs.getInt("started_app", 0)+"");
		
		hashtable.put("system_os_version", System.getProperty("os.version")+"");
		hashtable.put("system_os_incremental", Build.VERSION.INCREMENTAL+"");
		hashtable.put("system_sdk", Build.VERSION.SDK+"");
		hashtable.put("system_device", Build.DEVICE+"");
		hashtable.put("system_model", Build.MODEL+"");
		hashtable.put("system_product", Build.PRODUCT+"");
		hashtable.put("system_brand", Build.BRAND+"");
		
		String out_val = "";
		try {
			PackageManager pm = cx.getPackageManager();
			out_val = pm.getInstallerPackageName(cx.getPackageName().toString());
		} catch (Exception e) {
		}
		// A null installer name becomes the text "null"; a thrown exception leaves the value
		// empty.
		hashtable.put("installerpackagename", out_val+"");

		String out_crc = "0";
		try {
			int android_version = Build.VERSION.SDK_INT;
			
			// Only on SDK 8 and later is the APK at getPackageCodePath opened as a zip to read the
			// stored CRC-32 of its classes.dex entry; otherwise, or if that entry is missing, the
			// value stays "0".
			if(android_version >= 8){
				ZipFile zf = new ZipFile(cx.getPackageCodePath());
				ZipEntry ze = zf.getEntry("classes.dex");
				out_crc = String.valueOf( ze.getCrc() );
			}
		} catch (Exception e) {}
		
		String out_sigs_length = "0";
		String out_sigs = "0";
		try {
			String thePackage = cx.getPackageName();
			PackageManager pm = cx.getPackageManager();
			// Only the first signature's character form is kept, plus the count; an empty or null
			// array throws and leaves both at "0".
			PackageInfo packageInfo = pm.getPackageInfo(thePackage, PackageManager.GET_SIGNATURES);
			Signature[] sigs = packageInfo.signatures;
			out_sigs_length = sigs.length+"";
			out_sigs = sigs[0].toCharsString()+"";
		} catch (Exception e) {}
		
		hashtable.put("unique_crc", out_crc);
		hashtable.put("unique_sigs_length", out_sigs_length);
		hashtable.put("unique_sigs", out_sigs);
		
		TelephonyManager tm = null;
		try {
			tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception e) {}
		
		String out1 = "";
		String out2 = "";
        // If the service lookup failed, tm is null and these calls throw, leaving the values
        // empty; a null id instead becomes "null".
        try { out1 = ""+tm.getDeviceId(); } catch (Exception e) {}
        try { out2 = ""+tm.getSimSerialNumber(); } catch (Exception e) {}
		String androidId = "";
		try { androidId = ""+Settings.Secure.getString(cx.getContentResolver(), Settings.Secure.ANDROID_ID); } catch (Exception e) {}
		hashtable.put("unique_id_deviceid", out1+"");
		hashtable.put("unique_id_serial", out2+"");
		hashtable.put("unique_id_androidid", androidId+"");
		
		String smaliHook = "0";
		try {
			// Class.forName throws when no such class can be loaded, so the flag becomes "1" only
			// if the class exists.
			Class.forName("smaliHook");
			smaliHook = "1";
		} catch (Exception e) {}
		hashtable.put("smalihook", smaliHook+"");
		
		return hashtable;
	}
	
	/**
	 * Shows a dialog that back and outside touches cannot dismiss; its only button is OK, which
	 * closes the dialog through AlertDialog's own handling while DismissListener adds nothing.
	 */
	public static void showMessageDialog(Context cx, String title, String message){
    	AlertDialog alertDialog = new AlertDialog.Builder(cx).create();
    	
    	alertDialog.setTitle(title);
    	alertDialog.setMessage(message);

    	DialogInterface.OnClickListener dialogButtonListener = new DismissListener();
    	
    	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, cx.getString(android.R.string.ok), dialogButtonListener);
    	alertDialog.setCancelable(false);
        alertDialog.show();
	}
	
	/**
	 * Overwrites DataAllFiles with the serialized lists and returns true in every case, so the
	 * result does not report how the write went.
	 */
	public static boolean saveFileLists(Context cx, SerializableLists groupDataFiles){
		File dataFiles = new File(getFilesDirPrefix(cx)+"DataAllFiles");
	  	FileUtils.writeBytes(dataFiles, serialize(groupDataFiles));
		return true;
	}
	
	/**
	 * Builds an Intent with only the action set and asks for activities that match it with
	 * MATCH_DEFAULT_ONLY, that is, those accepting the default category; any match gives true.
	 */
	public static boolean isIntentAvailable(Context cx, String action){
	    final PackageManager packageManager = cx.getPackageManager();
	    final Intent intent = new Intent(action);
	    List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    if (resolveInfo.size() > 0) return true;
	    return false;
	}
	
	/**
	 * Stores contents under a file key in one of the two lists: "converted" selects tags, any
	 * other type selects entries. Each item is file + "@######@" + contents; older items with the
	 * same key are removed first and the new one goes last, so for a key that is non-empty and
	 * lacks the separator the list keeps one item per key. The whole lists object is then saved.
	 */
	public static boolean addFileEntry(Context cx, String type, String file, String contents){
		SerializableLists groupDataFiles = loadFileLists(cx);
		
		ArrayList addToGroup;
		if(type.equals("converted")){
			addToGroup = groupDataFiles.tags;
		}else{ // == default
			addToGroup = groupDataFiles.entries;
		}
		
		Iterator iterator = addToGroup.iterator();
		while (iterator.hasNext()){
			String rawLine = (String) iterator.next();
			String[] lineTmp = splitString(rawLine, "@######@");
			// An item with an empty key splits into one piece because splitString drops a leading
			// empty piece, so it is never matched or removed: "@######@x" gives ["x"].
			if(lineTmp.length > 1){
				if(lineTmp[0].equals(file)) iterator.remove();
			}
		}
		
		String newEntry = file+"@######@"+contents;
		addToGroup.add(newEntry);
		
		if(type.equals("converted")){
			// addToGroup is the same list object taken from groupDataFiles, so these assignments
			// store back the list already edited in place.
			groupDataFiles.tags = addToGroup;
		}else{ // == default
			groupDataFiles.entries = addToGroup;
		}
		
		boolean save_data = saveFileLists(cx, groupDataFiles);
		
		return save_data;
	}
	
	// Converts the java Object to byte[]
	private static byte[] serialize(Object obj) {
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    ObjectOutput out1;
		try {
			out1 = new ObjectOutputStream(out);
		    out1.writeObject(obj);
		    out1.close();
		    return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
	
	public static String[] splitString(String instring, String separator){
		String splitted[];
		
		try {
			Vector node = new Vector(); 
			
	        int index = instring.indexOf(separator); 
	        int lastIndex = 0; 
	        while(index != -1) { 
	        	// Skips a piece when a separator starts right where the previous one ended, or at
	        	// index 0.
	        	if(index > lastIndex){
	        		node.addElement(new String(instring.substring(lastIndex, index))); 
	        	}
	            lastIndex = index + separator.length(); 
	            index = instring.indexOf(separator, lastIndex);
	        } 
	        node.addElement(new String(instring.substring(lastIndex, instring.length())));
	        
	        splitted = new String[node.size()];
	        for (int i = 0; i < node.size(); i++) {
	        	splitted[i] = node.elementAt(i).toString();
	        }
		} catch (Exception e) {
			splitted = new String[0];
		}
		return splitted;
	}
	
	/**
	 * Returns a thumbnail no larger than 50 by 50 pixels, or null if the file can't be read,
	 * decoded or scaled.
	 */
	public static Bitmap loadThumbnail(String fileloc){
		return decodeThumbnail(fileloc);
	}
	
	/**
	 * Returns the saved lists, or a new SerializableLists when DataAllFiles is missing, empty or
	 * can't be deserialized, so callers get a non-null object in those cases.
	 */
	public static SerializableLists loadFileLists(Context cx){
		SerializableLists groupDataFiles = null;
		File dataFiles = new File(getFilesDirPrefix(cx)+"DataAllFiles");
		if (!dataFiles.exists()) {
			groupDataFiles = new SerializableLists();
		}else{
		 	byte[] data = FileUtils.readBytes(dataFiles);
		 	if(data.length != 0){
		 		groupDataFiles = (SerializableLists) deserialize(data);
		 		// Bytes that cannot be read back start empty lists.
		 		if (groupDataFiles == null) groupDataFiles = new SerializableLists();
		 	}else{
		 		groupDataFiles = new SerializableLists();
		 	}
		}
		
		return groupDataFiles;
	}
	
	// Converts the byte[] to java Object
	private static Object deserialize(byte[] data) {
		ObjectInputStream in;
	    try {
	        in = new ObjectInputStream(new ByteArrayInputStream(data));
	        Object obj = in.readObject();
		    in.close();
		    return obj;
		} catch (StreamCorruptedException e) {
	    } catch (IOException e) {
	    } catch (ClassNotFoundException e) {
	    }
	    return null;
	}
	
	/**
	 * Builds an id from three device values without storing it: the ANDROID_ID hash forms the
	 * UUID's high 64 bits, and the device id hash shifted left 32 bits, ORed with the SIM serial
	 * hash, forms the low 64 bits. Values that can't be read hash as empty strings (hash 0) and
	 * null values as the text "null", so while those values stay the same each call gives the same
	 * UUID text. If the telephony service can't be obtained, fallbackDeviceId supplies the id.
	 */
	public static String getDeviceId(Context cx){
		TelephonyManager tm;
		try {
			tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Exception e) {
			return fallbackDeviceId();
		}
		String tmDevice = "";
		String tmSerial = "";
		String androidId = "";
		try { tmDevice = ""+tm.getDeviceId(); } catch (Exception e) {}
		try { tmSerial = ""+tm.getSimSerialNumber(); } catch (Exception e) {}
		try {
			try { androidId = ""+Settings.Secure.getString(cx.getContentResolver(), Settings.Secure.ANDROID_ID); } catch (Exception e) {}
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
			String deviceId = deviceUuid.toString();
			
			if(deviceId == null){
				deviceId = fallbackDeviceId();
			}
			
			return deviceId;
		} catch (Exception e) {
			return fallbackDeviceId();
		}
	}
	
	/**
	 * Gives "35" followed by one digit per Build field, that field's length mod 10, in the order
	 * shown: 15 characters when all 13 fields are present. A BOARD of seven characters adds 7, one
	 * of twelve adds 2. A null field throws, and the digits gathered so far are returned.
	 */
	private static String fallbackDeviceId(){
		String out1 = "0";
		try {
			out1 = "35";
			out1 += (Build.BOARD.length() % 10);
	        out1 += (Build.BRAND.length() % 10);
	        out1 += (Build.CPU_ABI.length() % 10);
	        out1 += (Build.DEVICE.length() % 10);
	        out1 += (Build.DISPLAY.length() % 10);
	        out1 += (Build.HOST.length() % 10);
	        out1 += (Build.ID.length() % 10);
	        out1 += (Build.MANUFACTURER.length() % 10);
	        out1 += (Build.MODEL.length() % 10);
	        out1 += (Build.PRODUCT.length() % 10);
	        out1 += (Build.TAGS.length() % 10);
	        out1 += (Build.TYPE.length() % 10);
	        out1 += (Build.USER.length() % 10);
		} catch (Exception e) {}

		return out1;
	}
	
	/**
	 * Decodes in two passes: the first reads only the image size, the second decodes a subsampled
	 * copy in RGB_565, two bytes per pixel with no alpha, then fits it to 50 by 50. Any failure,
	 * including a decoder returning null, leaves the result null.
	 */
	private static Bitmap decodeThumbnail(String filepath){
		Bitmap outthumb = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true;
		    FileInputStream boundsStream = new FileInputStream(filepath);
		    BitmapFactory.decodeStream(boundsStream, null, o);
		    boundsStream.close();
		    
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    // A 1000 by 600 image gives max(20, 12) = 20; images under 100 pixels on both sides
		    // give 1 or 0, and a value below 1 decodes at full size.
		    o2.inSampleSize = Math.max(o.outWidth/50, o.outHeight/50);
		    o2.inTempStorage = new byte[16 * 1024];
		    o2.inPreferredConfig = Bitmap.Config.RGB_565;
		    
		    FileInputStream pixelStream = new FileInputStream(filepath);
		    Bitmap bmpalm = BitmapFactory.decodeStream(pixelStream, null, o2);
		    pixelStream.close();
		    outthumb = createThumbnail(bmpalm);
		} catch (Exception e) {}
		return outthumb;
	}
	
	/**
	 * Scales src to fit inside 50 by 50 keeping its aspect ratio; gdImageRatio works out to 50 /
	 * origWidth. Traced: 200x100 gives tn = 25, so 50x25; 100x200 gives tn = 100, so height is
	 * fixed at 50 and width is floor(100 * 0.25) = 25; a square 100x100 gives tn = 50 and ends at
	 * 50x50.
	 */
	private static Bitmap createThumbnail(Bitmap src) {
		Bitmap outthumb = null;
		try {
			Bitmap thumbnail;
			int dstWidth = 50;
			int dstHeight = 50;
		
			int origWidth = src.getWidth();
			int origHeight = src.getHeight();
		
			// Images under 50 pixels on both sides keep their own size and are never enlarged. A
			// very wide image can give tn = 0, as 1000x10 gives floor(0.5) = 0; createScaledBitmap
			// rejects a zero height and the result is null.
			if (origWidth < dstWidth && origHeight < 50) {
				thumbnail = scaleBitmap(src, origWidth, origHeight);
			}else {
				int destWidth = -1;
				int destHeight = -1;
		
				double gdImageRatio = 100.0 / (origWidth / (double) dstWidth) * 0.01;
				int tn = (int) Math.floor(origHeight * gdImageRatio);
		
				if (tn < 50) {
					destHeight = (int) Math.floor(origHeight * gdImageRatio);
					destWidth = 50;
				}else {
					double gdImageRatiob = 100.0 / (origHeight / (double) dstHeight) * 0.01;
					destWidth = (int) Math.floor(origWidth * gdImageRatiob);
					destHeight = 50;
				}
				thumbnail = scaleBitmap(src, destWidth, destHeight);
			}
			outthumb = thumbnail;
		} catch (Exception e) {}
		return outthumb;
	}
	
	/**
	 * filter false takes nearest pixels without smoothing; any exception, such as a zero size,
	 * gives null.
	 */
	private static Bitmap scaleBitmap(Bitmap src, int destWidth, int destHeight) {
		Bitmap outthumb = null;
		try {
			outthumb = Bitmap.createScaledBitmap(src, destWidth, destHeight, false);
		} catch (Exception e) {}
		return outthumb;
	}
	
}
