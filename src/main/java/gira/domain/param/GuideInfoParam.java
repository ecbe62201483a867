/*
 * Turns optional criteria for guide information records into an HQL filter clause and a matching
 * named-parameter map. The caller sets criteria, calls begin to reset hql to "where 1=1" with a
 * new map, and lets getObject append one " and" condition for each criterion present.
 * getHQLCondition and getParams then return the clause and values, and end resets every field for
 * reuse. All conditions refer to the entity as model.
 */
package gira.domain.param;

import gira.domain.Location;
import gira.domain.MediaFile;
import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class GuideInfoParam extends PageParam{
    /**
     * Empty or null strings mean no filter on that field.
     */
    private String uuid = "";
    private String name = "";
    /**
     * A null status adds no condition, so records of every status match.
     */
    private Integer status = null;
    private String comments = "";
    private String tag = "";
    private String description = "";
    private String props = "";
    private String script = "";
    private Location location = null;
    private MediaFile mediaFile = null;

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getComments() {
        return this.comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProps(){
        return this.props;
    }

    public void setProps(String props){
        this.props = props;
    }

    public Location getLocation() {
        return this.location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public MediaFile getMediaFile() {
        return this.mediaFile;
    }

    public void setMediaFile(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }

    public String getScript() {
        return this.script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    /**
     * Starts with an empty clause and map, so reading them before begin applies no filter.
     */
    public GuideInfoParam(){
        this.hql = "";
        this.params = new HashMap<String, Object>();
    }


    @Override
    public String toString() {
        // The output includes hql and params, so it shows the built clause only after begin.
        return "GuideInfoParam [uuid=" + uuid + ", name="+name+", status="+status+", comments="+comments+","
                +"tag=" + tag + ", description="+description+",hql=" + hql + ", params=" + params + "]";
    }

    @Override
    public String getHQLCondition(){
        return this.hql;
    }

    /**
     * Appends to what is already there, so a second call without begin repeats each condition.
     * JSON serialization skips it so that rendering the object cannot change hql. Always returns
     * null.
     */
    @JSON(serialize=false)
    @Override
    public Object getObject() {
        if(null!=this.uuid && this.uuid.length()>0){
            this.hql += " and model.uuid=:uuid";
            this.params.put("uuid", this.uuid);
        }
        if(null!=this.name && this.name.length()>0){
            // Unlike the other parameter classes' name filters, this one is an exact match, with
            // no like and no % wrapping. Example: name "Gate" with status 1 gives "where 1=1 and
            // model.name=:name and model.status=:status".
            this.hql += " and model.name=:name";
            this.params.put("name", this.name);
        }
        if(null!=this.status){
            this.hql += " and model.status=:status";
            this.params.put("status", this.status);
        }
        if(null!=this.comments && this.comments.length()>0){
            this.hql += " and model.comments=:comments";
            this.params.put("comments",this.comments);
        }
        if(null!=this.tag && this.tag.length()>0){
            this.hql += " and model.tag=:tag";
            this.params.put("tag", this.tag);
        }
        if(null!=this.description && this.description.length()>0){
            this.hql += " and model.description=:description";
            this.params.put("description", this.description);
        }
        if(null!=this.props && this.props.length()>0){
            this.hql += " and model.props=:props";
            this.params.put("props", this.props);
        }
        if(null!=this.script && this.script.length()>0){
            this.hql += " and model.script=:script";
            this.params.put("script", this.script);
        }
        return null;
    }

    @Override
    public void begin() {
        // The "1=1" base lets every fragment begin with " and" no matter which comes first.
        this.hql = "where 1=1";
        this.params = new HashMap<String, Object>();
        this.getObject();
    }

    @Override
    public void end(){
        this.hql = "";
        // params becomes null, so begin must create a new map before getObject writes into it.
        this.params = null;
        this.uuid = "";
        this.name = "";
        this.status = null;
        this.comments = "";
        this.tag = "";
        this.description = "";
        this.props = "";
        this.script = "";
        this.location = null;
        this.mediaFile = null;
    }

    @JSON(serialize=false)
    @Override
    public Map<String, Object> getParams() {
        return this.params;
    }
    
}
