/*
 * Groups products and remediation actions under one generated id, with an optional Offline record
 * linked back to it. generateXML emits a productCheck element that holds a products element with
 * the enabled entries, followed by the remediation actions written through PaladinUtil. The
 * products, remediation actions and Offline are each mapped by a productCheck property on the
 * other side, so that side owns the link and must be set for a child to be stored against this
 * check.
 */
package com.ixrelix.paladin.common.dao.syscheck;

import com.ixrelix.paladin.common.PaladinUtil;
import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class ProductCheck extends AbstractEntity {

    private static final long serialVersionUID = 1494677511989530850L;
    
    /**
     * Stays null until the row is inserted, since the id comes from a database identity column.
     */
    private Integer mId = null;
    /**
     * LinkedHashSet keeps insertion order in memory; once loaded, the products mapping orders them
     * by name instead.
     */
    private Set<Product> mProducts = new LinkedHashSet<Product>();
    private Set<RemediationAction> mRemediationActions = new LinkedHashSet<RemediationAction>();
    private Offline mOffline = null;

    public ProductCheck() {

    }

    public ProductCheck(final Set<Product> products,
                            final Set<RemediationAction> remediationActions) {
        
        // The given sets are stored as the same references, and a null products set would make
        // generateXML throw when it loops.
        this.mProducts = products;
        this.mRemediationActions = remediationActions;
    }

    @Transient
    public void generateXML(final String version, final Organization organization, final Device device,
        final String OS, final ContentHandler contentHandler) throws Exception {

        final AttributesImpl atts = new AttributesImpl();
        atts.clear();
        contentHandler.startElement("", "", "productCheck", atts);

        contentHandler.startElement("", "", "products", atts);
        for (Product product : this.getProducts()) {
            // Null entries and entries whose enable flag is false are left out, but the
            // surrounding products element is still written, so a check with none yields an empty
            // products element.
            if (product != null && product.getEnableProduct()) {
                product.generateXML(version, organization, device, OS, contentHandler);
            }
        }
        contentHandler.endElement("", "", "products");

        // Remediation actions come after the products and inside productCheck, so this call must
        // stay before the closing tag.
        PaladinUtil.generateXMLForRemediationActions(version, organization, device, OS, contentHandler, mRemediationActions);

        contentHandler.endElement("", "", "productCheck");
    }

    /**
     * @return the mId
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Override
    public Integer getId() {
        return mId;
    }

    /**
     * @return the mProducts
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productCheck")
    @OrderBy(value = "name")
    public Set<Product> getProducts() {
        // Cascade ALL carries persist, merge and remove to every product, but adding to this set
        // alone does not fill Product's productCheck_id column.
        return mProducts;
    }

    /**
     * @return the mRemediationActions
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "productCheck", orphanRemoval=true)
    public Set<RemediationAction> getRemediationActions() {
        // With orphanRemoval, an action taken out of this set is deleted when the change is
        // flushed.
        return mRemediationActions;
    }

    /**
     * @param id the mId to set
     */
    public void setId(final Integer id) {
        this.mId = id;
    }

    /**
     * @param products the mProducts to set
     */
    public void setProducts(final Set<Product> products) {
        this.mProducts = products;
    }

    /**
     * @param remediationActions the mRemediationActions to set
     */
    public void setRemediationActions(final Set<RemediationAction> remediationActions) {
        this.mRemediationActions = remediationActions;
    }

    @OneToOne(cascade = CascadeType.ALL, mappedBy = "productCheck")
    public Offline getOffline() {
        // Offline holds the foreign key; cascade ALL saves and removes it along with this check.
        return mOffline;
    }

    public void setOffline(Offline offline) {
        this.mOffline = offline;
    }
}
