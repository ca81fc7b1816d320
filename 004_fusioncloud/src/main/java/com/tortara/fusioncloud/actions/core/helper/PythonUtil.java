package com.tortara.fusioncloud.actions.core.helper;

import com.tortara.fusioncloud.model.MySTStudioConfiguration;

import java.util.Enumeration;
import java.util.Properties;

import org.python.core.Py;
import org.python.core.PyDictionary;
import org.python.core.PyString;
import org.python.util.PythonInterpreter;

/**
 * Utilities for working in Python/Java context.
 */
public final class PythonUtil {
    private PythonUtil() {
    }

    /**
     * Takes a configuration and jython interpreter and converts the configuration's properties into a Python dict,
     * with accessors getProperty, setProperty and removeProperty.
     *
     * @param configuration   Configuration to digest.
     * @param interpreter Python interpreter.
     * @return The converted dictionary representation of the properties, with explicit accessors.
     */
    public static PyDictionary convertPropertiesToCustomDictionary(MySTStudioConfiguration configuration, PythonInterpreter interpreter) {
        // CustomDict keeps its Properties as a class attribute, so every CustomDict instance in
        // this interpreter shares it. Each call redefines CustomDict and JavaProperties in the
        // interpreter.
        Properties properties = configuration.getProperties();

        // Define the dictionary class that the properties are copied into.
        interpreter.exec(
            "class CustomDict(dict):\n"
                + "    from java.util import Properties\n"
                + "    properties = Properties()\n"
                + "    def getProperty(self, key):\n"
                + "        if key in self:\n"
                + "            return self[key]\n"
                + "        else:\n"
                + "            return None\n"
                + "    def setProperty(self, key, value):\n"
                + "        self[key] = value\n"
                + "        self.properties.setProperty(key, value)\n"
                + "    def removeProperty(self, key):\n"
                + "        if key in self:\n"
                + "            del self[key]\n"
                + "            self.properties.remove(key)\n"
                + "    def __setitem__(self, key, value):\n"
                + "        super(CustomDict,self).__setitem__(key, value)\n"
                + "        self.properties.setProperty(key, value)\n"
                + "    def setConfiguration(self, configuration):\n"
                + "        self.configuration = configuration\n"
                + "\n"
                + "class JavaProperties:\n"
                + "    def __init__(self, properties_str):\n"
                + "        self.properties_str = properties_str\n"
                + "    def getProperties(self):\n"
                + "        import java.util, java.io\n"
                + "        p = java.util.Properties()\n"
                + "        p.load(java.io.StringReader(self.properties_str))\n"
                + "        return p"
        );

        // The direct cast works because CustomDict subclasses dict.
        PyDictionary dictionary = (PyDictionary) interpreter.eval("CustomDict()");

        Enumeration<Object> enumeration = properties.keys();

        while (enumeration.hasMoreElements()) {
            // Keys are cast to String, so a non-String key throws ClassCastException.
            String propKey = (String) enumeration.nextElement();
            String propValue = properties.getProperty(propKey);

            dictionary.__setitem__(new PyString(propKey), new PyString(propValue));
        }

        // Add the Configuration as a accessible item

        dictionary.invoke("setConfiguration", Py.java2py(configuration));

        return dictionary;
    }
}
