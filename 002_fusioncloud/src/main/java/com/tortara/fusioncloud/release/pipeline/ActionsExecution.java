/*
 * Holds the pre- and post-action executions for a stream stage. Both getters create an empty
 * LinkedList when the field is null, while the add methods create an ArrayList, so the list type
 * depends on which method is called first. A setter may store null, and the next getter then
 * replaces it with an empty list.
 */
package com.tortara.fusioncloud.release.pipeline;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActionsExecution {
  
  private List<StreamStageActionExecution> postActionExecutions;
  
  private List<StreamStageActionExecution> preActionExecutions;

  public List<StreamStageActionExecution> getPostActionExecutions() {
    if(postActionExecutions == null)
      postActionExecutions = new LinkedList<StreamStageActionExecution>();
    return postActionExecutions;
  }

  public void setPostActionExecutions(List<StreamStageActionExecution> postActionExecutions) {
    this.postActionExecutions = postActionExecutions;
  }

  public List<StreamStageActionExecution> getPreActionExecutions() {
    if(preActionExecutions == null)
      preActionExecutions = new LinkedList<StreamStageActionExecution>();
    return preActionExecutions;
  }

  public void setPreActionExecutions(List<StreamStageActionExecution> preActionExecutions) {
    this.preActionExecutions = preActionExecutions;
  }
  
  /**
   * If this runs before any getter, the list becomes an ArrayList, and later getters return that
   * same list.
   */
  public void addPostActionExecution(StreamStageActionExecution actionExecution){
    if(postActionExecutions == null){
      postActionExecutions = new ArrayList<>();
    }
    postActionExecutions.add(actionExecution);
  }
  
  /**
   * The getter never returns null, so only the isEmpty test decides the result. Calling this also
   * creates the list as a side effect.
   */
  public boolean hasPostActionExecutions(){
    return getPostActionExecutions() != null && !getPostActionExecutions().isEmpty();
  }
  
  public void addPreActionExecution(StreamStageActionExecution preActionExecution){
    if(preActionExecutions == null){
      preActionExecutions = new ArrayList<>();
    }
    preActionExecutions.add(preActionExecution);
  }
  
  public boolean hasPreActionExecutions(){
    return getPreActionExecutions() != null && !getPreActionExecutions().isEmpty();
  }

}
