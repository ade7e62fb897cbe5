package com.soldanor.mqtt_client.packet;

public class ProtocolException extends Exception {
    private static final long serialVersionUID = 9083114665513829518L;

    public ProtocolException(String msg) {
        super(msg);
    }

    ProtocolException(String msg, String detail) {
        super(msg);
        this.detail = detail;
    }
    
    public String getDetail() {
        return detail;
    }
    
    private String detail;

    public static boolean flipped;
}
