/*
 * Accumulates the payload of a process action: the action string, a list of field values, and a
 * list of grid command maps. The constructor starts both lists empty so that `geraPadroes`,
 * `geraValoresGrid` and `atualizarValoresGrid` can append to them in any order. Each grid call
 * appends one new single-key map, so two calls for the same grid give two entries rather than one
 * merged list. `SalvaProcesso` passes this object to the save route, where Gson turns it into
 * JSON.
 */
package com.fenlavel.workflow.cadastros.rotas.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

public class DadosProcesso {
	private String action;
	
	private List<DadosValoresInstanciaProcesso> values;
	
	private List<Map<String, List<DadosGridCommand>>> datagridCommands;
	
	private static final Logger logger = Logger.getLogger(DadosProcesso.class);

	public DadosProcesso(String action) {
		this.action = action;
		
		// The lists start empty rather than null, so the populate methods can append before any
		// setter runs.
		datagridCommands = new ArrayList<Map<String, List<DadosGridCommand>>>();
		values = new ArrayList<DadosValoresInstanciaProcesso>();
	}
	
	/**
	 * Popula valores padrão do BusinessData
	 * 
	 * @param campos
	 */
	public void geraPadroes(Map<String, String> campos) {
		// Each map entry becomes one value entry, in the map's iteration order; calling again
		// appends rather than replacing.
		campos.forEach((k, m) -> {
			logger.debug("key=" + k + " value="+ m);
		    
		    values.add(new DadosValoresInstanciaProcesso(k, m));
		});
	}
	
	/**
	 * Popula linhas a serem adicionadas ao grid.
	 * 
	 * @param nomeGrid
	 * @param valoresGrid
	 */
	public void geraValoresGrid(String nomeGrid, List<Map<String, Object>> valoresGrid) {
		// `geraValoresGrid("itens", [{a=1},{a=2}])` appends `{"itens": [cmd(add values {a=1}),
		// cmd(add values {a=2})]}`; an empty list still appends the grid with no rows.
		Map<String, List<DadosGridCommand>> dataGridComands = new HashMap<String, List<DadosGridCommand>>();
		
		List<DadosGridCommand> valoresDatagridCommand = new ArrayList<DadosGridCommand>();
		
		valoresGrid.forEach(map -> {
			DadosGridCommand gridCommand = new DadosGridCommand();
			DadosGridAddCommand gridAddComand = new DadosGridAddCommand();
			
			logger.debug("map=" + map);
			gridAddComand.setValues(map);
			logger.debug("gridAddComand=" + gridAddComand);
			gridCommand.setAdd(gridAddComand);
			logger.debug("gridCommand=" + gridCommand);
			valoresDatagridCommand.add(gridCommand);
		});
		
		dataGridComands.put(nomeGrid, valoresDatagridCommand);
		logger.debug("dataGridComands=" + dataGridComands);
		
		datagridCommands.add(dataGridComands);
		
	}
	
	/**
	 * Popula linhas a serem atualizadas no grid.
	 * 
	 * @param nomeGrid
	 * @param valoresGrid
	 */
	public void atualizarValoresGrid(String nomeGrid, Map<String, Map<String, Object>> valoresGrid) {
		Map<String, List<DadosGridCommand>> dataGridComands = new HashMap<String, List<DadosGridCommand>>();
		
		List<DadosGridCommand> valoresDadosGridUpdateCommand = new ArrayList<DadosGridCommand>();
		
		// Each key becomes a row id: `{"7": {qtd=3}}` becomes one command whose update has id "7"
		// and values `{qtd=3}`.
		for(Entry<String, Map<String, Object>> dadosGrid : valoresGrid.entrySet()) {
			DadosGridCommand gridCommand = new DadosGridCommand();
			
			DadosGridUpdateCommand gridUpdateCommand = new DadosGridUpdateCommand();
			
			logger.debug("id = " + dadosGrid.getKey());
			
			gridUpdateCommand.setId(dadosGrid.getKey());					
			logger.debug("values = " + dadosGrid.getValue());
			
			gridUpdateCommand.setValues(dadosGrid.getValue());
			
			gridCommand.setUpdate(gridUpdateCommand);
			
			logger.debug("gridCommand = " + gridCommand);
			
			valoresDadosGridUpdateCommand.add(gridCommand);
		}
		
		dataGridComands.put(nomeGrid, valoresDadosGridUpdateCommand);
		logger.debug("dataGridComands=" + dataGridComands);
		
		datagridCommands.add(dataGridComands);
	}
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Returns the field itself, so adding to the returned list changes the payload.
	 */
	public List<DadosValoresInstanciaProcesso> getValues() {
		return values;
	}

	public void setValues(List<DadosValoresInstanciaProcesso> values) {
		this.values = values;
	}

	public List<Map<String, List<DadosGridCommand>>> getDatagridCommands() {
		return datagridCommands;
	}

	public void setDatagridCommands(List<Map<String, List<DadosGridCommand>>> datagridCommands) {
		this.datagridCommands = datagridCommands;
	}

}
