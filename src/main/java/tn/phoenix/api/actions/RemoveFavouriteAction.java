package tn.phoenix.api.actions;

/**
 * Remove from favourite list by ID request.
 */

public class RemoveFavouriteAction extends FavouriteAction {

	public RemoveFavouriteAction(String userId) {
		super(userId);
	}

	/**
	 * Removal uses GET against a fixed path; the user id is passed by FavouriteAction.
	 */
	@Override
	public RequestType getType() {
		return RequestType.GET;
	}

	@Override
	public String getUrl() {
		return "/activity/removeFavourite/";
	}
}
