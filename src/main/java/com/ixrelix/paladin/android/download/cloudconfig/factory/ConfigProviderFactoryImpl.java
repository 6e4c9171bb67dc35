/*
 * Builds a config provider by reflection. The simple class name is appended to the provider
 * package, that class is loaded, and it is instantiated through its public no-argument
 * constructor. Any failure becomes a PaladinException that names the input: an unknown class, a
 * missing constructor, or a class that is not an IConfigProvider.
 */
package com.ixrelix.paladin.android.download.cloudconfig.factory;

import com.ixrelix.paladin.android.download.cloudconfig.IConfigProvider;
import com.ixrelix.paladin.common.error.PaladinException;

import java.lang.reflect.Constructor;

public class ConfigProviderFactoryImpl implements IConfigProviderFactory {

    public static final String packageName = "com.ixrelix.paladin.android.download.cloudconfig.provider";

    @Override
    public IConfigProvider getProvider(String concreteClass) throws PaladinException {
        try {
            // For example, "StoredConfigProvider" resolves to
            // com.ixrelix.paladin.android.download.cloudconfig.provider.StoredConfigProvider.
            Class<?> clazz = Class.forName(packageName + "." + concreteClass);
            Constructor<?> ctor = clazz.getConstructor();
            return (IConfigProvider) ctor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            throw new PaladinException("Invalid class name [ " + concreteClass + " ]");
        }
    }
}
