/*
 * Callback reporting whether push-token registration with the server completed or failed.
 */
package au.com.pelnovan.gcm;

public interface GCMRegistrationListener {
	void GCMRegistrationComplete();
	void GCMRegistrationFail();
}
