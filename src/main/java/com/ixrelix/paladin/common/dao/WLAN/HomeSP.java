package com.ixrelix.paladin.common.dao.WLAN;

import java.util.LinkedHashSet;
import java.util.Set;

public class HomeSP {
	private String fdqn = null;
	private String friendlyName = null;
	private Set<String> roamingConsortiumOI = new LinkedHashSet<String>();

	public void setRoamingConsortiumOI(String oi) {
		roamingConsortiumOI.add(oi);
	}

    /**
     * @return the fdqn
     */
    public String getFdqn() {
        return fdqn;
    }

    /**
     * @return the friendlyName
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * @return the roamingConsortiumOI
     */
    public Set<String> getRoamingConsortiumOI() {
        return roamingConsortiumOI;
    }

    /**
     * @param fdqn the fdqn to set
     */
    public void setFdqn(String fdqn) {
        this.fdqn = fdqn;
    }

    /**
     * @param friendlyName the friendlyName to set
     */
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

}
