/*
 * Holds a level name and id and converts them into a SiftDTO, with levelId becoming the id and
 * levelGradeName the name; no other fields are set.
 */
package cn.com.belterix.clover.manager.dto;

public class LevelSiftDTO {

	private String levelGradeName;
	private String levelId;
	public String getLevelGradeName() {
		return levelGradeName;
	}
	public void setLevelGradeName(String levelGradeName) {
		this.levelGradeName = levelGradeName;
	}
	public String getLevelId() {
		return levelId;
	}
	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}
	
	public SiftDTO toTrans(){
		SiftDTO c = new SiftDTO();
		c.setId(levelId);
		c.setName(levelGradeName);
		return c;
	}
}
