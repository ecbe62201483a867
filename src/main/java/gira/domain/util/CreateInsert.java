/*
 * Builds SQL INSERT statement strings, one static method per domain type or link table, by
 * concatenating values from domain objects. Text values go through quote, which doubles single
 * quotes and turns null into an empty string. Numbers are written bare, and absent optional
 * references become the unquoted SQL keyword null. There is no shared state. cJourney, cLocation
 * and cUser first write derived values into their argument (props or fields), and those setProp
 * calls must come before getProps is read into the statement.
 */
package gira.domain.util;

import gira.domain.Day;
import gira.domain.Favorite;
import gira.domain.FavoriteItem;
import gira.domain.GuideInfo;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.JourneyRegion;
import gira.domain.Location;
import gira.domain.MediaFile;
import gira.domain.User;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.HandDrawingWidget;
import gira.domain.map.LatLng;
import gira.domain.map.Map;
import gira.domain.map.Polyline;
import gira.domain.place.Region;
import gira.domain.place.SceneryRegion;

import java.util.Set;

/**
 * 根据一个Javabean生成一个用于将数据存储到手机数据库的Insert语句
 *
 */
public class CreateInsert {
    /**
     * Image and group ids come from the linked objects when present, otherwise from the stored
     * ids. Before props are serialised, org name, group name, both ids, day count and a '#'-joined
     * list of administrator ids are written into them. For example, administrators {3} with leader
     * 5 give "3#5#" or "5#3#", in the set's iteration order.
     */
    public static String cJourney(Journey j, long userId) {
        long imageId = j.getImageId();
        long groupId = j.getGroupId();
        String junsec = "";
        // A linked image object takes priority over the stored imageId.
        if (j.getImage() != null) {
            imageId = j.getImage().getId();
        }
        // With no group, groupId keeps the stored value and the administrator list stays an empty
        // string.
        if (j.getGroup() != null) {
            groupId = j.getGroup().getId();
            Set<User> as = j.getGroup().getAdministrators();
            // The leader is added to the set returned by getAdministrators, so the leader's id is
            // part of the list. Each id is followed by '#', so a non-empty list always ends with
            // '#'.
            as.add(j.getGroup().getLeader());
            StringBuffer b = new StringBuffer();
            for (User u : as) {
                b.append(u.getId()).append("#");
            }
            junsec = b.toString();
        }
        String orgName = j.getOrgName();
        String groupName = j.getGroupName();
        String dayNum = j.getDayNum();
        // These props must be set before getProps is read below, or JOURNEY_PROPS would not carry
        // them.
        j.setProp("orgName", orgName);
        j.setProp("groupName", groupName);
        j.setProp("groupId", groupId + "");
        j.setProp("imageId", imageId + "");
        j.setProp("dayNum", dayNum);
        j.setProp("JourneyAdministratorIds", junsec);
        // getDepartureRegion is dereferenced without a check, so a journey needs a departure
        // region. Travel and update times are written as quoted millisecond strings. The
        // downloaded percent always starts at 0.
        String sql = "INSERT INTO 'JOURNEY' " +
                "('JOURNEY_ID','JOURNEY_NAME','JOURNEY_PROPS','JOURNEY_COMMENTS','JOURNEY_TAG'," +
                "'JOURNEY_STATUS','JOURNEY_DESCRIPTION','JOURNEY_TIPS','JOURNEY_DEPARTURE_REGION_ID'," +
                "'JOURNEY_TRAVEL_DATE','JOURNEY_USER_ID','JOURNEY_USERGROUP_ID','JOURNEY_TYPE'," +
                "'JOURNEY_DOWNLOADED_PERCENT',\t'JOURNEY_UPDATE_TIMESTAMP') " +
                "VALUES(" +
                j.getId() + "," +
                "'" + quote(j.getName()) + "'," +
                "'" + quote(j.getProps()) + "'," +
                "'" + quote(j.getComments()) + "'," +
                "'" + quote(j.getTag()) + "'," +
                j.getStatus() + "," +
                "'" + quote(j.getDescription()) + "'," +
                "'" + quote(j.getTips()) + "'," +
                j.getDepartureRegion().getId() + "," +
                "'" + j.getTravelTimeMillis() + "'," +
                userId + "," +
                groupId + "," +
                j.getType() + "," +
                "0" + "," +
                "'" + j.getUpdateTimeMillis() + "'" + ");";
        return sql;
    }

