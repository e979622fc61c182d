package beans;

/**
 * Stand-in of the workflow server's form modelling types; a form without one (null) is a legacy
 * form.
 */
public enum TipoModelagem {
	DIAGRAMA_WEB_V1
}
