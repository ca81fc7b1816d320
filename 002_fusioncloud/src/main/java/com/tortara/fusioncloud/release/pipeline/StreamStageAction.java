package com.tortara.fusioncloud.release.pipeline;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Ties an {@link Action} to a stream stage: the phase it runs in, its place in that phase and
 * whether it is enabled. Natural order is by order, nulls last.
 */
public class StreamStageAction implements Serializable, Comparable<StreamStageAction> {

    private static final long serialVersionUID = 1L;

    private static final Comparator<Integer> ORDERING = Comparator.nullsLast(Comparator.<Integer>naturalOrder());

    private Action action;
    private StreamStageActionPhase phase;
    private Integer order;
    private boolean enabled;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * The id of the action, or null when no action is set.
     */
    @JsonIgnore
    public String getActionId() {
        return action == null ? null : action.getId();
    }

    public StreamStageActionPhase getPhase() {
        return phase;
    }

    public void setPhase(StreamStageActionPhase phase) {
        this.phase = phase;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int compareTo(StreamStageAction other) {
        return ORDERING.compare(order, other.order);
    }
}
