package exemplos;

import br.com.fenlavel.workflow.etapa.grid.business.GridManager;
import br.com.fenlavel.workflow.etapa.grid.business.InstanciaGrid;

import com.fenlavel.workflow.Integracao;

import db.DB;
import db.MultiIdioma;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

/**
 * The workflow server's part for an integration step: IntegracaoExemplo [SMTP port, 3025 by
 * default]. It sets the database up, approves the step of process 1, handing in the rows of the
 * step's ITENS grid, and prints what the step's integration class (PedidoAprovado) did; its mail
 * goes to the SMTP server on localhost.
 */
public class IntegracaoExemplo {

	public static void main(String[] args) throws SQLException {
		DB db = BancoExemplo.prepara();
		db.executa("INSERT INTO WF_PARAMETRO VALUES (1, 'Fenlavel', 'localhost', 'workflow@fenlavel.com', 'workflow@fenlavel.com', ?,"
				+ " 'NONE', 'workflow@fenlavel.com', 'admin@fenlavel.com', 'N', '')", Short.valueOf(args.length > 0 ? args[0] : "3025"));
		db.executa("INSERT INTO WF_ETAPA VALUES (10, 1, 'Aprovacao do pedido', ?, NULL)", PedidoAprovado.class.getName());
		db.executa("INSERT INTO WF_PROCESSO (COD_FORM, NOM_LOGIN_INICIADOR) VALUES (10, 'ana')");
		db.executa("INSERT INTO WF_PROCESSO_ETAPA (COD_PROCESSO, COD_ETAPA, COD_CICLO, STATUS) VALUES (1, 1, 1, 'A')");
		try (Connection erp = db.connectIntegracao("erp"); Statement st = erp.createStatement()) {
			st.execute("CREATE TABLE CLIENTE (NOME VARCHAR(100), LIMITE DECIMAL(12, 2))");
			st.execute("INSERT INTO CLIENTE VALUES ('Ana', 5000)");
		}

		MultiIdioma idioma = new MultiIdioma();
		idioma.carregaAtravesDoNovoMultiIdioma("pt_BR", "pt_BR");
		Integracao integracao = new Integracao(1, 1, 1, 1L, idioma, db, "CLIENTE=Ana;VALOR=1200;EMAIL=ana@cliente.com", "", "P", "",
				"T_PEDIDO");
		integracao.setGridManagers(List.of(new GridManager(new InstanciaGrid("ITENS"), List.of(
				Map.<String, Object>of("PRODUTO", "Cadeira", "QTD", 4), Map.<String, Object>of("PRODUTO", "Mesa", "QTD", 1)))));
		String resultado = integracao.executa();
		System.out.println("Resultado da integracao: " + resultado);
		db.Fecha();
	}
}
