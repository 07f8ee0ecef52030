/*
 * Sends a GET request to a fixed add-favourite endpoint, with the user id that FavouriteAction
 * puts under "id".
 */
package tn.phoenix.api.actions;

public class AddFavouriteAction extends FavouriteAction {

	public AddFavouriteAction(String id) {
		super(id);
	}

	@Override
	public RequestType getType() {
		return RequestType.GET;
	}

	@Override
	public String getUrl() {
		return "/activity/addFavourite/";
	}

}
