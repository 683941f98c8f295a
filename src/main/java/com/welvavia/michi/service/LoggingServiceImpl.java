/*
 * Sends each request's log records to a remote logging API through a new LoggingAPIClient built
 * from the context's tracking info. logRequestStart creates the entry. The end, request-data and
 * response-data methods each wait up to 30 seconds on its future and send their record under that
 * entry's call id. logRequestStart, logRequestEnd and logRequestData are marked @Async;
 * logResponseData is not. Failures are caught and logged, never thrown, and the returned future
 * then carries whatever entry the method last held.
 */
package com.welvavia.michi.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvavia.michi.bean.LogEntry;
import com.welvavia.michi.bean.MichiContext;
import com.welvavia.michi.bean.ServerInfo;
import com.welvavia.michi.exception.APIClientException;
import com.welvavia.michi.logging.client.LoggingAPIClient;
import com.welvavia.michi.util.LoggingUtil;

import java.time.ZonedDateTime;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;

@Service
public class LoggingServiceImpl implements LoggingService {
	private Logger logger = LogManager.getLogger(LoggingServiceImpl.class);
	
	@Autowired
	private ServerInfo serverInfo;

	@Override
	@Async
	public Future<LogEntry> logRequestStart(MichiContext mctx, ZonedDateTime startTime) {
		// The client is built per call from the tracking info, so its calls carry that request's
		// identifiers.
		LoggingAPIClient lac = new LoggingAPIClient(mctx.getTrackingInfo());
		LogEntry lentry = null;
		try {
			// If requestStart throws APIClientException, lentry stays null. The returned future
			// then holds null, which the three later methods check before using the call id.
			lentry = lac.requestStart(
					serverInfo.getId(),
					"TODO-OBTENER",
					this.serverInfo.getCode(), 
					"SET-END",
					mctx.getAclActionCode(), 
					startTime, 
					"HTTP-REST", 
					mctx.getTrackingInfo().getCallId(), 
					mctx.getTrackingInfo().getCallerId(), 
					mctx.getTrackingInfo().getTrackingNo(), 
					mctx.getTrackingInfo().getSessionId(), 
					mctx.getTrackingInfo().getUserId(), 
					mctx.getTrackingInfo().getDeviceId(), 
					mctx.getTrackingInfo().getCustomID01(), 
					mctx.getTrackingInfo().getCustomID02(), 
					mctx.getTrackingInfo().getCustomID03()
			);
		} catch (APIClientException e) {
			logger.error("Can't LOG request-start");
		}
		// Under @Async, Spring hands the caller its own future, which completes with this
		// AsyncResult's value once the method finishes.
		return new AsyncResult<>(lentry);
	}

	@Override
	@Async
	public Future<LogEntry> logRequestEnd(Future<LogEntry> futureLogEntry , MichiContext mctx, ZonedDateTime endTime,
			String result, String errorCode, String errorMessage) {
		LoggingAPIClient lac = new LoggingAPIClient(mctx.getTrackingInfo());
		LogEntry lentry = null;
		try {
			// This blocks for at most 30 seconds waiting for the start entry. A timeout or failure,
			// or a start that could not be logged, is logged and the method yields null.
			lentry = futureLogEntry.get(30, TimeUnit.SECONDS);
			if (lentry == null) {
				logger.error("Can't LOG request-end. LENTRY is NULL.");
				return new AsyncResult<>(null);
			}
			// The returned entry replaces the start entry. If requestEnd throws, lentry still
			// holds the start entry, so the future carries that instead of null. The caller API
			// code is null when the context has no caller.
			lentry = lac.requestEnd(
					lentry.getCallId(), 
					endTime, 
					result, 
					errorCode, 
					errorMessage,  
					"TODO-OBTENER", 
					mctx.getCaller() != null ? mctx.getCaller().getApiCode() : null, 
					mctx.getTrackingInfo().getSessionId(), 
					mctx.getTrackingInfo().getUserId(), 
					mctx.getTrackingInfo().getDeviceId(), 
					mctx.getTrackingInfo().getCustomID01(), 
					mctx.getTrackingInfo().getCustomID02(), 
					mctx.getTrackingInfo().getCustomID03()
			);
		} catch (InterruptedException | ExecutionException | TimeoutException | APIClientException e1) {
			logger.error("Can't LOG request-end", e1);
		}
		return new AsyncResult<>(lentry);
	}

	@Override
	@Async
	public Future<LogEntry> logRequestData(Future<LogEntry> futureLogEntry, MichiContext mctx,
			HttpServletRequest request) {
		LoggingAPIClient lac = new LoggingAPIClient(mctx.getTrackingInfo());
		LogEntry lentry = null;
		try {
			// This is the same bounded wait as in logRequestEnd. A timeout or failure leaves
			// lentry null.
			lentry = futureLogEntry.get(30, TimeUnit.SECONDS);
			if (lentry == null) {
				logger.error("Can't ATTACH request data. LENTRY is NULL.");
				return new AsyncResult<>(null);
			}
			// A new ObjectMapper is built on each call to serialize the request representation to
			// JSON.
			lentry = lac.attachRequest(lentry.getCallId(), 
					new ObjectMapper().writeValueAsString(
							LoggingUtil.getRequestRepresentation(request))
			);
		} catch (InterruptedException | ExecutionException | TimeoutException | APIClientException | JsonProcessingException e1) {
			logger.error("Can't ATTACH request data", e1);
		}
		return new AsyncResult<>(lentry);
		
	}

	@Override
	public Future<LogEntry> logResponseData(Future<LogEntry> futureLogEntry, MichiContext mctx,
			HttpServletResponse response) {
		LoggingAPIClient lac = new LoggingAPIClient(mctx.getTrackingInfo());
		LogEntry lentry = null;
		try {
			lentry = futureLogEntry.get(30, TimeUnit.SECONDS);
			// A null entry means logRequestStart could not log, so nothing is attached and the
			// result stays null.
			if (lentry == null) {
				logger.error("Can't ATTACH request data. LENTRY is NULL.");
				
			} else {
				// The response representation is serialized to JSON with a new ObjectMapper and
				// attached under the start entry's call id.
				lentry = lac.attachResponse(lentry.getCallId(), 
						new ObjectMapper().writeValueAsString(
								LoggingUtil.getResponseRepresentation(response)
						)
				);
			}
			
		} catch (InterruptedException | ExecutionException | TimeoutException | APIClientException | JsonProcessingException e1) {
			logger.error("Can't ATTACH request data", e1);
		}
		// The future is already complete when returned, because the work ran synchronously.
		return new AsyncResult<>(lentry);
	}
}
