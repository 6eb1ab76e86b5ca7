// Stand-in for the Umeng update SDK's answer: the latest version and what it brings.
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;

	UpdateResponse(String version, String updateLog) {
		this.version = version;
		this.updateLog = updateLog;
	}
}
