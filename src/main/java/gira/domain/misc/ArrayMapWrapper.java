/*
 * Carries an array of positions and an array of distances as optional Simple XML arrays, both also
 * exposed to Gson.
 */
package gira.domain.misc;

import com.google.gson.annotations.Expose;

import gira.domain.Position;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root
public class ArrayMapWrapper{

    @ElementArray(required=false)
    @Expose
    public Position[] positions;
    
    
    @ElementArray(required=false)
    @Expose
    public Double[] distances;
    
    
    public static final String POSITION="position";
    public static final String DISTANCE="distance";
}
