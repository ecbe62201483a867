/*
 * Holds a hand-drawn map image and its metadata: image, path and URL strings, a tile grid count,
 * the latitude/longitude rectangle it covers, and a set of widgets. Persisted fields carry Simple
 * XML @Element/@ElementList and Gson @Expose annotations, all optional, so missing XML elements
 * leave numbers at 0 and references null. The map link is kept out of Struts JSON output through
 * its getter and carries no serializer annotations. Instances are plain beans filled through
 * setters in any order.
 */
package gira.domain.map;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;

import java.util.Set;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class HandDrawingMap extends GiraObject
{
    @Element(required=false)
    @Expose
    private String URL;
    @Element(required=false)
    @Expose
    private String image;
    @Element(required=false)
    @Expose
    private String path;

    //地图分块
    @Element(required=false)
    @Expose
    private int segmentX;
    @Element(required=false)
    @Expose
    private int segmentY;

    //地图覆盖范围经纬度信息
    @Element(required=false)
    @Expose
    private double topLeftLatitude;
    @Element(required=false)
    @Expose
    private double topLeftLongitude;
    /**
     * Together with the top-left pair this fixes the opposite corner of the covered rectangle;
     * nothing here checks that the two corners are ordered.
     */
    @Element(required=false)
    @Expose
    private double bottomRightLatitude;
    @Element(required=false)
    @Expose
    private double bottomRightLongitude;

    /**
     * Inline means each widget is written as a direct child element of the map, with no wrapping
     * list element around them.
     */
    @ElementList(inline = true, required = false, type = HandDrawingWidget.class)
    @Expose
    private Set<HandDrawingWidget> widgets;


    public int getSegmentX()
    {
        return segmentX;
    }

    public void setSegmentX(int segmentX)
    {
        this.segmentX = segmentX;
    }


    public int getSegmentY()
    {
        return segmentY;
    }

    public void setSegmentY(int segmentY)
    {
        this.segmentY = segmentY;
    }

    /**
     * Excluded from Struts JSON, so the linked Map is not written as part of this object's JSON
     * output.
     */
    @JSON(serialize = false)
    public Map getMap()
    {
        return map;
    }

    public void setMap(Map map)
    {
        this.map = map;
    }


    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getURL()
    {
        return URL;
    }

    public void setURL(String URL)
    {
        this.URL = URL;
    }

    

    public double getTopLeftLatitude()
    {
        return topLeftLatitude;
    }

    public void setTopLeftLatitude(double topLeftLatitude)
    {
        this.topLeftLatitude = topLeftLatitude;
    }

    public double getTopLeftLongitude()
    {
        return topLeftLongitude;
    }

    public void setTopLeftLongitude(double topLeftLongitude)
    {
        this.topLeftLongitude = topLeftLongitude;
    }

    public double getBottomRightLatitude()
    {
        return bottomRightLatitude;
    }

    public void setBottomRightLatitude(double bottomRightLatitude)
    {
        this.bottomRightLatitude = bottomRightLatitude;
    }

    public double getBottomRightLongitude()
    {
        return bottomRightLongitude;
    }

    public void setBottomRightLongitude(double bottomRightLongitude)
    {
        this.bottomRightLongitude = bottomRightLongitude;
    }

     public Set<HandDrawingWidget> getWidgets() {
        return widgets;
    }

    public void setWidgets(Set<HandDrawingWidget> widgets) {
        this.widgets = widgets;
    }
       /**
        * Builds the checksum file name from the id, e.g. id 42 gives "hdmap_42.md5".
        */
       public String getZipMd5File()
    {
        return "hdmap_" + getId()+".md5";
    }
    
    private Map map;

}
