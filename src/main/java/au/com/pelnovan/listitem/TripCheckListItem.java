/*
 * Holds one checklist entry of a trip: ids for its group, item, server item and trip, plus the
 * item and group names. It also carries display and sync flags. Check and sync states arrive as
 * strings and are stored as booleans, while isChanged is kept as the raw string.
 */
package au.com.pelnovan.listitem;

public class TripCheckListItem {

	private String groupId, itemId, tripId, itemName, isChanged;
	private boolean checkStatus; 
	private boolean syncStatus;
	private String groupName;
	private String itemServerId;
	/**
	 * Stays hidden until setShouldShow is called.
	 */
	private boolean shouldShow = false;
	
	public boolean isShouldShow() {
		return shouldShow;
	}
	public void setShouldShow(boolean shouldShow) {
		this.shouldShow = shouldShow;
	}
	
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	public String getItemServerId() {
		return itemServerId;
	}
	public void setItemServerId(String itemServerId) {
		this.itemServerId = itemServerId;
	}
	public String getTripId(){
		return tripId;
	}
	
	public void setTripId(String tripId){
		this.tripId = tripId;
	}
	
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getIsChanged() {
		return isChanged;
	}
	public void setIsChanged(String isChanged) {
		this.isChanged = isChanged;
	}

	public boolean isCheckStatus() {
		return checkStatus;
	}
	public void setCheckStatus(String checkStatus) {
		// A case-insensitive "1" means checked and anything else unchecked; a null argument
		// throws.
		this.checkStatus = checkStatus.equalsIgnoreCase("1");
	}
	public boolean isSyncStatus() {
		return syncStatus;
	}
	public void setSyncStatus(String syncStatus) {
		// Follows the same "1" rule as setCheckStatus.
		this.syncStatus = syncStatus.equalsIgnoreCase("1");
	}
	public void toggleCheckStatus() {
		// Flips only the check flag and leaves syncStatus and isChanged as they were.
		this.checkStatus = !checkStatus;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	
	
	
}
