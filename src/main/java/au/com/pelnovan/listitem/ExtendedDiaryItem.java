package au.com.pelnovan.listitem;

/**
 * A diary or my-document row waiting for upload, with its trip and its ischanged value
 * (new, edit or delete).
 */
public class ExtendedDiaryItem extends Diary {

	private String tripId;
	private String isChanged;

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getIsChanged() {
		return isChanged;
	}

	public void setIsChanged(String isChanged) {
		this.isChanged = isChanged;
	}

}
