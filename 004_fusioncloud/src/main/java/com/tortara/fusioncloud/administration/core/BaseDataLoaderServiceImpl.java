package com.tortara.fusioncloud.administration.core;

import com.tortara.fusioncloud.common.json.ObjectMapperFactory;
import com.tortara.fusioncloud.core.BasicCrudBusinessService;
import com.tortara.fusioncloud.exception.common.DataException;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.util.ClassUtils;

/**
 * Base service class for data loader services.
 *
 */
@Deprecated
public abstract class BaseDataLoaderServiceImpl implements DataLoaderService {
    private static final Logger logger = LoggerFactory.getLogger(BaseDataLoaderServiceImpl.class);

    @Autowired
    private Set<BasicCrudBusinessService<?>> businessServices;

    @Autowired
    protected TaskExecutor executor;

    private Map<Class<?>, BasicCrudBusinessService<?>> businessServiceMap;

    /**
     * Maps each model class to its service, using the first type argument of the service's direct
     * generic superclass (of the class behind a proxy). A superclass that is not parameterized
     * fails the cast. If two services share a model, only the last one seen is kept.
     */
    private void prepareBusinessServiceMap() {
        businessServiceMap = new HashMap<>();

        for (BasicCrudBusinessService<?> businessService: businessServices) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Class<?> modelClass = (Class) ((ParameterizedType) ClassUtils.getUserClass(businessService)
                .getGenericSuperclass()).getActualTypeArguments()[0];

            businessServiceMap.put(modelClass, businessService);
        }
    }

    @SuppressWarnings("unchecked")
    protected final <M> M persistModel(M model) {
        // The map is built lazily on first use, not at injection.
        if (businessServiceMap == null) {
            prepareBusinessServiceMap();
        }

        // Lookup uses the model's exact runtime class, so a subclass or proxy finds no service and
        // null is returned.
        BasicCrudBusinessService<M> businessService = (BasicCrudBusinessService<M>) businessServiceMap
            .get(model.getClass());

        if (businessService != null) {
            return businessService.create(model);
        }

        return null;
    }

    protected final <M> M persistModel(Class<M> modelClass, String jsonModel) {
        M model;

        // Unreadable JSON is logged and yields null rather than an exception.
        try {
            model = ObjectMapperFactory.getMapperInstance().readValue(jsonModel, modelClass);
        } catch (Exception e) {
            logger.error("Unable to read and unmarshall JSON model", e);
            return null;
        }

        return persistModel(model);
    }

    /**
     * Use reflection to ask the model for an ID value.
     * If this can't find the ID, it'll throw a {@linkplain DataException}
     *
     * @param model Bean with an ID field.
     * @return ID of the persistent entity.
     */
    protected String getId(Object model) {
        try {
            // The result is cast to String, so a non-String ID also ends up as MYST3006.
            return (String) model.getClass().getMethod("getId").invoke(model);
        } catch (Exception e) {
            throw new DataException("MYST3006", e, "Failed to get ID from model via reflection", null);
        }
    }
}
