/*
 * Spring REST controller used as a test fixture for the michi layer. Its four endpoints cover an
 * ACL action that needs no access token, the same action failing through ApiExceptionHelper, an
 * action that leaves isRequiredAccessToken unset, and a method with no @AclAction. Spring injects
 * MichiContext and ApiExceptionHelper.
 */
package com.welvavia.michi.web;

import com.welvavia.michi.annotation.AclAction;
import com.welvavia.michi.bean.MichiContext;
import com.welvavia.michi.constants.APIExceptionMessageDefinition;
import com.welvavia.michi.exception.APIException;
import com.welvavia.michi.exception.APIExceptionType;
import com.welvavia.michi.util.ApiExceptionHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A controller of an API built on michi, with its own actions and errors.
 */
@RestController
public class EchoController {

    /**
     * ECO pairs code eco1000 with the bundle key error.eco, which ApiExceptionHelper is given
     * together with the code.
     */
    enum Errores implements APIExceptionMessageDefinition {
        ECO("eco1000", "error.eco");

        private final String code;
        private final String messageKey;

        Errores(String code, String messageKey) {
            this.code = code;
            this.messageKey = messageKey;
        }

        public String getCode() {
            return code;
        }

        public String getMessageKey() {
            return messageKey;
        }
    }

    @Autowired
    private MichiContext context;

    @Autowired
    private ApiExceptionHelper exceptionHelper;

    @RequestMapping("/echo")
    @AclAction(actionCode = "echo", isRequiredAccessToken = false, description = "Eco")
    public String echo() {
        // Answers the caller API key as it is held in the context's tracking info.
        return context.getTrackingInfo().getCallerApiKey();
    }

    @RequestMapping("/echo-error")
    @AclAction(actionCode = "echo", isRequiredAccessToken = false)
    public String echoError() throws APIException {
        // The exception is of type APPLICATION, so MichiExceptionHandler answers it with 400 and
        // code eco1000.
        throw exceptionHelper.createException(APIExceptionType.APPLICATION, Errores.ECO, "hola");
    }

    @RequestMapping("/secret")
    @AclAction(actionCode = "secret")
    public String secret() {
        return "secret";
    }

    @RequestMapping("/unannotated")
    public String unannotated() {
        return "unannotated";
    }
}
