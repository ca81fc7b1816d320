/*
 * Publishes ExecutionLog entities at /platform/execution-log using only the CRUD endpoints
 * inherited from AbstractCrudResource, backed by ExecutionLogService, with no endpoints or
 * overrides of its own.
 */
package com.tortara.fusioncloud.platform.rest;

import com.tortara.fusioncloud.platform.core.ExecutionLogService;
import com.tortara.fusioncloud.platform.model.ExecutionLog;
import com.tortara.fusioncloud.rest.AbstractCrudResource;

import io.swagger.annotations.Api;

import javax.ws.rs.Path;

import org.springframework.stereotype.Component;

@Component
@Path("/platform/execution-log")
@Api(value = "/platform/execution-log", tags = { "Platform > Execution Log" })
public class ExecutionLogResource extends AbstractCrudResource<ExecutionLog, ExecutionLogService> {}
