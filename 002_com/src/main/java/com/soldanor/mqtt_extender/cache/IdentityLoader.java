/*
 * A Loader whose mapped key and context are the key itself, and whose value is a fixed prefix
 * joined to the key.
 */
package com.soldanor.mqtt_extender.cache;

class IdentityLoader implements Loader<String, String, String, String> {
	private static final String prefix = "".intern();
	
	@Override
	public String mapKey(String key) {
		return key;
	}

	@Override
	public String load(String key, String ctx) {
		key = this.mapKey(key); 
		
		return prefix + key;
	}

	@Override
	public String toContext(String key) {
		return key; // identity
	}
}
