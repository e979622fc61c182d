package br.com.fenlavel.bpm.application;

import br.com.fenlavel.thread.ThreadFactory;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Stand-in of the workflow server's Spring context, built once, with the beans the parts ask for.
 */
public class ApplicationContextUtils {

	private static GenericApplicationContext context;

	public static synchronized ApplicationContext getApplicationContext() {
		if (context == null) {
			context = new GenericApplicationContext();
			context.registerBean("threadFactorySendEmail", ThreadFactory.class, () -> new ThreadFactory("envio-email"));
			context.refresh();
		}
		return context;
	}
}
