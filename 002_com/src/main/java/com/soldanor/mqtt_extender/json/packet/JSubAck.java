package com.soldanor.mqtt_extender.json.packet;

/**
 * As server, issued for the acknowledgment of a SUBSCRIBE packet.
 * <pre style='display:none'>
 * Encoded example ðŸ¡†
 * 
 * { "type":"SUBACK", "packetId":1, returnCodes:[0] }
 * </pre>
 * 
 */
public final class JSubAck  extends JsonControlPacket {
	
	public enum ReturnCode {
		
		SUCCESS_MAX_QOS_0(0x00),
		SUCCESS_MAX_QOS_1(0x01),
		SUCCESS_MAX_QOS_2(0x02),
		FAILURE(0x80);
		
		public static ReturnCode fromValue(int val) {
			ReturnCode rc = null;
			for (ReturnCode alt : values()) {
				if (alt.code == val) {
					rc = alt;
					break;
				}
			}
			return rc;
		}
		
		private ReturnCode(int code) {
			this.code = code;
		}
		
		private int code;
	}

	private final int packetId;
	
	/* 
	 * It could be a one-elem array.
	 * For multiple error, it could be non-small.
	 */
	private final int[] returnCodes;
	
	public JSubAck(int packetId, int... returnCodes) {
		super(JsonControlPacketType.SUBACK);
		this.packetId = packetId;
		this.returnCodes = returnCodes;
	}
	
	public int getPacketId() {
		return packetId;
	}

	public int[] getReturnCodes() {
		return returnCodes;
	}
	
	public static void main(String[] args) {
		System.out.println(ReturnCode.fromValue(-1));
	}
}
