/*
 * Holds a set of Property values for a stream and offers a static equality check between two
 * snapshots. compare returns 0 when both snapshots hold the same property names with equal
 * resolved values, or when both are null, and -1 otherwise. It never returns a positive number, so
 * it works as an equality test rather than an ordering.
 */
package com.tortara.fusioncloud.release.pipeline;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.tortara.fusioncloud.metadata.model.Property;
import com.tortara.fusioncloud.model.EntityBase;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class StreamModelSnapshot extends EntityBase {

  private static final long serialVersionUID = 1L;

  private Set<Property> properties;

  public StreamModelSnapshot() {

  }

  public Set<Property> getProperties() {
    if (properties == null) {
      properties = new HashSet<Property>();
    }
    return properties;
  }

  public void setProperties(Set<Property> properties) {
    this.properties = properties;
  }

  public void addProperties(Property property) {
    getProperties().add(property);
  }
  
  public static int compare(StreamModelSnapshot first, StreamModelSnapshot second) {
    
    if(first==null && second==null) {
      return 0;
    } else if((first==null && second!=null) || (first!=null && second==null)) {
      return -1;
    }
    
    int otherSMSPropertiesSize = second.getProperties()!=null?second.getProperties().size():0;
    int currentSMSPropertiesSize= first.getProperties()!=null?first.getProperties().size():0;
      
    if(otherSMSPropertiesSize!=currentSMSPropertiesSize) {
      return -1;
    }
    
    // Indexes the first snapshot's properties by name; Maps.uniqueIndex throws
    // IllegalArgumentException if two of them share a name. Example: first a=1, b=2 and second
    // a=1, b=3 have equal sizes but fail on b, giving -1; resolved values are compared
    // null-safely.
    Map<String, Property> map = Maps.uniqueIndex(first.getProperties(), new Function<Property, String>() {
        @Override
        public String apply(Property from) {
          return from.getName();
        }
      }
    );
    for(Property otherStreamModelProperty:  second.getProperties()) {
        Property currentStreamModelProperty = map.get(otherStreamModelProperty.getName());
        if(currentStreamModelProperty==null || !StringUtils.equals(currentStreamModelProperty.getResolvedValue(), otherStreamModelProperty.getResolvedValue())) {
          return -1;
        }
    }
    
    return 0;
    
  }

}