    /**
     * DAY_NAME is generated from the zero-based index, not taken from the day's name: index 0
     * gives "第1天" and index 2 gives "第3天". DAY_INDEX stores the raw zero-based value. getJourney
     * is dereferenced, so the day must belong to a journey.
     */
    public static String cDay(Day d) {
        String sql = "INSERT INTO 'DAY' " +
                "('DAY_ID','DAY_NAME','DAY_PROPS','DAY_COMMENTS','DAY_TAG'," +
                "'DAY_STATUS','DAY_INDEX','DAY_TRAVEL_DATE','DAY_TIPS'," +
                "'DAY_TOURINGROUTE','DAY_SCHEDULE','DAY_UPDATE_TIMESTAMP'," +
                "'DAY_JOURNEY_ID' )" +
                " VALUES(" +
                d.getId() + "," +
                "'第" + (d.getIndex() + 1) + "天',"
                + "'" + quote(d.getProps()) + "',"
                + "'" + quote(d.getComments()) + "',"
                + "'" + quote(d.getTag()) + "',"
                + d.getStatus() + ","
                + d.getIndex() + ","
                + "'" + d.getTravelTimeMillis() + "',"
                + "'" + quote(d.getTips()) + "',"
                + "'" + quote(d.getTouringRoute()) + "',"
                + "'" + quote(d.getSchedule()) + "',"
                + "'" + d.getUpdateTimeMillis() + "',"
                + d.getJourney().getId()
                + ");";
        return sql;
    }

    /**
     * The description falls back to the TRAVEL prop when it is null, empty or only whitespace. For
     * example, "  " trims to "" and is replaced. If the prop is also null, quote writes ''.
     */
    public static String cItem(Item i) {
        String description = i.getDescription();
        if (description == null || description.trim().equals("")) {
            description = i.getProp("TRAVEL");
        }

        // The all-day boolean is stored as 1 or 0. getDay is dereferenced, so the item must belong
        // to a day. Times are written as quoted millisecond strings.
        String sql = "INSERT INTO 'ITEM' " +
                "('ITEM_ID','ITEM_NAME','ITEM_PROPS','ITEM_COMMENTS','ITEM_TYPE'," +
                "'ITEM_TAG','ITEM_STATUS','ITEM_TRAVEL_DATE','ITEM_STARTTIME'," +
                "'ITEM_ENDTIME','ITEM_DESCRIPTION','ITEM_REMIND_MINUTES','ITEM_UPDATE_TIMESTAMP'," +
                "'ITEM_ALL_DAY_FLAG','ITEM_DAY_ID') " +
                "VALUES (" +
                i.getId() + "," +
                "'" + quote(i.getName()) + "'," +
                "'" + quote(i.getProps()) + "'," +
                "'" + quote(i.getComments()) + "'," +
                i.getType() + "," +
                "'" + quote(i.getTag()) + "'," +
                i.getStatus() + "," +
                "'" + i.getTravelTimeMillis() + "'," +
                "'" + i.getStartTimeMillis() + "'," +
                "'" + i.getEndTimeMillis() + "'," +
                "'" + quote(description) + "'," +
                i.getRemindMinutes() + "," +
                "'" + i.getUpdateTimeMillis() + "'," +
                (i.getAllDayFlag() ? 1 : 0) + "," +
                i.getDay().getId() + ");";
        return sql;
    }

