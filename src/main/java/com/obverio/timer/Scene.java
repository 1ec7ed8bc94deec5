/*
 * Holds one scene record whose columns are read and written by index through the DbRecord methods,
 * with fieldNames giving the column names in index order. updateFrom merges another scene into
 * this one and reports whether anything differed, handling operationState one way for local
 * changes and another for incoming ones. copyFrom and clone produce copies whose string fields are
 * new instances.
 */
package com.obverio.timer;

import com.obverio.application.ObveRioApplication;
import com.obverio.log.XmlStringUtils;

public class Scene implements DbRecord, Cloneable{
		
	/**
	 * Position i here must match case i in getFieldValue, setFieldValue and getJsonType, and
	 * getConfigDataCount reports this length, so adding a column means extending all four
	 * together.
	 */
	public static String []fieldNames = {"userName", "figureType", "sceneName", "sn", "operationState"};
	private int figureType;
	private String sceneName;
	private String sn;
	private String userName;
	private int sceneIndex;
	private int operationState = 0;
	
	public Scene()
	{
		figureType = 0;
		sceneName = ObveRioApplication.unknownText;
		sn = "";
		userName = "default_user";
		sceneIndex = 0;
		operationState = 0;
	}
	
	public int getFigureType() {
		return figureType;
	}
	public void setFigureType(int figureType) {
		this.figureType = figureType;
	}
	/**
	 * Overwrites every field, including sceneIndex and operationState, and reports nothing about
	 * what differed, unlike updateFrom.
	 */
	public void copyFrom(Scene source)
	{
		figureType = source.figureType;
		sceneName = new String (source.sceneName);
		sn = new String(source.sn);
		userName = new String(source.getUserName());
		sceneIndex = source.sceneIndex;
		operationState = source.getOperationState();
	}
	public void setSceneName(String sceneName) {
		if (sceneName != null)
			this.sceneName = new String (sceneName);
		
	}
	/**
	 * Returns true if any compared field differed. Example: a local update that changes only sn
	 * while the state is 0 leaves state 3 and returns true; a remote update with equal fields but
	 * source state 2 against 0 takes state 2 and also returns true.
	 */
	public boolean updateFrom(Scene source, boolean localUpdate)
	{
		boolean bUpdate = false;
		
		if (figureType != source.figureType)
		{
			figureType = source.figureType;
			bUpdate = true;
		}
		if (sn.equals(source.sn) == false)
		{
			sn = new String(source.sn);
			bUpdate = true;
		}
		if (sceneName.equals(source.sceneName) == false)
		{
			sceneName = new String(source.sceneName);
			bUpdate = true;
		}
		if (userName.equals(source.userName) == false)
		{
			userName = new String(source.userName);
			bUpdate = true;
		}
		
		if (localUpdate)
		{
			// sceneIndex is taken only on local updates and never counts as a change by itself.
			sceneIndex = source.sceneIndex;
			// after a local change, state 1 is kept and any other state becomes 3
			if (bUpdate)
			{
				if (operationState != 1)
					operationState = 3;
			}
		}
		else
		{
			// Incoming updates adopt the source's state, and a differing state alone makes the
			// result true.
			if (operationState != source.operationState)
			{
				operationState = source.operationState;
				bUpdate = true;
			}
		}
		return bUpdate;
	}
	public String getSceneName() {
		// The stored name comes back with invalid XML characters removed, whereas getFieldValue(2)
		// hands out the stored value as it is.
		return XmlStringUtils.removeInvalidXmlChars(sceneName);
	}
	public void setSn(String sn) {
		if (sn != null)
			this.sn = new String (sn);
	}
	public void setSceneIndex(int sceneIndex) {
		this.sceneIndex = sceneIndex;
	}
	public String getSn() {
		return sn;
	}
	/**
	 * A null user name becomes empty here, whereas a null sceneName or sn leaves the old value in
	 * place.
	 */
	public void setUserName(String userName) {
		if (userName != null) 
			this.userName = new String (userName);
		else
			this.userName = "";
	}
	/**
	 * A shallow copy from Object.clone with the three strings replaced by new instances; on
	 * CloneNotSupportedException the trace is printed and null is returned.
	 */
	@Override
	public Object clone()
	{
		Object ret = null;
		try{
			ret = super.clone();
			((Scene)ret).sceneName = new String(sceneName);
			((Scene)ret).sn = new String(sn);
			((Scene)ret).userName = new String(userName);
		}
		catch (CloneNotSupportedException e){
			e.printStackTrace();
		}
		return  ret;
	}
	
	public String getUserName() {
		return userName;
	}
	public int getSceneIndex() {
		return sceneIndex;
	}
	public int getOperationState() {
		return operationState;
	}
		
	@Override
	public int getConfigDataCount() {
		return fieldNames.length;
	}
	@Override
	public String getDBName() {
		return "Scene";
	}
	@Override
	public String getFieldName(int index) {
		// Indexes at or beyond the array length yield unknown.
		return index < fieldNames.length? fieldNames[index]: "unknown";
	}
	@Override
	public Object getFieldValue(int index) {
		Object result;
		// Any index other than 0 to 3 falls to the default, so index 4 and anything above it map
		// to operationState.
		switch(index)
		{
		case 0:
			result = (Object)userName;
			break;
		case 1:
			result = (Object)figureType;
			break;
		case 2:
			result = (Object)sceneName;
			break;
		case 3:
			result = (Object)sn;
			break;
		default:
			result = (Object)operationState;
			break;			
		}
		return result;
	}
	// type codes: 2 for strings, 0 for integers
	@Override
	public int getJsonType(int index) {
		int result;
		switch(index)
		{
		case 0:
		case 2:
		case 3:
			result = 2;
			break;
		case 1:
			result = 0;
			break;
		default:
			result = 0;
			break;			
		}
		return result;
	}
	/**
	 * Values must be boxed as getFieldValue returns them: String for 0, 2 and 3, Integer for 1 and
	 * the default; another type such as Long throws ClassCastException.
	 */
	@Override
	public void setFieldValue(int index, Object value) {
		switch(index)
		{
		case 0:
			setUserName((String)value);
			break;
		case 1:
			setFigureType((Integer)value);
			break;
		case 2:
			setSceneName((String)value);
			break;
		case 3:
			setSn((String)value);
			break;
		default:
			setOperationState((Integer)value);
			break;			
		}
		
	}

	public void setOperationState(int operationState) {
		this.operationState = operationState;
	}
	
	

}
