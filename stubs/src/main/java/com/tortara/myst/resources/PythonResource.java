/*
 * Stand-in for the engine's PythonResource (com.tortara.myst.resources), a named Python script
 * file. The engine is not part of this build; this holder is written for real.
 */
package com.tortara.myst.resources;

import java.io.File;

/**
 * A Python script file under a name.
 */
public class PythonResource {

    private final String name;
    private final File file;

    public PythonResource(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
