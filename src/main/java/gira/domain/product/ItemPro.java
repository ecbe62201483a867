/*
 * Holds one itinerary item: its description, start and end times, a set of locations, price,
 * reminder minutes, an all-day flag and the DayPro it is attached to. Simple XML and Gson
 * annotations pick which fields are written, and the start and end times go to XML as epoch
 * milliseconds through paired accessors that use -1 for no date. Two methods turn the location set
 * into text: a script literal of checkbox configs with escaped names, and a comma-separated name
 * list. A group of getters reads named props only when getType() equals ITEM_ALLDAY and returns an
 * empty string otherwise.
 */
package gira.domain.product;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;
import gira.domain.Location;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Item Entity
 * 
 */
@Root
public class ItemPro extends GiraObject implements Cloneable {

    /**
     * Type codes compared against getType(); of these, only ITEM_ALLDAY is tested in this class,
     * by the prop getters at the end.
     */
    public static final long ITEM = 0;

    public static final long ITEM_ALLDAY = -1;

    public static final long ITEM_EAT = 1;

    public static final long ITEM_LIVE = 2;

    public static final long ITEM_TRAFFICE = 3;

    public static final long ITEM_SHOPPING = 4;

    public static final long ITEM_ENTERTAINMENT = 5;

    @Expose
    @Element(required = false)
    private String description;

    private Date startTime;

    private Date endTime;

    @Expose
    @ElementList(inline = true, required = false, type = Location.class)
    private Set<Location> locations = new HashSet<Location>(); // 地点

    private double price;

    @Expose
    @Element(required = false)
    private int remindMinutes;

    private DayPro dayPro;

    @Expose
    @Element(required = false)
    private boolean allDayFlag;

    public DayPro getDayPro() {
        return dayPro;
    }

