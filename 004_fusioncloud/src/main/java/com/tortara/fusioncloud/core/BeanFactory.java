package com.tortara.fusioncloud.core;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the beans of the running Spring context, for objects that are created with
 * new (event observers, factories) and so cannot be injected. The context is set once Spring has
 * created this bean; a lookup before that fails with NullPointerException.
 */
@Component
public class BeanFactory implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        BeanFactory.applicationContext = context;
    }

    /**
     * Returns the single bean of the given type.
     */
    public static <T> T getBean(Class<T> beanClass) {
        return applicationContext.getBean(beanClass);
    }

    /**
     * Returns the bean with the given name.
     */
    public static Object getBean(String beanName) {
        return applicationContext.getBean(beanName);
    }
}