    public static String cLocation(Location l) {
        // Every location row gets client status 1, unlike cMediaFile, which takes the status from
        // the object.
        String locationClientStatus = "1";

        String mapId;
        String guideInfoId;
        // A missing map or guide info is written as unquoted SQL null, so the column receives NULL
        // rather than a string.
        if (l.getMap() == null) {
            mapId = "null";
        } else {
            mapId = l.getMap().getId() + "";
        }
        if (l.getGuideInfo() == null) {
            guideInfoId = "null";
        } else {
            guideInfoId = l.getGuideInfo().getId() + "";
        }
        // For a scenery region, grade, tour duration, ticket (as admission fee), opening time and
        // phone are copied onto the location object itself. The column list below has no column
        // for these fields.
        if (l.getRegion() instanceof SceneryRegion) {
            SceneryRegion region = (SceneryRegion) l.getRegion();
            l.setGrade(region.getGrade());
            l.setTourDuration(region.getTourDuration());
            l.setAdmissionFee(region.getTicket());
            l.setOpeningTime(region.getOpeningTime());
            l.setTelephone(region.getPhone());
        }
        // getRegion is dereferenced here, so a region is required. The parent region's name is
        // stored in props under REGIONNAME, and this must happen before getProps is read into the
        // statement.
        if (l.getRegion().getParent() != null) {
            l.setProp("REGIONNAME", l.getRegion().getParent().getName());
        }

        // getPlace, its earth point and its address are all dereferenced, so each must be
        // non-null. Coordinates and offsets are written as bare numbers.
        String sql = "INSERT INTO 'LOCATION' " +
                "('LOCATION_ID','LOCATION_NAME','LOCATION_PROPS','LOCATION_COMMENTS','LOCATION_TAG'," +
                "'LOCATION_STATUS','LOCATION_TYPE','LOCATION_LATITUDE','LOCATION_LONGITUDE'," +
                "'LOCATION_OFFSET_LATITUDE','LOCATION_OFFSET_LONGITUDE','LOCATION_DESCRIPTION','LOCATION_ZIPCODE',"
                +
                "'LOCATION_CITY','LOCATION_STREET',"
                + "'LOCATION_MAP_ID','LOCATION_REGION_ID','LOCATION_GUIDEINFO_ID','LOCATION_CLIENT_STATUS'," +
                "'LOCATION_UPDATE_TIMESTAMP') " +
                "VALUES("
                + l.getId() + ","
                + "'" + quote(l.getName()) + "',"
                + "'" + quote(l.getProps()) + "',"
                + "'" + quote(l.getComments()) + "',"
                + "'" + quote(l.getTag()) + "',"
                + l.getStatus() + ","
                + l.getPlace().getType() + ","
                + l.getPlace().getEarthPoint().getLatitude() + ","
                + l.getPlace().getEarthPoint().getLongitude() + ","
                + l.getPlace().getOffsetLatitude() + ","
                + l.getPlace().getOffsetLongitude() + ","
                + "'" + quote(l.getPlace().getDescription()) + "',"
                + "'" + quote(l.getPlace().getAddress().getZipCode()) + "',"
                + "'" + quote(l.getPlace().getAddress().getCity()) + "',"
                + "'" + quote(l.getPlace().getAddress().getStreet()) + "'," +
                mapId + ","
                + l.getRegion().getId() + ","
                + guideInfoId + ","
                + locationClientStatus + ","
                + "'" + l.getUpdateTimeMillis() + "');";
        return sql;
    }

    /**
     * Link-table row joining an item and a location by id only; no other fields are read.
     */
    public static String cItemLocation(Item i, Location l) {
        String sql = "INSERT INTO 'ITEMS_LOCATIONS' " +
                "('ITEM_ID','LOCATION_ID') " +
                "VALUES(" + i.getId() + "," + l.getId() + ");";
        return sql;
    }

    /**
     * Region type, zoom level and coordinates are written bare. The region code is quoted text.
     */
    public static String cRegion(Region r) {
        String sql = "INSERT INTO 'REGION' " +
                "('REGION_ID','REGION_NAME','REGION_PROPS','REGION_COMMENTS','REGION_TAG'," +
                "'REGION_STATUS','REGION_TYPE','REGION_ZOOMLEVEL','REGION_LATITUDE'," +
                "'REGION_LONGITUDE','REGION_CODE') " +
                "VALUES(" + r.getId() + "," +
                "'" + quote(r.getName()) + "'," +
                "'" + quote(r.getProps()) + "'," +
                "'" + quote(r.getComments()) + "'," +
                "'" + quote(r.getTag()) + "'," +
                r.getStatus() + "," +
                r.getType() + "," +
                r.getZoomLevel() + "," +
                r.getLatitude() + "," +
                r.getLongitude() + "," +
                "'" + quote(r.getCode()) + "');";
        return sql;
    }

