/*
 * Test service whose executa returns a text built from the action of its IntegracaoVO and does
 * nothing else.
 */
package com.fenlavel.externalrunner;

import com.fenlavel.workflow.face.IntegracaoFace;
import com.fenlavel.workflow.vo.IntegracaoVO;

public class ExternalRunnerTeste implements IntegracaoFace {

	public String executa(IntegracaoVO ivo) {
		return "0|external runner " + ivo.getAcao();
	}
}
