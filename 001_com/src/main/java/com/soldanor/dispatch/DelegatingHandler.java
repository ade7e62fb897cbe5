/*
 * Loads a reply's items into the owning client session's model, then forwards the reply to that
 * session's delegate. The model's cursor is reset on every reply.
 */
package com.soldanor.dispatch;

import com.soldanor.async.AsyncCallback;
import com.soldanor.async.Monitored;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.body.decode.ResultHandle;
import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.runtime.Response;
import com.soldanor.runtime.StreamException;

public abstract class DelegatingHandler extends AsyncCallback{

	final ClientSession owner;
	
	public DelegatingHandler(ClientSession owner){
		this.owner = owner;
	}
	
	@Monitored
	public Outcome onReply(ResultHandle replyHandle, Request request) throws StreamException{
		int[] sharedIds = StreamBuffer.getSharedIds();
		owner.getModel().getCursor().reset();
		Response[] responses = replyHandle.getItems();
		if (responses != null){
			owner.getModel().setResponses(responses);
			// Items are kept only when getItems is non-null and no shared ids are set. Any other
			// case falls through, where the items are replaced before the same forward call.
			if (sharedIds == null){
				return ClientSession.delegateOf(owner).forward(replyHandle, request);
			}
		}
		// Reached when getItems returns null or shared ids are present. For example, three
		// returned items with shared ids set are overwritten here by the empty responses.
		owner.getModel().setResponses(ClientSession.emptyResponses());
		return ClientSession.delegateOf(owner).forward(replyHandle, request);
	}
}
