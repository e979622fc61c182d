/*
 * Contract for reading and replacing a single base path string.
 */
package com.fenlavel.tecnologia.configuration;

public interface BasePathLoader {

	public String getBasePath();

	public void setBasePath(String basePath);

}
