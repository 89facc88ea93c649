/*
 * Holds one ad's type code and two id strings, filled in by AdConfigParser.
 */
package app.scan.model;

public class AdInfo {
    public int type;
    public String appId;
    public String adId;
}
