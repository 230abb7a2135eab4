/*
 * Plain data holder for two upgrade link strings and an integer version. The fields are public, so
 * code can read or change them without the getters and setters.
 */
package hk.braderix.discuss.domain;

public class ExtraInfo {
	public String upgradeLinkCn;
	public String upgradeLinkTw;
	public int version;
	
	public String getUpgradeLinkCn() {
		return upgradeLinkCn;
	}
	public String getUpgradeLinkTw() {
		return upgradeLinkTw;
	}
	public int getVersion() {
		return version;
	}
	public void setUpgradeLinkCn(String upgradeLinkCn) {
		this.upgradeLinkCn = upgradeLinkCn;
	}
	public void setUpgradeLinkTw(String upgradeLinkTw) {
		this.upgradeLinkTw = upgradeLinkTw;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
}
