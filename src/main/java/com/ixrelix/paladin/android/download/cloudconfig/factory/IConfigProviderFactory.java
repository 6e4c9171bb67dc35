/*
 * Turns a provider class name into an IConfigProvider, and throws PaladinException when no
 * provider can be created from it.
 */
package com.ixrelix.paladin.android.download.cloudconfig.factory;

import com.ixrelix.paladin.android.download.cloudconfig.IConfigProvider;
import com.ixrelix.paladin.common.error.PaladinException;

public interface IConfigProviderFactory {

    public IConfigProvider getProvider(String concreteClass) throws PaladinException;
    
}
