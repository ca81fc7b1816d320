/*
 * Lists four kinds of pipeline action: CI job, shell, pre-validation and HTTP callout.
 */
package com.tortara.fusioncloud.release.pipeline;

public enum ActionType {
  CI_JOB,
  SHELL,
  PRE_VALIDATION,
  HTTP_CALLOUT;
}
