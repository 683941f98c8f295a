/*
 * Turns an APIExceptionMessageDefinition into an APIException. The error code comes straight from
 * the definition, and the message key is resolved to text through the injected MessageHelper.
 */
package com.welvavia.michi.util;

import com.welvavia.michi.constants.APIExceptionMessageDefinition;
import com.welvavia.michi.exception.APIException;
import com.welvavia.michi.exception.APIExceptionType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class ApiExceptionHelper 
{
    @Autowired
    private MessageHelper helper;
    
    public APIException  createException( APIExceptionType type , APIExceptionMessageDefinition messageAndCode)
    {        
        return new APIException(type, messageAndCode.getCode(), this.helper.getMensaje(messageAndCode.getMessageKey()), true);
    }
    
    /**
     * The args fill the numbered placeholders of the resolved message, so a definition whose text
     * has {0} needs at least one argument here. The overload above resolves the text with no
     * arguments.
     */
    public APIException createException( APIExceptionType type , APIExceptionMessageDefinition messageAndCode , String... args)
    {
        return new APIException(type, messageAndCode.getCode(), this.helper.getMensaje(messageAndCode.getMessageKey(), args),true);
    }
}
