package com.zalnera.download.extend;

/** 云配置中心里按类型列出的插件，jsonKey 为配置中的键 */
public enum PluginType {
	/** 取流引擎的 so 库 */
	PPBOX("ppbox"),
	/** 云播插件 */
	CLOUD_PLAY("cloudplay");

	/**
	 * Must equal the key used in the cloud configuration, or the plugin is not found.
	 */
	public final String jsonKey;

	PluginType(String jsonKey) {
		this.jsonKey = jsonKey;
	}
}
