package com.welvavia.michi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indica que la accion de un api/resource debe ser controlada via
 * un acl.
 * <p/>
 * La anotacion debe esta presente para aplicar el control de acceso.
 * <p/>
 * Ejemplo:
 * <p/>
 * &#064;RequestMapping("/api/{resource}")
 * public interface PokemonAPI {
 *
 * &#064;RequestMapping(value = "/findBy", produces = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
 * &#064;AclAction(actionCode = "findBy")
 * public ListWrapper&lt;Pokemon&gt; findBy(@PathVariable("resource") final String resource, @RequestParam Map&lt;String,String&gt; params, final @AccessToken() String accessToken);
 * }
 * <p/>
 * @see ACLControl
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AclAction {
    /**
     * Identificador de la accion o comando. Corresponde a
     * un identificador registrado en el ACL.
     *
     * @return el identificador o 'actionCode'.
     */
    String actionCode();

    /**
     * @return Si el api/endpoint/served-resource pide o no
     * token de usuario o se puede programadamente usar si
     * es que conviene.
     */
    boolean isRequiredAccessToken() default true;

    /**
     * @return la descripcion opcional
     */
    String description() default "";
}
