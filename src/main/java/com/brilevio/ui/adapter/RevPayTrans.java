/*
 * Plain holder for five revenue-related text fields, set and read through getters and setters,
 * with a bracketed toString listing every field.
 */
package com.brilevio.ui.adapter;

public class RevPayTrans {

	private String AgencyHead;
	private String RevCode;
	private String RevName;
	private String OrcRev;
	private String AgencyOrcRevName;
	
	public String getAgencyHead() {
		return AgencyHead;
	}
	public void setAgencyHead(String agencyHead) {
		AgencyHead = agencyHead;
	}
	public String getRevCode() {
		return RevCode;
	}
	public void setRevCode(String revCode) {
		RevCode = revCode;
	}
	public String getRevName() {
		return RevName;
	}
	public void setRevName(String revName) {
		RevName = revName;
	}
	public String getOrcRev() {
		return OrcRev;
	}
	public void setOrcRev(String orcRev) {
		OrcRev = orcRev;
	}
	public String getAgencyOrcRevName() {
		return AgencyOrcRevName;
	}
	public void setAgencyOrcRevName(String agencyOrcRevName) {
		AgencyOrcRevName = agencyOrcRevName;
	}
	@Override
	public String toString() {
		// Prints every field as name=value, so a null field shows as "null".
		return "[AgencyHead=" + AgencyHead + ", RevCode="
				+ RevCode + ", RevName=" + RevName
				+ ", OrcRev=" + OrcRev + ", AgencyOrcRevName=" + AgencyOrcRevName
				+ "]";
	}
	
}
