package gira.domain;

public class OrderTraveler extends GiraObject {
    private User tourist;
    private TravelerType travelerType;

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
}