    public void setDayPro(final DayPro dayPro) {
        this.dayPro = dayPro;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public void setStartTime(final Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Annotating this getter and its setter makes Simple XML write and read the start time as a
     * long. A null date becomes -1, and a date of 1000 ms after the epoch becomes 1000.
     */
    @Element
    public long getStartTimeMillis() {
        final Date date = getStartTime();
        return date == null ? -1 : date.getTime();
    }

    @Element
    public void setStartTimeMillis(final long startTimeMillis) {
        // -1 is the sentinel for no date, so the current startTime is left as it is rather than
        // cleared to null.
        if (startTimeMillis != -1) {
            final Date date = new Date(startTimeMillis);
            this.setStartTime(date);
        }
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public void setEndTime(final Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Mirrors getStartTimeMillis for the end time, again using -1 for a null date.
     */
    @Element
    public long getEndTimeMillis() {
        final Date date = getEndTime();
        return date == null ? -1 : date.getTime();
    }

    @Element
    public void setEndTimeMillis(final long endTimeMillis) {
        // As with the start time, -1 leaves the existing endTime unchanged.
        if (endTimeMillis != -1) {
            final Date date = new Date(endTimeMillis);
            this.setEndTime(date);
        }
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Excluded from the Struts2 JSON plugin output. Callers get the live set, not a copy, so
     * changes to it change this item.
     */
    @JSON(serialize = false)
    public Set<Location> getLocations() {
        return this.locations;
    }

    public void setLocations(final Set<Location> locations) {
        this.locations = locations;
    }

    /**
     * Uses every value field but not id. Booleans map to 1231 or 1237, and price is folded from
     * its 64-bit pattern to an int, which matches the bitwise price test in equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (allDayFlag ? 1231 : 1237);
        result = prime * result + (dayPro == null ? 0 : dayPro.hashCode());
        result = prime * result + (description == null ? 0 : description.hashCode());
        result = prime * result + (endTime == null ? 0 : endTime.hashCode());
        result = prime * result + (locations == null ? 0 : locations.hashCode());
        long temp;
        temp = Double.doubleToLongBits(price);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + remindMinutes;
        result = prime * result + (startTime != null ? startTime.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final ItemPro other = (ItemPro) obj;
        // Besides all the fields hashed above, equality also needs matching ids. Items that are
        // equal therefore still hash alike.
        if (this.id != other.getId())
            return false;
        if (allDayFlag != other.allDayFlag)
            return false;
        if (dayPro == null) {
            if (other.dayPro != null)
                return false;
        } else if (!dayPro.equals(other.dayPro))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (endTime == null) {
            if (other.endTime != null)
                return false;
        } else if (!endTime.equals(other.endTime))
            return false;
        if (locations == null) {
            if (other.locations != null)
                return false;
        } else if (!locations.equals(other.locations))
            return false;
        // Comparing bit patterns makes NaN equal to NaN and tells 0.0 apart from -0.0, the same
        // view hashCode takes.
        if (Double.doubleToLongBits(price) != Double.doubleToLongBits(other.price))
            return false;
        if (remindMinutes != other.remindMinutes)
            return false;
        if (startTime == null) {
            if (other.startTime != null)
                return false;
        } else if (!startTime.equals(other.startTime))
            return false;
        return true;
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(final double price) {
        this.price = price;
    }

    public int getRemindMinutes() {
        return remindMinutes;
    }

    public void setRemindMinutes(final int remindMinutes) {
        this.remindMinutes = remindMinutes;
    }

    public boolean getAllDayFlag() {
        return allDayFlag;
    }

    public void setAllDayFlag(final boolean allDayFlag) {
        this.allDayFlag = allDayFlag;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 获取checkbox list
     * 
     * @return
     */
    @JSON(serialize = false)
    public String getLocationCheckBox() {
        // Builds a script array literal with one checked checkbox config per location, keyed by
        // the location id.
        String checkbox = "[";
        int j = 0;
        // 获取该项的地点
        final Set<Location> locationset = getLocations();
        if (locationset != null && locationset.size() > 0) {
            for (final Location location : locationset) {
                j++;
                checkbox += "{" + "boxLabel: '" + escapeScript(location.getName()) + "',name:'item_location_id',inputValue:'"
                        + location.getId() + "',checked:true,id:'" + location.getId() + "'}";
                // j counts the elements already written, so a comma follows every element except
                // the last. With two locations the result is "[{...},{...}]".
                if (j <= locationset.size() - 1) {
                    checkbox += ",";
                }// end if(j<=locationset.size()-1)
            } // end for(final Location location: locationset){
            checkbox += "]";

            return checkbox;
        } // end if
        // A null or empty set yields a single unchecked entry labelled 全部 instead of an empty
        // array.
        return "[{boxLabel:'全部'}]";
    }// end getLocationCheckBox

    private static String escapeScript(final String s) {
        // Backslashes are doubled first so that the backslashes added for quotes are not doubled
        // again. Turning "</" into "<\/" stops a name from ending an enclosing script tag. A null
        // name returns null, which the concatenation prints as "null".
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'").replace("</", "<\\/");
    }

    /**
     * 获取地点名称列表，以逗号分隔
     * 
     * @return
     */
    public String getLocationInfo() {
        // Joins the location names with commas and no spaces, so names A and B give "A,B". A null
        // name appears as "null".
        String checkbox = "";
        int j = 0;
        // 获取该项的地点
        final Set<Location> locationset = getLocations();
        if (locationset != null && locationset.size() > 0) {
            for (final Location location : locationset) {
                j++;
                checkbox += "" + location.getName() + "";
                if (j <= locationset.size() - 1) {
                    checkbox += ",";
                }// end if(j<=locationset.size()-1)
            } // end for(final Location location: locationset){

            return checkbox;
        } // end if
        // A null or empty set gives an empty string. The non-empty branch returns the same
        // variable.
        return checkbox;
    }// end getLocationInfo

    public String getCarrier() {

        String info = "";
        // The if branch is empty, so any type other than ITEM_ALLDAY (-1) returns "". getProp is
        // called twice, once to test for null and once to read the value.
        if (getType() != ITEM_ALLDAY) {

        } else {
            if ((getProp("CARRIER")) != null) {
                info = getProp("CARRIER");
            } else {
                info = "";
            }
        }

        return info;
    }

    /**
     * Same pattern as getCarrier, reading the RUN prop for all-day items.
     */
    public String getRun() {

        String info = "";
        if (getType() != ITEM_ALLDAY) {

        } else {
            if ((getProp("RUN")) != null) {
                info = getProp("RUN");
            } else {
                info = "";
            }
        }

        return info;
    }

    /**
     * Same pattern, reading the TRAVEL prop.
     */
    public String getTravel() {

        String info = "";
        if (getType() != ITEM_ALLDAY) {

        } else {
            if ((getProp("TRAVEL")) != null) {
                info = getProp("TRAVEL");
            } else {
                info = "";
            }
        }

        return info;
    }

    /**
     * Same pattern, reading the TRAFFIC prop.
     */
    public String getTraffic() {

        String info = "";
        if (getType() != ITEM_ALLDAY) {

        } else {
            if ((getProp("TRAFFIC")) != null) {
                info = getProp("TRAFFIC");
            } else {
                info = "";
            }
        }

        return info;
    }

    /**
     * Same pattern, reading the EAT prop.
     */
    public String getEat() {

        String info = "";
        if (getType() != ITEM_ALLDAY) {

        } else {
            if ((getProp("EAT")) != null) {
                info = getProp("EAT");
            } else {
                info = "";
            }
        }

        return info;
    }

    /**
     * Same pattern, reading the LIVE prop.
     */
    public String getLive() {

        String info = "";
        if (getType() != ITEM_ALLDAY) {

        } else {
            if ((getProp("LIVE")) != null) {
                info = getProp("LIVE");
            } else {
                info = "";
            }
        }

        return info;
    }

    /**
     * Same pattern, reading the PLAN prop. A missing prop yields "" rather than null.
     */
    public String getPlan() {

        String info = "";
        if (getType() != ITEM_ALLDAY) {

        } else {
            if ((getProp("PLAN")) != null) {
                info = getProp("PLAN");
            } else {
                info = "";
            }
        }

        return info;
    }

}
