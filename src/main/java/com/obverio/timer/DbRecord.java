/*
 * Lets generic code read and write any record as a table name plus numbered, named, typed fields.
 */
package com.obverio.timer;

public interface DbRecord
{
    public int getConfigDataCount();
    
    public String getDBName();
	
	public String getFieldName(int fieldIndex);
	
	public int  getJsonType(int fieldIndex);
	
	public Object getFieldValue(int fieldIndex);
	
	public void setFieldValue(int fieldIndex, Object value);
}
