/*
 * Intercepts Spring MVC handler calls to build a per-request MichiContext, enforce ACL access and
 * log each request. preHandle resolves the method's @AclAction code, builds the context, starts
 * request logging when enabled, checks access, copies tracking fields into the Log4j
 * ThreadContext, and stores the context and log Future as request attributes. afterCompletion
 * reads that Future back to log the end of the request and its request and response data, then
 * clears the ThreadContext keys. preHandle must therefore run first for logging to find its entry.
 */
package com.welvavia.michi.interceptor;

import com.welvavia.michi.annotation.AclAction;
import com.welvavia.michi.bean.ACLControl;
import com.welvavia.michi.bean.LogEntry;
import com.welvavia.michi.bean.MichiConfiguration;
import com.welvavia.michi.bean.MichiContext;
import com.welvavia.michi.bean.ServerInfo;
import com.welvavia.michi.exception.APIException;
import com.welvavia.michi.exception.APIExceptionType;
import com.welvavia.michi.service.LoggingService;
import com.welvavia.michi.util.MichiContextHelper;

import java.time.ZonedDateTime;
import java.util.concurrent.Future;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class MichiInterceptor extends HandlerInterceptorAdapter {
	private Logger logger = LogManager.getLogger(MichiInterceptor.class);
	
	/**
	 * Optional bean, used only when michiConfiguration reports logging as enabled.
	 */
	@Autowired(required = false)
	private LoggingService loggingService;
	
	@Autowired
	private ServerInfo serverInfo;
			
	@Autowired
	private ACLControl aclControl;
		
	@Autowired
	ServletContext servletContext;
	
	@Autowired
	private MichiConfiguration michiConfiguration;
	
	 @Override
	 public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		logger.info("executing preHandle : "+request.getRequestURI());
		
		
		// Assumes the handler is a controller method; the annotation is looked up on its Java
		// method.
		HandlerMethod method = (HandlerMethod) handler;
		AclAction aclAction = AnnotationUtils.findAnnotation(method.getMethod(), AclAction.class);
		// Throws before the context is built when @AclAction is missing, so aclAction is non-null
		// from here on.
		String actionCode =  getAccionCode(aclAction, method);

		MichiContext mctx = MichiContextHelper.getFromRequest(
				request, 
				aclAction.isRequiredAccessToken(),
				this.serverInfo
		);
			
		
		
		// Set before the asynchronous request-start, which logs it.
		mctx.setAclActionCode(actionCode);
		Future<LogEntry> logRequestStartEntry = null;
		if (this.michiConfiguration.isEnabledLogging())
			logRequestStartEntry = this.loggingService.logRequestStart(mctx, ZonedDateTime.now());
		
		APIException apiEx =null;
		
		
		try {
			// The register-api action skips access computation and caller syncing. For any other
			// code an APIException from computeAccess is held, so the ThreadContext and logging
			// are still set up.
			if(!actionCode.equals("register-api")) {
			this.aclControl.computeAccess(mctx);
			
				// A caller API code already in the tracking info wins and is copied onto the
				// caller. Otherwise the caller's own code, if there is a caller, fills the
				// tracking info.
				if (mctx.getTrackingInfo().getCallerApiCode() != null && mctx.getCaller() != null ) {
					mctx.getCaller().setApiCode(mctx.getTrackingInfo().getCallerApiCode());
				} else {
					if (mctx.getCaller()!=null) {
						mctx.getTrackingInfo().setCallerApiCode(mctx.getCaller().getApiCode());
					}
				}
			}
			
		} catch (APIException e) {
			apiEx =e;
		}
        
        // Null tracking values become empty strings, so all eight keys are always set and later
        // removed in afterCompletion.
        ThreadContext.put("call", mctx.getTrackingInfo().getCallId() != null ? mctx.getTrackingInfo().getCallId(): "");
  	    ThreadContext.put("tracking", mctx.getTrackingInfo().getTrackingNo() !=null ? mctx.getTrackingInfo().getTrackingNo(): "");
  		ThreadContext.put("device", mctx.getTrackingInfo().getDeviceId() !=null ? mctx.getTrackingInfo().getDeviceId(): "");
  		ThreadContext.put("session", mctx.getTrackingInfo().getSessionId()  != null ? mctx.getTrackingInfo().getSessionId(): "");
  		ThreadContext.put("user", mctx.getTrackingInfo().getUserId() != null ? mctx.getTrackingInfo().getUserId(): "");
  		ThreadContext.put("custom01", mctx.getTrackingInfo().getCustomID01() != null ? mctx.getTrackingInfo().getCustomID01(): "");
  		ThreadContext.put("custom02", mctx.getTrackingInfo().getCustomID02() != null ? mctx.getTrackingInfo().getCustomID02(): "");
  		ThreadContext.put("custom03", mctx.getTrackingInfo().getCustomID03() != null ? mctx.getTrackingInfo().getCustomID03(): "");
  		
		request.setAttribute("com.welvavia.michi.ctx", mctx);
		if (this.michiConfiguration.isEnabledLogging())
			request.setAttribute("com.welvavia.michi.logentry.future", logRequestStartEntry);
		// Spring does not call afterCompletion for an interceptor whose preHandle throws, so it is
		// called here to log the failure and clear the ThreadContext before rethrowing.
		if (apiEx != null) {
		  this.afterCompletion(request, response, handler, apiEx);			
		  throw apiEx;
		}
				 		
		return true;
	 }
	 
	/**
	 * Returns the annotation's actionCode, or throws a SECURITY APIException with code spd1010
	 * naming the method when the annotation is absent.
	 */
	protected String getAccionCode(AclAction aclAction, HandlerMethod method) throws APIException {
		if(aclAction==null)
			throw new APIException(APIExceptionType.SECURITY,"spd1010",String.format("El método [%s] no tiene la anotación @AclAction",method.getMethod().getName()));
		return aclAction.actionCode();
	}



	@Override
	@SuppressWarnings("unchecked")
	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		if (this.michiConfiguration.isEnabledLogging()) {
			// Stays g1000 unless the error is an APIException, whose own code and message replace
			// it; for any other exception only its message is taken.
			String errorCode = "g1000";
			String errorMessage = null;
			// A null ex falls back to the exception stored under com.welvavia.michi.ex, if any.
			Throwable tex = ex == null ? (Throwable)request.getAttribute("com.welvavia.michi.ex") : ex;
			
			if (tex instanceof APIException) {
				APIException aex = (APIException)tex;
				errorCode = aex.getCode();
				errorMessage = aex.getMessage();
				
			} else if (tex != null) {
				errorMessage = tex.getMessage();
			}
			
			MichiContext mctx = MichiContext.getContext(request);
			// Hay que esperar a que se haya obtenido el id de la entrada de logging
			Object lentryObj = request.getAttribute("com.welvavia.michi.logentry.future");
			// The same Future goes to all three logging calls, tying them to the entry started in
			// preHandle. If the attribute is missing or is not a Future, only an error is logged.
			if (lentryObj != null && lentryObj instanceof Future<?>) {
				this.loggingService.logRequestEnd((Future<LogEntry>)lentryObj, 
						mctx,
						ZonedDateTime.now(), 
						String.valueOf(response.getStatus()),
						errorCode,
						errorMessage
					);
				
				this.loggingService.logRequestData((Future<LogEntry>)lentryObj, mctx, request);
				this.loggingService.logResponseData((Future<LogEntry>)lentryObj, mctx, response);
			} else {
				logger.error(String.format("lentry is null in request or its type is invalid [%s]", 
						lentryObj != null ? lentryObj.getClass().toGenericString() : "null!"));
			}
		}
		
		// Removal runs whether or not logging is enabled, so a pooled thread does not carry this
		// request's values into the next one.
		ThreadContext.remove("call");
		ThreadContext.remove("tracking");
		ThreadContext.remove("device");
		ThreadContext.remove("session");
		ThreadContext.remove("user");
		ThreadContext.remove("custom01");
		ThreadContext.remove("custom02");
		ThreadContext.remove("custom03");
	}
}
