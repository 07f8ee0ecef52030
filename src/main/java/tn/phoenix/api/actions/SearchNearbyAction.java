/*
 * Builds a search whose action type is SearchNearbyAction while keeping every parameter, URL and
 * response step of SearchAction. Its Builder only changes create(), so inherited setters return
 * the base builder type yet still yield this subclass when create() is called on it.
 */
package tn.phoenix.api.actions;

public class SearchNearbyAction extends SearchAction {

	/**
	 * Protected, so instances come from the nested Builder.
	 */
	protected SearchNearbyAction(SearchAction.Builder builder) {
		super(builder);
	}

	public static class Builder extends SearchAction.Builder {

		public Builder(int offset, int limit) {
			super(offset, limit);
		}

		@Override
		public SearchNearbyAction create() {
			return new SearchNearbyAction(this);
		}
	}
}
