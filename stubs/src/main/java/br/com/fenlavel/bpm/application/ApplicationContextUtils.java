package br.com.fenlavel.bpm.application;

import br.com.fenlavel.bpm.api.integration.processinstance.ws.legacy.facade.ProcessInstanceWSCompleteFacade;
import br.com.fenlavel.thread.ThreadFactory;
import br.com.fenlavel.workflow.services.FormularioService;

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
			context.registerBean(FormularioService.class);
			context.registerBean(ProcessInstanceWSCompleteFacade.class);
			context.refresh();
		}
		return context;
	}
}
