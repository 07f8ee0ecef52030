/*
 * Sends the inherited push parameters for user and registration id to the registration endpoint.
 */
package tn.phoenix.api.actions;

public class PushRegisterAction extends PushAuthAction {

	public PushRegisterAction(String userId, String registrationId) {
		super(userId,
				registrationId);
	}

	@Override
	public String getUrl() {
		return "/crm/pushNotification/registration";
	}

}