    /**
     * A guide info with no media file gets an unquoted SQL null in GUIDEINFO_MEDIAFILE_ID.
     */
    public static String cGuideInfo(GuideInfo gi) {
        String mediaFileId;
        if (gi.getMediaFile() == null) {
            mediaFileId = "null";
        } else {
            mediaFileId = gi.getMediaFile().getId() + "";
        }

        String sql = "INSERT INTO 'GUIDEINFO' " +
                "('GUIDEINFO_ID','GUIDEINFO_NAME','GUIDEINFO_PROPS','GUIDEINFO_COMMENTS','GUIDEINFO_TAG'," +
                "'GUIDEINFO_STATUS','GUIDEINFO_SCRIPT', 'GUIDEINFO_MEDIAFILE_ID') " +
                "VALUES(" + gi.getId() + "," +
                "'" + quote(gi.getName()) + "'," +
                "'" + quote(gi.getProps()) + "',"
                + "'" + quote(gi.getComments()) + "',"
                + "'" + quote(gi.getTag()) + "',"
                + gi.getStatus() + ","
                + "'" + quote(gi.getScript()) + "',"
                + mediaFileId + ");";
        return sql;
    }

    /**
     * MAP_CLIENT_STATUS is always the literal 1. Zoom, centre and offset coordinates are written
     * as bare numbers.
     */
    public static String cMap(Map m) {
        String sql = "INSERT INTO 'MAP' " +
                "('MAP_ID','MAP_NAME','MAP_PROPS','MAP_COMMENTS','MAP_TAG'," +
                "'MAP_STATUS','MAP_ZOOM','MAP_CENTER_LATITUDE'," +
                "'MAP_CENTER_LONGITUDE','MAP_OFFSET_LATITUDE','MAP_OFFSET_LONGITUDE','MAP_CLIENT_STATUS') " +
                "VALUES(" + m.getId() + "," +
                "'" + quote(m.getName()) + "',"
                + "'" + quote(m.getProps()) + "',"
                + "'" + quote(m.getComments()) + "',"
                + "'" + quote(m.getTag()) + "',"
                + m.getStatus() + ","
                + m.getZoomLevel() + ","
                + m.getCenterLatitude() + ","
                + m.getCenterLongitude() + ","
                + m.getOffsetLatitude() + ","
                + m.getOffsetLongitude() + ","
                + "1);";
        return sql;
    }

    /**
     * The colour is stored as quoted text, while weight and opacity are bare numbers. getMap is
     * dereferenced, so the polyline must belong to a map.
     */
    public static String cPolyline(Polyline p) {
        String sql = "INSERT INTO 'POLYLINE' " +
                "('POLYLINE_ID','POLYLINE_NAME','POLYLINE_PROPS','POLYLINE_COMMENTS','POLYLINE_TAG'," +
                "'POLYLINE_STATUS','POLYLINE_COLOR','POLYLINE_WEIGHT','POLYLINE_OPACITY','POLYLINE_MAP_ID') " +
                "VALUES(" +
                p.getId() + "," +
                "'" + quote(p.getName()) + "'," +
                "'" + quote(p.getProps()) + "'," +
                "'" + quote(p.getComments()) + "'," +
                "'" + quote(p.getTag()) + "'," +
                p.getStatus() + "," +
                "'" + quote(p.getColor()) + "'," +
                p.getWeight() + "," +
                p.getOpacity() + "," +
                p.getMap().getId() + ");";
        return sql;
    }

    /**
     * One row per point. getPolyline is dereferenced, so each point must belong to a polyline.
     */
    public static String cLatLng(LatLng l) {
        String sql = "INSERT INTO 'LATLNG' " +
                "('LATLNG_ID','LATLNG_NAME','LATLNG_PROPS','LATLNG_COMMENTS','LATLNG_TAG'," +
                "'LATLNG_STATUS','LATLNG_LATITUDE','LATLNG_LONGITUDE','LATLNG_POLYLINE_ID') " +
                "VALUES(" + l.getId() + "," +
                "'" + quote(l.getName()) + "'," +
                "'" + quote(l.getProps()) + "',"
                + "'" + quote(l.getComments()) + "',"
                + "'" + quote(l.getTag()) + "',"
                + l.getStatus() + ","
                + l.getLatitude() + ","
                + l.getLongitude() + ","
                + l.getPolyline().getId() + ");";
        return sql;
    }

