/*
 * Defines a persisted product entry: a Component of the PRODUCT type that belongs to one
 * ProductCheck and carries a display name and its own enable flag. The name can arrive through the
 * generic setValue hook. generateXML writes the entry as a SAX product element holding an optional
 * name element, followed by whatever the Component base emits. The named queries fetch entries by
 * id, by owning check through the productCheck_id join column, or all at once.
 */
package com.ixrelix.paladin.common.dao.syscheck;

import com.ixrelix.paladin.common.dao.Component;
import com.ixrelix.paladin.common.dao.RemediationAction;
import com.ixrelix.paladin.common.dao.device.Device;
import com.ixrelix.paladin.common.dao.organization.Organization;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import org.xml.sax.ContentHandler;
import org.xml.sax.helpers.AttributesImpl;

@Entity
@NamedQueries({
    // Each ProductCheck filter compares against the id of the owning check, so an entry whose
    // productCheck is null never matches them.
    @NamedQuery(name = "Product.findById", query = "from Product product where product.id = :id"),
    @NamedQuery(name = "Product.findByProductCheck", query = "from Product product where product.productCheck.id = :productCheckId"),
    @NamedQuery(name = "Product.countByProductCheck", query = "select count(key) from Product product where product.productCheck.id = :productCheckId"),
    @NamedQuery(name = "Product.findAll", query = "from Product product")
})
public class Product extends Component {

    private static final long serialVersionUID = 5619340818155734011L;
    
    // Defaults to FALSE, and ProductCheck.generateXML skips every entry whose flag is false; it
    // unboxes the value there, so it must not be set to null.
    private Boolean mEnableProduct = Boolean.FALSE;
    private String mName;
    private ProductCheck productCheck;

    public Product() {
        super(Component.COMPONENT_TYPE.PRODUCT);
    }

    public Product(String name, Set<RemediationAction> remediationActions, Boolean enabled, ProductCheck productCheck) {
        // The enabled argument goes to the Component constructor; mEnableProduct keeps its FALSE
        // default until setEnableProduct is called.
        super(Component.COMPONENT_TYPE.PRODUCT, enabled, remediationActions);
        this.mName = name;
        this.productCheck = productCheck;
    }

    @Override
    public void setValue(final String identifier, final String value) {
        super.setValue(identifier, value);
        // The base class sees every identifier first; only name additionally updates mName here,
        // and a null identifier throws at the equals call.
        if (identifier.equals("name")) {
            this.setName(value);
        }
    }

    @Override
    @Transient
    public void generateXML(final String version, final Organization organization, final Device device,
        final String OS, final ContentHandler contentHandler) throws Exception {

        final AttributesImpl atts = new AttributesImpl();
        atts.clear();
        // Elements use an empty namespace URI and local name with only the qualified name set, and
        // the one empty attribute list is reused for every start tag.
        contentHandler.startElement("", "", "product", atts);

        // A null name leaves out the name element entirely, so consumers must treat it as
        // optional.
        if (getName() != null) {
            contentHandler.startElement("", "", "name", atts);
            contentHandler.characters(getName().toCharArray(), 0, getName().toCharArray().length);
            contentHandler.endElement("", "", "name");
        }

        // The base content is nested after the name and before the closing product tag, so this
        // call must stay between them for the element to close around it.
        super.generateXML(version, organization, device, OS, contentHandler);

        contentHandler.endElement("", "", "product");
    }

    /**
     * @return the mEnableProduct
     */
    public Boolean getEnableProduct() {
        return mEnableProduct;
    }

    /**
     * @return the mName
     */
    public String getName() {
        return mName;
    }

    /**
     * @return the productCheck
     */
    @ManyToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(name = "productCheck_id")
    public ProductCheck getProductCheck() {
        // Mapped with persist cascade, so saving a new Product with an unsaved ProductCheck also
        // inserts the check; this side owns the productCheck_id column that ProductCheck's
        // mappedBy collection reads.
        return productCheck;
    }

    /**
     * @param enableProduct the mEnableProduct to set
     */
    public void setEnableProduct(final Boolean enableProduct) {
        this.mEnableProduct = enableProduct;
    }

    /**
     * @param name the mName to set
     */
    public void setName(final String name) {
        this.mName = name;
    }

    /**
     * @param productCheck the productCheck to set
     */
    public void setProductCheck(final ProductCheck productCheck) {
        this.productCheck = productCheck;
    }

}
