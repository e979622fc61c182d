package exemplos;

import br.com.fenlavel.workflow.email.EmailMessage;

import com.fenlavel.workflow.face.IntegracaoFace;
import com.fenlavel.workflow.vo.IntegracaoVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * An example integration class, the approve class of the example step: it reads the form's fields
 * and the rows of its ITENS grid, looks the customer's credit limit up in the "erp" database and
 * mails the customer.
 */
public class PedidoAprovado implements IntegracaoFace {

	public String executa(IntegracaoVO ivo) {
		Map campos = ivo.getMapCamposFormulario();
		String cliente = (String) campos.get("CLIENTE");
		String limite;
		StringBuilder itens = new StringBuilder();
		try {
			for (Map<String, Object> linha : ivo.getDadosModeloGrid("ITENS")) {
				itens.append(itens.length() > 0 ? ", " : "").append(linha.get("QTD")).append(" x ").append(linha.get("PRODUTO"));
			}
		} catch (Exception e) {
			return "1|" + e.getMessage();
		}
		ivo.setConexao("erp");
		try (Connection conexao = ivo.getConexao();
				PreparedStatement ps = conexao.prepareStatement("SELECT LIMITE FROM CLIENTE WHERE NOME = ?")) {
			ps.setString(1, cliente);
			try (ResultSet rs = ps.executeQuery()) {
				limite = rs.next() ? rs.getString(1) : "sem cadastro";
			}
		} catch (SQLException e) {
			return "1|" + e.getMessage();
		}
		String texto = "Pedido de " + cliente + " no valor de " + campos.get("VALOR") + " (" + itens + ") aprovado (limite " + limite + ")";
		String envio = ivo.enviaEmailMessage(new EmailMessage("Processo " + ivo.getCodProcesso() + ": pedido aprovado", texto,
				ivo.getDesFrom(), List.of((String) campos.get("EMAIL")), false));
		return "0|" + texto + "; e-mail para " + campos.get("EMAIL") + ": " + envio;
	}
}
