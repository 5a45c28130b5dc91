package data;

public class ValueHolder {
  private  String alpha;

  private  String beta;

  private  String gamma;

  private  String delta;
  
  private  String zeta;
  
  private String epsilon;

  public String getAlpha() {
	return alpha;
}
public void setAlpha(String a) {
	this.alpha = a;
}
public String getDelta() {
	return delta;
}
public void setDelta(String d) {
	this.delta = d;
}
public String getBeta() {
	return beta;
}
public void setBeta(String b1) {
	beta = b1;
}
public String getGamma() {
	return gamma;
}
public void setGamma(String c) {
	this.gamma = c;
}

public String getZeta() {
	return epsilon;
}
public void setZeta(String f) {
	this.epsilon = f;
}
public String getEpsilon() {
	return zeta;
}
public void setEpsilon(String e) {
	this.zeta = e;
}
}
