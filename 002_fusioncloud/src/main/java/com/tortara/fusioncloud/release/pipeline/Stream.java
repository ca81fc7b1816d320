/*
 * Describes a stream in a release pipeline: its name, status, type, order, latest revision number,
 * platform versions and the applications it carries. Application entries live in an
 * AppInfoContainer, whose fields JsonUnwrapped flattens into the stream's JSON.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.tortara.fusioncloud.model.EntityBase;
import com.tortara.fusioncloud.model.enumr.EntityState;

import java.util.HashSet;

public class Stream extends EntityBase {

  private static final long serialVersionUID = 1L;

  private String name;

  private String description;

  private EntityState status;

  /**
   * Stored as given; nothing in this class changes it apart from its setter.
   */
  private Integer latestStreamRevisionNumber;

  private StreamType streamType;

  private Integer streamOrder;

  private PlatformInfo platform;

  @JsonUnwrapped
  private AppInfoContainer appInfo;

  public Stream() {

  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public EntityState getStatus() {
    return status;
  }

  public void setStatus(EntityState status) {
    this.status = status;
  }

  public Integer getLatestStreamRevisionNumber() {
    return latestStreamRevisionNumber;
  }

  public void setLatestStreamRevisionNumber(Integer latestStreamRevisionNumber) {
    this.latestStreamRevisionNumber = latestStreamRevisionNumber;
  }

  public StreamType getStreamType() {
    return streamType;
  }

  public void setStreamType(StreamType streamType) {
    this.streamType = streamType;
  }

  public Integer getStreamOrder() {
    return streamOrder;
  }

  public void setStreamOrder(Integer streamOrder) {
    this.streamOrder = streamOrder;
  }

  public PlatformInfo getPlatform() {
    return platform;
  }

  public void setPlatform(PlatformInfo platform) {
    this.platform = platform;
  }

  public AppInfoContainer getAppInfo() {
    return appInfo;
  }

  public void setAppInfo(AppInfoContainer appInfo) {
    this.appInfo = appInfo;
  }

  public void addApplications(AppInfo appInfo) {
    // Creates the container and then its application set on demand, so the first call works on a
    // stream that has neither. When the set is created here it is a HashSet, so adding an AppInfo
    // equal to one already present leaves the set unchanged.
    if (this.appInfo == null) {
      this.appInfo = new AppInfoContainer();
    }
    if (this.appInfo.getApplications() == null) {
      this.appInfo.setApplications(new HashSet<AppInfo>());
    }
    this.appInfo.getApplications().add(appInfo);
  }

}
