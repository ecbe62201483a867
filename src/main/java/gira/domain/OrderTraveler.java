/*
 * Holds one traveler on an order: the tourist user, their traveler type and a number, with getters
 * and setters, except that the number can only be read.
 */
package gira.domain;

import gira.domain.product.TravelerType;

public class OrderTraveler extends GiraObject {
    private User tourist;
    private TravelerType travelerType;
    private int number;

    public TravelerType getTravelerType(){
        return travelerType;
    }

    public void setTravelerType(TravelerType t){
        travelerType=t;
    }

    public User getTourist() {
        return tourist;
    }

    public void setTourist(User tourist) {
        this.tourist = tourist;
    }

    public int getNumber() {
        return number;
    }
}
