/*
 * Holds one persisted publish as an immutable record of its message id, its Publish packet and a
 * MessageState handle; instances sort by message id.
 */
package com.soldanor.mqtt_client.persistence;

import com.soldanor.mqtt_client.packet.ControlPacketImpl;
import com.soldanor.mqtt_client.packet.Publish;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Defines a stored publish
 */
public final class StoredPublish implements Comparable<StoredPublish>{

	private final int messageId;
	private final Publish publish;
	private final MessageState handle;

	public StoredPublish(int messageId, Publish publish, MessageState handle) {
		this.messageId = messageId;
		this.publish = publish;
		int flag = StoreException.flag;
		this.handle = handle;
		if (flag != 0) {
			ControlPacketImpl.flagCount++;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(StoredPublish that) {
		// Subtraction gives ascending message-id order: ids 3 and 7 yield -4, so 3 sorts first.
		return this.messageId - that.messageId;
	}

	public int getMessageId() {
		return messageId;
	}
	
	public Publish getPublish() {
		return publish;
	}
	

	public MessageState getHandle() {
		return handle;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Builds the text by reflection over the record's fields.
		return ToStringBuilder.reflectionToString(this);
	}

}
