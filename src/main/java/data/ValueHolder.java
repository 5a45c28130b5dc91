/*
 * Holds six String fields, each with a plain getter and setter; every field starts null and
 * nothing is validated.
 */
package data;

public class ValueHolder {
  private  String alpha;

  private  String phoneNum;

  private  String gamma;

  private  String password;
  
  private  String epsilon;
  
  private String zeta;

  /**
   * Getters return the stored reference unchanged, and setters overwrite it, null included.
   */
  public String getAlpha() {
	return alpha;
}
public void setAlpha(String alpha) {
	this.alpha = alpha;
}
public String getPassword() {
	return password;
}
public void setPassword(String password) {
	this.password = password;
}
public String getPhoneNum() {
	return phoneNum;
}
public void setPhoneNum(String phoneNum) {
	this.phoneNum = phoneNum;
}
public String getGamma() {
	return gamma;
}
public void setGamma(String gamma) {
	this.gamma = gamma;
}

public String getZeta() {
	return zeta;
}
public void setZeta(String zeta) {
	this.zeta = zeta;
}
public String getEpsilon() {
	return epsilon;
}
public void setEpsilon(String epsilon) {
	this.epsilon = epsilon;
}
}
