/*
 * Declares an asynchronous request-logging contract. logRequestStart yields a Future of the log
 * entry, and the end, request-data and response-data calls take that Future so they attach to the
 * same entry.
 */
package com.welvavia.michi.service;

import com.welvavia.michi.bean.LogEntry;
import com.welvavia.michi.bean.MichiContext;

import java.time.ZonedDateTime;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface LoggingService {
	public Future<LogEntry> logRequestStart(MichiContext mctx, ZonedDateTime startTime);
	public Future<LogEntry> logRequestEnd(Future<LogEntry> futureLogEntry, MichiContext mctx, ZonedDateTime endTime, String result, String errorCode, String errorMessage);
	public Future<LogEntry> logRequestData(Future<LogEntry> futureLogEntry, MichiContext mctx, HttpServletRequest request);
	public Future<LogEntry> logResponseData(Future<LogEntry> futureLogEntry, MichiContext mctx, HttpServletResponse response);
}
