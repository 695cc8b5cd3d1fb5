/*
 * Parses a frameset XML file with Android's pull parser into Frame objects. The root frameset tag
 * carries format, version, width and height attributes. Each frame tag has an id and version
 * children whose text is an image file name resolved under "<framesetDirectory>/<frame id>/".
 * Unknown tags are consumed whole by skip(), and any format other than FORMAT_VERSION is rejected.
 */
package com.lorvonix.mirror.frames;

import android.util.Xml;

import com.lorvonix.advninepatch.AdvNinePatch;
import com.lorvonix.advninepatch.JpgFileAdvNinePatch;
import com.lorvonix.advninepatch.PngFileAdvNinePatch;
import com.lorvonix.tools.Filename;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FrameSetXMLParser
{
  /**
   * A null namespace makes XmlPullParser.require() skip the namespace check and match on the tag
   * name alone.
   */
  private static final String ns = null;
  public static final int FORMAT_VERSION = 1;

  /**
   * The stream is always closed in the finally block, even when parsing throws. nextTag() moves to
   * the root start tag before reading.
   */
  public Frame[] parse(InputStream in, FileFrameSetInfo outFsInfo, String framesetDirectory) throws XmlPullParserException, IOException, FormatNotSupportedException
  {
    try
    {
      XmlPullParser parser = Xml.newPullParser();
      parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
      parser.setInput(in, null);
      parser.nextTag();
      return readFrameset(parser, outFsInfo, framesetDirectory);
    }
    finally
    {
      in.close();
    }
  }

  /**
   * The parser must sit on the frameset start tag and is not advanced. Integer.valueOf throws
   * NumberFormatException when one of the four attributes is missing or not a number.
   */
  public FileFrameSetInfo readFramesetInfo(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    FileFrameSetInfo outFsInfo = new FileFrameSetInfo(0, 0, 0, 0);
    parser.require(XmlPullParser.START_TAG, ns, "frameset");
    String name = parser.getName();
    
    String formatVersion = parser.getAttributeValue(null, "format");
    String version = parser.getAttributeValue(null, "version");
    String optimisedWidth = parser.getAttributeValue(null, "width");
    String optimisedHeight = parser.getAttributeValue(null, "height");

    if(name.equals("frameset"))
    {
      outFsInfo.setFormatVersion(Integer.valueOf(formatVersion));
      outFsInfo.setFrameSetVersion(Integer.valueOf(version));
      outFsInfo.setOptimisedWidth(Integer.valueOf(optimisedWidth));
      outFsInfo.setOptimisedHeight(Integer.valueOf(optimisedHeight));
    }
    return outFsInfo;
  }

  // Reads the frames of the frameset; at most 17 frames are kept.
  private Frame[] readFrameset(XmlPullParser parser, FileFrameSetInfo outFsInfo, String framesetDirectory) throws XmlPullParserException, IOException, FormatNotSupportedException
  {
    List<Frame> frames = new ArrayList<Frame>();

    FileFrameSetInfo fsInfo = readFramesetInfo(parser);
    // The format is checked before anything is copied, so on a mismatch outFsInfo keeps its
    // previous values.
    if(fsInfo.getFormatVersion() != FORMAT_VERSION)
      throw new FormatNotSupportedException();
    if(outFsInfo != null)
    {
      outFsInfo.setFormatVersion(fsInfo.getFormatVersion());
      outFsInfo.setFrameSetVersion(fsInfo.getFrameSetVersion());
      outFsInfo.setOptimisedWidth(fsInfo.getOptimisedWidth());
      outFsInfo.setOptimisedHeight(fsInfo.getOptimisedHeight());
    }

    // readFrame() and skip() each leave the parser on their own end tag, so the first END_TAG this
    // loop sees is the closing frameset tag.
    while(parser.next() != XmlPullParser.END_TAG)
    {
      if(parser.getEventType() != XmlPullParser.START_TAG)
      {
        continue;
      }
      String name = parser.getName();
      // Looks for the frame tags
      if(name.equals("frame"))
      {
        // Extra frames are still consumed through skip() so the parser stays aligned with the
        // document.
        if(frames.size() < 17)
          frames.add(readFrame(parser, framesetDirectory));
        else
          skip(parser);
      }
      else
      {
        skip(parser);
      }
    }
    return frames.toArray(new Frame[frames.size()]);
  }

  // Reads a single frame with all of its versions.
  private Frame readFrame(XmlPullParser parser, String framesetDirectory) throws XmlPullParserException, IOException
  {
    List<FrameVersion> versions = new ArrayList<FrameVersion>();
    parser.require(XmlPullParser.START_TAG, ns, "frame");
    // The frame id names the subfolder holding this frame's images.
    String id = parser.getAttributeValue(null, "id");
    while(parser.next() != XmlPullParser.END_TAG)
    {
      if(parser.getEventType() != XmlPullParser.START_TAG)
      {
        continue;
      }
      String name = parser.getName();
      if(name.equals("version"))
      {
        // A version in a file format other than png or jpg is left out.
        FrameVersion version = readVersion(parser, id, framesetDirectory);
        if(version != null)
          versions.add(version);
      }
      else
      {
        skip(parser);
      }
    }
    return new Frame(versions.toArray(new FrameVersion[versions.size()]));
  }

  /**
   * The rotation attribute goes through Byte.parseByte, which throws NumberFormatException when it
   * is absent. Only "1" and "-1" map to a direction.
   */
  private FrameVersion readVersion(XmlPullParser parser, String id, String framesetDirectory) throws IOException, XmlPullParserException
  {
    FrameVersion version = null;
    AdvNinePatch advNinePatch;
    String fileName;
    String hash;
    String rotation;
    parser.require(XmlPullParser.START_TAG, ns, "version");
    rotation = parser.getAttributeValue(null, "rotation");
    hash = parser.getAttributeValue(null, "hash");
    
    fileName = readText(parser);

    // readText() has already moved past the file name, so the parser must now be on the closing
    // version tag.
    parser.require(XmlPullParser.END_TAG, ns, "version");
    Filename versionFile = new Filename(fileName);
    // The extension comparison ignores case, so "PNG" and "JPG" are accepted too.
    if(versionFile.extension().equalsIgnoreCase("png"))
    {
      advNinePatch = new PngFileAdvNinePatch(framesetDirectory + "/" + id + "/" + fileName);
      version = new FrameVersion(advNinePatch, FrameVersion.RotationDirection.toRotationDirection(Byte.parseByte(rotation)));
    }
    else if(versionFile.extension().equalsIgnoreCase("jpg"))
    {
      advNinePatch = new JpgFileAdvNinePatch(framesetDirectory + "/" + id + "/" + fileName);
      version = new FrameVersion(advNinePatch, FrameVersion.RotationDirection.toRotationDirection(Byte.parseByte(rotation)));
    }
    else
    {
      return version;
    }
    return version;
  }

  // Extracts the text value of the current tag.
  private String readText(XmlPullParser parser) throws IOException, XmlPullParserException
  {
    String result = "";
    // For an empty element the next event is the END_TAG itself, so "" is returned with the parser
    // already on that end tag.
    if(parser.next() == XmlPullParser.TEXT)
    {
      result = parser.getText();
      parser.nextTag();
    }
    return result;
  }

  private void skip(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    if(parser.getEventType() != XmlPullParser.START_TAG)
    {
      throw new IllegalStateException();
    }
    // Counts nesting from the current start tag and stops once its matching end tag is consumed.
    // Example: for a tag holding one empty child, depth goes 1, 2, 1, 0.
    int depth = 1;
    while(depth != 0)
    {
      switch(parser.next())
      {
        case XmlPullParser.END_TAG:
          depth--;
          break;
        case XmlPullParser.START_TAG:
          depth++;
          break;
      }
    }
  }

  /**
   * Inner non-static class, so each instance is tied to an enclosing parser; readFrameset() throws
   * it on a format mismatch.
   */
  public class FormatNotSupportedException extends Exception
  {
    public FormatNotSupportedException()
    {
      super("Frameset format not supported.");
    }
  }
}
