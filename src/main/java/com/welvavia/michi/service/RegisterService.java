package com.welvavia.michi.service;

import com.welvavia.michi.acl.bean.ACLAction;
import com.welvavia.michi.annotation.AclAction;
import com.welvavia.michi.application.ActionsClassPackages;
import com.welvavia.michi.bean.ServerInfo;
import com.welvavia.michi.discovery.bean.RegistrationResult;
import com.welvavia.michi.discovery.client.DiscoveryAPIClient;
import com.welvavia.michi.exception.APIClientException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RestController;

/**
 * Servicio para llevar a cabo el registro del API en el servicio de discovery.
 */
@Component
public class RegisterService {
	private Logger logger = LogManager.getLogger(RegisterService.class);
	private final ServerInfo serverInfo;

	@Autowired
	public RegisterService(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	/**
	 * Llevar a cabo el registro de la aplicación en el discovery.
	 * Si ya existe, la operación se ignora (Se considera errorBody "reg1001").
	 */
	@Retryable(
		value = {Exception.class, APIClientException.class},
		maxAttempts = 25,
		backoff = @Backoff(delay = 2000))
	public void register(final Date startupDate) throws Exception {

		// This is set again on every retry attempt.
		this.serverInfo.setStartupTime(startupDate);

		APIClientException exc = null;
		DiscoveryAPIClient discoveryAPIClient = new DiscoveryAPIClient(null);
		logger.debug("Registrando en el discovery: {}. El api {} versión {} , con id {} del enviroment {} y con la URL {}", 
				this.serverInfo.getDiscoveryUrl(), this.serverInfo.getCode(), this.serverInfo.getVersion(), 
				this.serverInfo.getId(), this.serverInfo.getEnvironment(), this.serverInfo.getUrl());
		
		try {
			RegistrationResult result = discoveryAPIClient.register(
					this.serverInfo.getDiscoveryUrl(), 
					this.serverInfo.getId(), 
					this.serverInfo.getEnvironment(), 
					this.serverInfo.getCode(), 
					this.serverInfo.getApiKey(), 
					this.serverInfo.getVersion(),
					this.serverInfo.getUrl());
			logger.debug("Aplicación registrada con el código " + result.getRegistrationCode());
			this.serverInfo.setRegistrationCode(result.getRegistrationCode());
		}
		catch (APIClientException ex) {
			// Hay que continuar con el registro de las acciones.
			logger.error("Se ignora error", ex);
			// The registration error is held so actions are still registered. It is evaluated only
			// at the end.
			exc = ex;
		}

		// Acciones: construir el scanner a utilizar para el recorrido del código,
		// sin los filtros de componentes por defecto.
		final ClassPathScanningCandidateComponentProvider scanner = 
				new ClassPathScanningCandidateComponentProvider(false);

      	// Indicar qué tipo de anotación tienen que tener los componentes que nos interesan.
      	// Usualmente los métodos con las acciones y sus anotaciones (@AclAction) están en 
		// controllers anotados con @Controller o @RestController.
		scanner.addIncludeFilter(new AnnotationTypeFilter(Controller.class));
		scanner.addIncludeFilter(new AnnotationTypeFilter(RestController.class));

		List<ACLAction> aclActionList = new ArrayList<ACLAction>();

		for (String pkg: ActionsClassPackages.packages) {
			// Obtener componentes marcados con @Controller o @RestController.
			for (BeanDefinition beanDefinition: scanner.findCandidateComponents(pkg)) {
				// Obtener las clases de cada tipo de componente.
				Class<?> beanClass = Class.forName(beanDefinition.getBeanClassName());

				// Obtener métodos del controller y agregar los que tienen la anotación de acción.
				Method[] methods = beanClass.getDeclaredMethods();
				if (methods == null ||  methods.length <=0) {
					continue;
				}

				Arrays.stream(methods)
					.filter(m -> m.isAnnotationPresent(AclAction.class))
					.forEach(method -> {
						AclAction aclActionAnnotation = method.getAnnotation(AclAction.class);
						
						// The public action code, compared case-insensitively, is never sent to
						// the discovery.
						if ("public".equalsIgnoreCase(aclActionAnnotation.actionCode())) {
							return;
						}
						
						ACLAction aclAction = new ACLAction();
						aclAction.setCode(getActionCode(aclActionAnnotation));
						aclAction.setName(aclActionAnnotation.description());
						aclActionList.add(aclAction);
					});
			}
		}

		// An empty list skips the call entirely.
		if (!aclActionList.isEmpty())
			discoveryAPIClient.registerActions(this.serverInfo.getDiscoveryUrl(), 
				this.serverInfo.getApiKey() , this.serverInfo.getCode(), aclActionList);
		
		// Un error reg1001 se ignora; cualquier otro error de registro se relanza.
		if (exc != null && !"reg1001".equalsIgnoreCase(exc.getErrorBody().getCode())) {
			throw exc;
		}
	}
	
	/**
	 * This is overridable, letting a subclass change the code sent for each action.
	 */
	protected String getActionCode(AclAction action) {
		return action.actionCode();
	}
	
	/**
	 * Realizar la desconexión de la aplicación del servicio de discovery.
	 */
	public void unregister() {
		logger.debug("Deregistrando la aplicación...");
		DiscoveryAPIClient discoveryAPIClient = new DiscoveryAPIClient(null);
		
		// A failed unregister is only logged and never thrown to the caller.
		try {
			discoveryAPIClient.unregister(
					this.serverInfo.getDiscoveryUrl(), 
					this.serverInfo.getApiKey(), 
					this.serverInfo.getRegistrationCode());
			logger.debug("Aplicación deregistrada!");
		}
		catch (APIClientException ex) {
			logger.warn("No se pudo deregistrar la aplicación!", ex);
		}
	}
}
