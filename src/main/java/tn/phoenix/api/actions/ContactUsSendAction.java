/*
 * Sends a contact-us message: the category id, subject id and message text given to the
 * constructor go out as three parameters to a fixed endpoint, and the reply is read as
 * ContactUsSendStatus.
 */
package tn.phoenix.api.actions;

import java.util.Map;

import tn.network.core.models.data.ContactUsSendStatus;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.okhttp.ParamValue;
import tn.network.core.okhttp.SingleParamValue;
import tn.phoenix.api.ServerSession;

public class ContactUsSendAction extends ServerAction<ServerResponse<ContactUsSendStatus>> {

	private String categoryId;
	private String subjectId;
	private String message;

	public ContactUsSendAction(String categoryId, String subjectId, String message) {
		this.categoryId = categoryId;
		this.subjectId = subjectId;
		this.message = message;
	}

	/**
	 * All three values are put without a null check, so whatever the caller passed, null included,
	 * goes into the map as is.
	 */
	@Override
	public void onRequestCreate(Map<String, ParamValue<?>> params, ServerSession session) {
		params.put("categoryId", new SingleParamValue<Object>(categoryId));
		params.put("subjectId", new SingleParamValue<Object>(subjectId));
		params.put("message", new SingleParamValue<Object>(message));
	}

	@Override
	public String getUrl() {
		return "/site/contactUs";
	}
}
