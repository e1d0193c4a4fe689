/*
 * Builds ShrinkInfo objects from a format name and supplies the built-in JPEG and PNG preset
 * lists. Each entry pairs an id, a display name and a target size given as a Point of width and
 * height.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Generator class of object of shrinking setting be included in {@link ShrinkInfo}. 
 * And this class presents default setting for shrinking.
 */
abstract public class ShrinkFactory {
	/**
	 * The format name matches without regard to case, so "jpeg" and "Jpeg" both give a
	 * JpegShrinkInfo. Any other name, such as "GIF", returns null, and callers must check for it.
	 */
	static public ShrinkInfo create( String format_name, String id, String name, android.graphics.Point sz )
	{
		// The id becomes the store's row id, so it must be unique across all presets.
		if( format_name.toUpperCase().equals("JPEG") )
			return new JpegShrinkInfo(id, name, sz);
		else if( format_name.toUpperCase().equals("PNG" ) )
			return new PngShrinkInfo(id, name, sz );
		return null;
	}
	/**
	 * Only the extensions .jpg and .png match, in any letter case: "A.JPG" passes, but "a.jpeg"
	 * and "a.gif" return false.
	 */
	static public boolean isImageFile( String fileName )
	{
		if( fileName.toLowerCase().endsWith(".jpg") )
			return true;
		if( fileName.toLowerCase().endsWith(".png") )
			return true;
		return false;
	}
	/**
	 * Fifteen JPEG presets. Every id except "instagram" starts with J, so none collides with the
	 * P-prefixed PNG ids.
	 */
	static protected ShrinkInfo[] jpegPresets()
	{
		List<ShrinkInfo> res = new ArrayList<ShrinkInfo>();
		res.add(new JpegShrinkInfo("instagram","insta",new  android.graphics.Point( 1080, 1080 )));
		res.add(new JpegShrinkInfo("JQQVGA","QQVGA",new   android.graphics.Point(  160,  120 )));
		res.add(new JpegShrinkInfo("JQVGA","QVGA",new      android.graphics.Point(  320,  240 )));
		// Some short display names are padded with spaces, as in " VGA ", and the padding is kept
		// as given.
		res.add(new JpegShrinkInfo("JVGA"," VGA ",new      android.graphics.Point(  640,  480 )));
		res.add(new JpegShrinkInfo("JSVGA","SVGA",new      android.graphics.Point(  800,  600 )));
		res.add(new JpegShrinkInfo("JXGA"," XGA ",new      android.graphics.Point( 1024,  768 )));
		res.add(new JpegShrinkInfo("Jc80x60","c80x60",new  android.graphics.Point(   80,   60 )));
		res.add(new JpegShrinkInfo("JsQCIF","sQCIF",new    android.graphics.Point(  128,   96 )));
		res.add(new JpegShrinkInfo("JQCIF","QCIF",new      android.graphics.Point(  176,  144 )));
		res.add(new JpegShrinkInfo("JQVGA+","QVGA+",new    android.graphics.Point(  345,  240 )));
		res.add(new JpegShrinkInfo("JWQVGA","WQVGA",new    android.graphics.Point(  400,  240 )));
		res.add(new JpegShrinkInfo("JWQVGA+","WQVGA+",new  android.graphics.Point(  427,  240 )));
		res.add(new JpegShrinkInfo("JFWVGA++","FWVGA++",new android.graphics.Point(  432,  240 )));
		res.add(new JpegShrinkInfo("JWVGA","WVGA",new      android.graphics.Point(  800,  480 )));
		res.add(new JpegShrinkInfo("JHD"," HD ",new        android.graphics.Point( 1280,  720 )));
		// The array is sized to the list, so toArray fills it in place and returns that same
		// array.
		ShrinkInfo[] shInfos = new ShrinkInfo[ res.size() ];
		shInfos = res.toArray(shInfos);
		return shInfos;
	}
	/**
	 * Fourteen PNG presets that mirror the JPEG sizes, with P-prefixed ids and no square 1080 by
	 * 1080 entry.
	 */
	static protected ShrinkInfo[] pngPresets()
	{
		List<ShrinkInfo> res = new ArrayList<ShrinkInfo>();
		res.add(new PngShrinkInfo("PQQVGA","QQVGA",new   android.graphics.Point(  160,  120 )));
		res.add(new PngShrinkInfo("PQVGA","QVGA",new      android.graphics.Point(  320,  240 )));
		res.add(new PngShrinkInfo("PVGA"," VGA ",new      android.graphics.Point(  640,  480 )));
		res.add(new PngShrinkInfo("PSVGA","SVGA",new      android.graphics.Point(  800,  600 )));
		res.add(new PngShrinkInfo("PXGA"," XGA ",new      android.graphics.Point( 1024,  768 )));
		res.add(new PngShrinkInfo("Pc80x60","c80x60",new  android.graphics.Point(   80,   60 )));
		res.add(new PngShrinkInfo("PsQCIF","sQCIF",new    android.graphics.Point(  128,   96 )));
		res.add(new PngShrinkInfo("PQCIF","QCIF",new      android.graphics.Point(  176,  144 )));
		res.add(new PngShrinkInfo("PQVGA+","QVGA+",new    android.graphics.Point(  345,  240 )));
		res.add(new PngShrinkInfo("PWQVGA","WQVGA",new    android.graphics.Point(  400,  240 )));
		res.add(new PngShrinkInfo("PWQVGA+","WQVGA+",new  android.graphics.Point(  427,  240 )));
		res.add(new PngShrinkInfo("PFWVGA++","FWVGA++",new android.graphics.Point(  432,  240 )));
		res.add(new PngShrinkInfo("PWVGA","WVGA",new      android.graphics.Point(  800,  480 )));
		res.add(new PngShrinkInfo("PHD"," HD ",new        android.graphics.Point( 1280,  720 )));
		ShrinkInfo[] shInfos = new ShrinkInfo[ res.size() ];
		shInfos = res.toArray(shInfos);
		return shInfos;
	}
}