    /**
     * When the file has no media library, library id 1 is written instead. The update timestamp
     * comes from getUpdateTimeStamp and is quoted. Client status is taken from the object.
     */
    public static String cMediaFile(MediaFile mf) {
        String sql = "INSERT INTO 'MEDIAFILE' " +
                "('MEDIAFILE_ID','MEDIAFILE_NAME','MEDIAFILE_PROPS','MEDIAFILE_COMMENTS','MEDIAFILE_TAG'," //5
                + "'MEDIAFILE_STATUS','MEDIAFILE_TITLE','MEDIAFILE_FILENAME',"             //8
                + "'MEDIAFILE_DESCRIPTION','MEDIAFILE_MIME_TYPE','MEDIAFILE_SIZE'," +     //11
                "'MEDIAFILE_PATH','MEDIAFILE_URL',"                     //12,13
                + "'MEDIAFILE_LIBRARY_ID'," //14
                + "'MEDIAFILE_UPDATE_TIMESTAMP',"     //15
                + "'MEDIAFILE_CLIENT_STATUS') "    //16
                + "VALUES(" + mf.getId() + "," +
                "'" + quote(mf.getName()) + "'," +   //2
                "'" + quote(mf.getProps()) + "'," +  //3
                "'" + quote(mf.getComments()) + "'," + //4
                "'" + quote(mf.getTag()) + "'," +    //5
                mf.getStatus() + "," +      //6
                "'" + quote(mf.getTitle()) + "'," +   //7
                "'" + quote(mf.getFilename()) + "'," + //8
                "'" + quote(mf.getDescription()) + "'," + //9
                "'" + quote(mf.getMimeType()) + "'," + //10
                mf.getSize() + "," + //11
                "'" + quote(mf.getPath()) + "'," + //12
                "'" + quote(mf.getURL()) + "'," +  //13
                (mf.getMediaLibrary() != null ? mf.getMediaLibrary().getId() : 1L) + "," +
                "'" + mf.getUpdateTimeStamp() + "'," +
                mf.getClientStatus() + ")";
        return sql;
    }

    /**
     * Link-table row joining a location and a media file by their ids.
     */
    public static String cLocationMediaFile(Location l, MediaFile mf) {
        String sql = "INSERT INTO 'LOCATIONS_MEDIAFILES' " +
                "('LOCATION_ID','MEDIAFILE_ID') " +
                "VALUES(" + l.getId() + "," +
                mf.getId() + ");";
        return sql;
    }

    /**
     * The bounding corners (top-left and bottom-right latitude and longitude) are bare numbers.
     * Image, path and URL are quoted text. getMap is dereferenced, so the hand-drawn map must
     * belong to a map.
     */
    public static String cHandDrawingMap(HandDrawingMap hdm) {
        String sql = "INSERT INTO 'HANDDRAWINGMAP' " +
                "('HANDDRAWINGMAP_ID',"  //0
                + "'HANDDRAWINGMAP_NAME',"   //1
                + "'HANDDRAWINGMAP_PROPS'," //2
                + "'HANDDRAWINGMAP_COMMENTS',"//3
                + "'HANDDRAWINGMAP_TAG'," //4
                + "'HANDDRAWINGMAP_STATUS',"   //5
                + "'HANDDRAWINGMAP_TYPE'," //6
                + "'HANDDRAWINGMAP_SEGMENT_X'," //7
                + "'HANDDRAWINGMAP_SEGMENT_Y'," //8
                + "'HANDDRAWINGMAP_IMAGE',"  //9
                + "'HANDDRAWINGMAP_PATH',"  //10
                + "'HANDDRAWINGMAP_URL'," //11
                + "'HANDDRAWINGMAP_TOPLEFT_LATITUDE'," //12
                + "'HANDDRAWINGMAP_TOPLEFT_LONGITUDE'," //13
                + "'HANDDRAWINGMAP_BOTTOMRIGHT_LATITUDE'," //14
                + "'HANDDRAWINGMAP_BOTTOMRIGHT_LONGITUDE',"  //15
                + "'HANDDRAWINGMAP_MAP_ID') " //16
                + "VALUES(" + hdm.getId() + "," +
                "'" + quote(hdm.getName()) + "',"
                + "'" + quote(hdm.getProps()) + "',"
                + "'" + quote(hdm.getComments()) + "',"
                + "'" + quote(hdm.getTag()) + "',"
                + hdm.getStatus() + ","
                + hdm.getType() + ","
                + hdm.getSegmentX() + ","
                + hdm.getSegmentY() + ","
                + "'" + quote(hdm.getImage()) + "',"
                + "'" + quote(hdm.getPath()) + "',"
                + "'" + quote(hdm.getURL()) + "',"
                + hdm.getTopLeftLatitude() + ","
                + hdm.getTopLeftLongitude() + ","
                + hdm.getBottomRightLatitude() + ","
                + hdm.getBottomRightLongitude() + ","
                + hdm.getMap().getId() + ");";
        return sql;
    }

