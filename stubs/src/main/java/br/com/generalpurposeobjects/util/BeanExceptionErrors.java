package br.com.generalpurposeobjects.util;

/**
 * Stand-in of the workflow server's bean error exception.
 */
public class BeanExceptionErrors extends Exception {

	private static final long serialVersionUID = 1L;
}
