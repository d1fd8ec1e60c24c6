/*
 * Builds an ItemRequest from the app, source id and item id, then sends it through the base
 * requester as request type 0, expecting an ItemResponse.
 */
package app.core;

public class ItemRequester extends BaseRequester{

	public ItemRequester(RequestListener listener) {
		super(listener);
	}

	public void startRequest(String app, String sourceId, long itemId){
		ItemRequest request = new ItemRequest();
		request.sourceId = sourceId;
		request.app = app;
		request.itemId = itemId;
		startRequest(0, request, ItemResponse.class);
	}

}