    /**
     * A widget without a location gets an unquoted SQL null as its location id. getHanddrawingMap
     * is dereferenced and so must be set.
     */
    public static String cHandDrawingWidget(HandDrawingWidget hdw) {
        String locationId;
        if (hdw.getLocation() == null) {
            locationId = "null";
        } else {
            locationId = hdw.getLocation().getId() + "";
        }
        String sql = "INSERT INTO 'HANDDRAWINGWIDGET' " +
                "('HANDDRAWINGWIDGET_ID',"
                + "'HANDDRAWINGWIDGET_NAME',"
                + "'HANDDRAWINGWIDGET_PROPS',"
                + "'HANDDRAWINGWIDGET_COMMENTS',"
                + "'HANDDRAWINGWIDGET_TAG',"
                + "'HANDDRAWINGWIDGET_STATUS',"
                + "'HANDDRAWINGWIDGET_TYPE',"
                + "'HANDDRAWINGWIDGET_X',"
                + "'HANDDRAWINGWIDGET_Y',"
                + "'HANDDRAWINGWIDGET_CAPTION',"
                + "'HANDDRAWINGWIDGET_INNER_X',"   //11
                + "'HANDDRAWINGWIDGET_INNER_Y'," //12
                + "'HANDDRAWINGWIDGET_HANDDRAWINGMAP_ID',"//13
                + "'HANDDRAWINGWIDGET_LOCATION_ID') "//14
                + "VALUES(" + hdw.getId() + "," +  //1
                "'" + quote(hdw.getName()) + "'," +  //2
                "'" + quote(hdw.getProps()) + "',"
                + "'" + quote(hdw.getComments()) + "',"
                + "'" + quote(hdw.getTag()) + "',"
                + hdw.getStatus() + ","
                + hdw.getType() + ","
                + hdw.getX() + ","
                + hdw.getY() + ","
                + "'" + quote(hdw.getCaption()) + "',"
                + hdw.getInnerX() + ","
                + hdw.getInnerY() + ","
                + hdw.getHanddrawingMap().getId() + ","
                + locationId + ");";
        return sql;
    }

    /**
     * Link row joining a journey and a region, with an index that records the region's position
     * for that journey. Both the journey and the region must be non-null.
     */
    public static String cJourneyRegion(JourneyRegion jr) {
        String sql = "INSERT INTO 'JOURNEY_REGION' " +
                "('JOURNEY_REGION_ID','JOURNEY_ID','REGION_ID','JOURNEY_REGION_INDEX') " +
                "VALUES(" + jr.getId() + "," +
                jr.getJourney().getId() + "," +
                jr.getRegion().getId() + "," +
                jr.getIndex() + ");";
        return sql;
    }

