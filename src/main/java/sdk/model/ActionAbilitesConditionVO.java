/*
 * Plain bean pairing a classsku string with an int version, which stay null and 0 until their
 * setters are called.
 */
package sdk.model;

/**
 * 得到情景模式的action能力相关条件实体类
 */
public class ActionAbilitesConditionVO {
	String classsku;

	int version;// 版本

	public String getClasssku() {
		return classsku;
	}

	public void setClasssku(String classsku) {
		this.classsku = classsku;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
