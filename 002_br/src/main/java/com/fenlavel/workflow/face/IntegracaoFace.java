/*
 * Declares a single method that takes an IntegracaoVO and returns a String.
 */
package com.fenlavel.workflow.face;

import com.fenlavel.workflow.vo.IntegracaoVO;

public interface IntegracaoFace {
     public String executa(IntegracaoVO ivo);
}
