/*
 * Extends the generic order with trip details: contract and team codes, agencies, the travel plan
 * it books against, tourists and traveler entries. The travel date comes from the plan, so
 * travelPlan must be set before getTravelDate or updateStorage is used. The traveler headcount
 * combines traveler entries with accepted order changes. updateStorage enforces the plan's
 * capacity when seats are reserved.
 */
package gira.domain.order;

import gira.domain.OrderTraveler;
import gira.domain.Organization;
import gira.domain.Team;
import gira.domain.User;
import gira.domain.exception.LackOfNumberAvailableException;
import gira.domain.product.TravelPlan;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;

public class TripOrder extends Order {
	
	// 合同编号
	private String contractCode;
	private int childNumber;
	// 本地旅行社
	private Organization localAgency;
	// 组团社
	private Organization groupAgency;
	// 团ID
	private String teamCode;
	// 天数
	private int numberOfDay;
	// 计划
	private TravelPlan travelPlan;
	// 游客
	private Set<User> tourists = new HashSet<User>();
	// 旅游者信息
	private Set<OrderTraveler> orderTravelers = new HashSet<OrderTraveler>();
	
	private Team team;
	
	//归来日期
	private Date returnDate;
	
	public String getContractCode() {
		return contractCode;
	}
	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}
	public String getTeamCode() {
		return teamCode;
	}
	public void setTeamCode(String teamCode) {
		this.teamCode = teamCode;
	}
	
	public int getChildNumber() {
		return childNumber;
	}
	public void setChildNumber(int childNumber) {
		this.childNumber = childNumber;
	}
	
	@JSON(serialize=false)
	public Organization getLocalAgency() {
		return localAgency;
	}
	public void setLocalAgency(Organization localAgency) {
		this.localAgency = localAgency;
	}
	
	@JSON(serialize=false)
	public Organization getGroupAgency() {
		return groupAgency;
	}
	public void setGroupAgency(Organization groupAgency) {
		this.groupAgency = groupAgency;
	}
	
	@JSON(serialize=false)
	public Team getTeam() {
		return team;
	}
	public void setTeam(Team team) {
		this.team = team;
	}
	
	
	@JSON(serialize=false)
	public TravelPlan getTravelPlan() {
		return travelPlan;
	}
	
	public Date getTravelDate(){
		return this.travelPlan.getTravelDate();
	}
	public void setTravelPlan(TravelPlan travelPlan) {
		this.travelPlan = travelPlan;
	}
	
	@JSON(serialize=false)
	public Set<OrderTraveler> getOrderTravelers() {
		return orderTravelers;
	}
	
	@Override
	public int getOrderTravelerNum(){
		int num=0;
		// Null traveler or change collections contribute nothing instead of failing.
		if(orderTravelers!=null){
			for(OrderTraveler orderTraveler:orderTravelers){
				num+=orderTraveler.getNumber();
			}
		}
		// Only changes with status 1 are added; e.g. traveler entries of 2 and 3, plus a status-1
		// change of 1 and a status-0 change of 4, give 6.
		if(super.getOrderChanges()!=null){
			for(OrderChange orderChange:super.getOrderChanges()){
				// 只计算状态为1的变更
				if(orderChange.getStatus()==1)
					num+=orderChange.getNumber();
			}
		}
		return num;
	}
	
	public void setOrderTravelers(Set<OrderTraveler> orderTravelers) {
		this.orderTravelers = orderTravelers;
	}
	
	@JSON(serialize=false)
	public Set<User> getTourists() {
		return tourists;
	}
	
	/**
	 * Counts distinct tourist users, unlike getOrderTravelerNum, which sums per-entry numbers; a
	 * null set gives 0.
	 */
	public int getTouristNum(){
		int num=0;
		if(tourists!=null){
			num=tourists.size();
		}
		
		return num;
	}
	
	public void setTourists(Set<User> tourists) {
		this.tourists = tourists;
	}
	public int getNumberOfDay() {
		return numberOfDay;
	}
	public void setNumberOfDay(int numberOfDay) {
		this.numberOfDay = numberOfDay;
	}
	
	public void updateStorage(int quantity) throws LackOfNumberAvailableException{
		// Rejects a reservation that would exceed the plan's capacity and leaves the reserve count
		// unchanged: with 30 planned and 28 reserved, 2 more succeeds and 3 more throws.
		if(this.travelPlan.getReserveNumber() + quantity > this.travelPlan.getPlanNumber()){
			throw new LackOfNumberAvailableException(this.id);
		}
		// The new reserve count is written to the travel plan rather than the order.
		this.travelPlan.setReserveNumber(this.travelPlan.getReserveNumber() + quantity);
	}
	public Date getReturnDate() {
		return returnDate;
	}
	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}
	
}
