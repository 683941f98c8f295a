/*
 * Resolves message keys against the injected ResourceBundleMessageSource. It always passes
 * Locale.ROOT, so the request's locale plays no part in which text is chosen.
 */
package com.welvavia.michi.util;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Service;

@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class MessageHelper
{
    @Autowired
    private ResourceBundleMessageSource resourceBundle;

    public ResourceBundleMessageSource getResourceBundle()
    {
        return resourceBundle;
    }

    public void setResourceBundle(ResourceBundleMessageSource resourceBundle)
    {
        this.resourceBundle = resourceBundle;
    }

    /**
     * No arguments are supplied for substitution. An unknown key makes getMessage throw
     * NoSuchMessageException.
     */
    public String getMensaje(String key)
    {
        return this.getResourceBundle().getMessage(key, null, Locale.ROOT);
    }
    
    /**
     * Arguments replace {0}, {1} and so on, in order.
     */
    public String getMensaje(String key , String... argumentos)
    {
        return this.getResourceBundle().getMessage(key, argumentos, Locale.ROOT);
    }
}
