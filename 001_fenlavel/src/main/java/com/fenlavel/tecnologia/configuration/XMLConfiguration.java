/*
 * Abstract subtype of BasePathConfiguration that adds no members of its own.
 */
package com.fenlavel.tecnologia.configuration;

public abstract class XMLConfiguration extends BasePathConfiguration {
}
