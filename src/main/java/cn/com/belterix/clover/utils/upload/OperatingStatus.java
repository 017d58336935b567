/*
 * Lists the upload states reported to observers, each with a fixed int code from 1 to 5. fromRaw
 * maps a code back to its state and returns null for any other number, such as 0.
 */
package cn.com.belterix.clover.utils.upload;

public enum OperatingStatus {

	PENDING(1),
	CANCELED(2),
	RUNNING(3),
	FINISHED(4),
	ERRED(5);
	
	OperatingStatus(int value) {
		this.value = value;
	}
	
	int value;
	
	public int getValue() {
		return value;
	}

	public static OperatingStatus fromRaw(int raw) {
		for (OperatingStatus status : OperatingStatus.values()) {
			if (status.getValue() == raw) {
				return status;
			}
		}
		return null;
	}
}
