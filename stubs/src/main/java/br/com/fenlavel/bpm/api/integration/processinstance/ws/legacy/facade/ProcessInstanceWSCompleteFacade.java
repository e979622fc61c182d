package br.com.fenlavel.bpm.api.integration.processinstance.ws.legacy.facade;

import beans.TipoModelagem;
import br.com.fenlavel.workflow.WebServicesWorkflow;
import db.HSFactory;

/**
 * Stand-in of the workflow server's step completion for diagram-modelled processes
 * (DIAGRAMA_WEB_V1), working in the thread's HSFactory session.
 */
public class ProcessInstanceWSCompleteFacade {

	public String complete(Long processInstanceId, Long activityInstanceId, Long cycle, String login, String password,
			String action, String fieldValues) {
		return WebServicesWorkflow.executaEtapa(HSFactory.getCurrentSession(), TipoModelagem.DIAGRAMA_WEB_V1.name(),
				processInstanceId.intValue(), activityInstanceId.intValue(), cycle.intValue(), login, fieldValues, action);
	}
}
