/*
 * Holds the fields parsed from one revision-query response; the setters convert the update flag
 * and the serial number from their text form.
 */
package elrilix.cultraview.com.update;

public class UpdataInfo
{
	private String url;
	private String description;
	/**
	 * Stays null until setUpdateFlag is called, so callers that unbox it need the response to
	 * include is_new_revision.
	 */
	private Boolean updateFlag;
	private int serialNo;
	private String releaseTime;
	private String version;
	public String getReleaseTime()
	{
		return releaseTime;
	}
	public void setReleaseTime(String strreleaseTime)
	{
		this.releaseTime = strreleaseTime;
	}
	
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}	
	public String getDescription() 
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}

	public Boolean getUpdateFlag() 
	{
		return updateFlag;
	}
	public void setUpdateFlag(String strFlag)
	{
		// Only "true" in any letter case sets the flag; any other text, including "yes" or "1",
		// clears it.
		if(strFlag.equalsIgnoreCase("true"))
		{
			updateFlag = true;
		}
		else
		{
			updateFlag = false;
		}
	}
	
	public int getSerialNo() 
	{
		return serialNo;
	}
	public void  setSerialNo(String strSerialNo)
	{
		// Throws NumberFormatException for non-numeric text, and the exception propagates out of
		// the parser to its caller.
		serialNo = Integer.parseInt(strSerialNo);
	}		

	public String  getVersion() 
	{
		return version;
	}
	public void  setVersion( String strVersion)
	{
		version=strVersion;
	}
}
