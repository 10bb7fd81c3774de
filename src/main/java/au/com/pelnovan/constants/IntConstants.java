/*
 * Names the integer status codes for API success (200), API error (400) and session error (501).
 */
package au.com.pelnovan.constants;

public class IntConstants {

	public static final int API_SUCCESS = 200;
	public static final int API_ERROR = 400;
	public static final int SESSION_ERROR = 501;
}