    /**
     * The boolean sex becomes 1 or 0, and the user status is always 2. Email, mobile and telephone
     * have no columns of their own, so they are first stored in props; that must happen before
     * getProps is read.
     */
    public static String cUser(User u) {
        String sexinfo;
        if (u.getSex()) {
            sexinfo = "1";
        } else {
            sexinfo = "0";
        }
        String userStatus = "2";
        u.setProp("USER_EMAIL", u.getEmail());
        u.setProp("USER_MOBILE", u.getMobile());
        u.setProp("USER_TELEPHONE", u.getTelephone());
        String sql = "INSERT INTO 'USER' " +
                "('USER_ID','USER_NAME','USER_NICKNAME','USER_SEX','USER_PROPS'," +
                "'USER_COMMENTS','USER_TAG','USER_STATUS','USER_ZIPCODE'," +
                "'USER_CITY','USER_STREET'" +
                ") " +
                "VALUES(" + u.getId() + "," +
                "'" + quote(u.getName()) + "'," +
                "'" + quote(u.getNickname()) + "'," +
                sexinfo + "," +
                "'" + quote(u.getProps()) + "'," +
                "'" + quote(u.getComments()) + "'," +
                "'" + quote(u.getTag()) + "'," +
                userStatus + "," +
                "'" + (u.getAddress() == null ? "" : quote(u.getAddress().getZipCode())) + "'," +
                "'" + (u.getAddress() == null ? "" : quote(u.getAddress().getCity())) + "'," +
                "'" + (u.getAddress() == null ? "" : quote(u.getAddress().getStreet())) + "'" +
                ");";
        return sql;
    }

    /**
     * The tourist id comes from the userId argument, not from the favorite. The update timestamp
     * is written as a bare number here, not as a quoted string as in the other methods.
     */
    public static String cFavorite(Favorite f, long userId) {
        String sql = "INSERT INTO 'FAVORITE' "
                + "(\t\t'FAVORITE_ID',"
                + "\t\t'FAVORITE_UPDATETIMESTAMP',"
                + "\t\t'FAVORITE_NAME',"
                + "\t\t'FAVORITE_PROPS',"
                + "\t\t'FAVORITE_COMMENTS',"
                + "\t\t'FAVORITE_TAG',"
                + "\t\t'FAVORITE_STATUS',"
                + "\t\t'FAVORITE_DESCRIPTION',"
                + "\t\t'FAVORITE_ACCESSLEVEL',"
                + "\t\t'FAVORITE_TOURIST_ID') "
                + "VALUES(" + f.getId() + "," +  //1
                f.getUpdateTimeMillis() + ","
                + "'" + quote(f.getName()) + "',"
                + "'" + quote(f.getProps()) + "',"
                + "'" + quote(f.getComments()) + "',"
                + "'" + quote(f.getTag()) + "',"
                + f.getStatus() + ","
                + "'" + quote(f.getDescription()) + "',"
                + f.getAccessLevel() + ","
                + userId + ");";
        return sql;
    }

    /**
     * The row is keyed by the quoted UUID string rather than a numeric id. Client status is always
     * 1. getFavorite is dereferenced, so the item must belong to a favorite.
     */
    public static String cFavoriteItem(FavoriteItem fi) {
        String sql = "INSERT INTO 'FAVORITE_ITEM' "
                + "(\t\t'FAVORITE_ITEM_UUID',"
                + "\t\t'FAVORITE_ITEM_CLASS',"
                + "\t\t'FAVORITE_ITEM_FAVORITE_ID',"
                + "\t\t'FAVORITE_ITEM_ACCESS_MODIFIER',"
                + "\t\t'FAVORITE_ITEM_CLIENT_STATUS',"
                + "\t'FAVORITE_ITEM_NAME',"
                + "\t'FAVORITE_ITEM_ITEM_ID') "
                + "VALUES('" + quote(fi.getUuid()) + "'" + ","
                + "'" + quote(fi.get_class()) + "'" + ","
                + fi.getFavorite().getId() + ","
                + fi.getAccessModifier() + ","
                + "1" + ","
                + "'" + quote(fi.getName()) + "'" + ","
                + fi.getItemId() + ");";
        return sql;
    }

    /**
     * Both key and value are quoted, so a null value is stored as ''.
     */
    public static String cKeyValue(String key, String value) {
        String sql = "INSERT INTO 'KEY_VALUE' "
                + "(\t\t'KEY_VALUE_KEY',"
                + "\t\t'KEY_VALUE_VALUE') "
                + "VALUES('" + quote(key) + "','" + quote(value) + "');";
        return sql;
    }

    /**
     * Null and "" produce the same output, so a stored empty string cannot tell them apart. Any
     * object is turned into text with String.valueOf, and each single quote is doubled, so "it's"
     * becomes "it''s" inside the surrounding quotes.
     */
    private static String quote(Object value) {
        return value == null ? "" : String.valueOf(value).replace("'", "''");
    }
}
