/*
 * Describes a map view: a zoom level, a center point, a latitude/longitude offset, the polylines
 * and locations drawn on it, and an optional hand-drawn overlay. Simple XML and Gson serialize the
 * fields, while Struts JSON reads getters, so the collections and overlay marked serialize=false
 * reach XML and Gson output but not Struts JSON. Display helpers turn the overlay and the ZIP
 * property into status labels. A running location count is kept as text in the inherited property
 * store through getProp and setProp.
 */
package gira.domain.map;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;
import gira.domain.Location;

import java.util.Set;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Map extends GiraObject
{

    /**
     * Each polyline is written inline as a sibling element named Polyline; the locations below
     * follow the same pattern with the name Location.
     */
    @ElementList(inline = true, name = "Polyline", required = false, type = Polyline.class)
    @Expose
    private Set<Polyline> polylines;
    @ElementList(inline = true, name = "Location", required = false, type = Location.class)
    @Expose
    private Set<Location> locations;
    @Element(required = false)
    @Expose
    private int zoomLevel;//map缩放级别
    @Expose
    @Element(required = false)
    private double centerLatitude; //谷歌地图中心点经纬度
    @Expose
    @Element(required = false)
    private double centerLongitude;
    @Expose
    @Element(required = false)
    private double offsetLatitude; //偏移
    @Expose
    @Element(required = false)
    private double offsetLongitude;

    @JSON(serialize = false)
    public Set<Polyline> getPolylines()
    {
        return polylines;
    }

    public void setPolylines(Set<Polyline> polylines)
    {
        this.polylines = polylines;
    }

    @JSON(serialize = false)
    public Set<Location> getLocations()
    {
        return locations;
    }

    public void setLocations(Set<Location> locations)
    {
        this.locations = locations;
    }

    public int getZoomLevel()
    {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel)
    {
        this.zoomLevel = zoomLevel;
    }

    public double getCenterLatitude()
    {
        return centerLatitude;
    }

    public void setCenterLatitude(double centerLatitude)
    {
        this.centerLatitude = centerLatitude;
    }

    public double getCenterLongitude()
    {
        return centerLongitude;
    }

    public void setCenterLongitude(double centerLongitude)
    {
        this.centerLongitude = centerLongitude;
    }

    public double getOffsetLatitude()
    {
        return offsetLatitude;
    }

    public void setOffsetLatitude(double offsetLatitude)
    {
        this.offsetLatitude = offsetLatitude;
    }

    public double getOffsetLongitude()
    {
        return offsetLongitude;
    }

    public void setOffsetLongitude(double offsetLongitude)
    {
        this.offsetLongitude = offsetLongitude;
    }

    @JSON(serialize = false)
    public HandDrawingMap getHanddrawingMap()
    {
        return handdrawingMap;
    }

    /**
     * Returns the label meaning "no map" when no overlay is linked and the one meaning "has map"
     * otherwise, for display.
     */
    public String getHandMap()
    {
        return getHanddrawingMap() == null ? "无图" : "有图";
    }

    public void setHanddrawingMap(HandDrawingMap handdrawingMap)
    {
        this.handdrawingMap = handdrawingMap;
    }

    /**
     * Only the presence of the ZIP property matters: any value, even an empty one, yields the
     * "compressed" label, and a missing one yields "uncompressed".
     */
    public String getZip()
    {
        return getProp("ZIP") == null ? "未压缩" : "已压缩";
    }

    /**
     * Example: id 7 gives "map_7.md5", which differs from the hdmap_ prefix used for hand-drawn
     * maps.
     */
    public String getZipMd5File()
    {
        return "map_" + getId() + ".md5";
    }

    @Element(required = false)
    @Expose
    private HandDrawingMap handdrawingMap;

    /**
     * Adds size to the stored count rather than replacing it: stored "10" plus size 5 stores "15".
     * A missing or empty value starts from size, and a negative size lowers the total.
     */
    public void setLocationSize(int size)
    {
        try
        {
            String str = getProp("locationSize");
            if (str == null || str.length() == 0)
                setProp("locationSize", new Long(size).toString());
            else
                setProp("locationSize", new Long(Long.parseLong(str) + size).toString());
        }
        catch (Exception e)
        {
            // Reached when the stored text is not a valid long and parseLong throws; setProps is
            // called with an empty string and then size is stored alone, e.g. stored "abc" plus 5
            // leaves "5".
            setProps("");
            setProp("locationSize", new Long(size).toString());
        }
    }

    /**
     * Reads the count back as a long, returning 0 when the property is missing, empty or
     * unparsable, because the catch swallows the parse error.
     */
    public long getLoactionSize()
    {
        long result = 0;
        try
        {
            String str = getProp("locationSize");
            if (str != null && str.length() != 0)
                result = Long.parseLong(str);
        } catch (Exception e) {}
        return result;
    }
}
