package com.fenlavel.workflow.vo;

import br.com.generalpurposeobjects.util.BeanExceptionErrors;
import br.com.fenlavel.util.exceptions.geracaoTabela.ModeloMapeamentoException;
import br.com.fenlavel.workflow.email.EmailMessage;
import br.com.fenlavel.workflow.etapa.grid.business.GridManager;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.function.Supplier;

import lombok.Setter;

/**
 * Recebe os dados gerados pela etapa da integração.
 *
 */
public class IntegracaoVO {

	/**
	 * String fields start empty, so their getters return "" and not null until a setter stores
	 * another value.
	 */
	private String sDesEmail = "";
	private String subject = "";
	private String codProcesso = "";
	private String codEtapa = "";
	private String codCiclo = "";
	private String codForm = "";
	private String codUsuarioIniciador = "";
	private String codUsuarioEtapa = "";
	private String datData = "";
	private String datFinalizacao = "";
	private String sSenhaAutenticacao = "";
	private String sIdeAutenticacao = "";
	private String status = "";
	private String sDesMailHost = "";
	private String sDesFrom = "";
	private String sDesReply = "";
	private String sAcao = "";

	/**
	 * Destinatários do e-mail que será enviado
	 */
	private Vector sDesTo = new Vector();

	/**
	 * Null until setIntegracaoConexaoVO is called. The connection and email methods below use it
	 * without a null check.
	 */
	private IntegracaoConexaoVO integracaoConexaoVO = null;
	/**
	 * parâmetro que recebe o nome da tabela do form.
	 */
	private String sNomeTabelaModelo = "";

	/**
	 * Set through the Lombok-generated setter and read lazily by
	 * getMapCamposFormularioDataISO8601.
	 */
	@Setter
	private Supplier<Map> camposFormularioFormatado;

	/**
	 * Set through the Lombok-generated setter and read lazily by getMapCamposFormulario.
	 */
	@Setter
	private Supplier<Map> camposFormularioLegado;

	/**
	 * Seta o objeto IntegracaoConexaoVO para realizar conexões.
	 *
	 * @param integracaoConexaoVO ConnexaoVO
	 */
	public void setIntegracaoConexaoVO(IntegracaoConexaoVO integracaoConexaoVO) {
		this.integracaoConexaoVO = integracaoConexaoVO;
	}

	/**
	 * E-mail do remetente
	 *
	 * @return String
	 */
	public String getDesFrom() {
		return sDesFrom;
	}

	/**
	 * E-mail do remetente
	 *
	 * @param desFrom String
	 */
	public void setDesFrom(String desFrom) {
		this.sDesFrom = desFrom;
	}

	/**
	 * Parâmetro q recebe o Host do e-mail.
	 *
	 * @return String
	 */
	public String getDesMailHost() {
		return sDesMailHost;
	}

	/**
	 * Parâmetro q recebe o Host do e-mail.
	 *
	 * @param desMailHost String
	 */
	public void setDesMailHost(String desMailHost) {
		this.sDesMailHost = desMailHost;
	}

	/**
	 * E-mail do reply
	 *
	 * @return String
	 */
	public String getDesReply() {
		return sDesReply;
	}

	/**
	 * E-mail do reply
	 *
	 * @param desReply String
	 */
	public void setDesReply(String desReply) {
		this.sDesReply = desReply;
	}

	/**
	 * @return Retorna o código do ciclo.
	 */
	public String getCodCiclo() {
		return codCiclo;
	}

	/**
	 * @param codCiclo O código do ciclo a ser definido.
	 */
	public void setCodCiclo(String codCiclo) {
		this.codCiclo = codCiclo;
	}

	/**
	 * Retorna o código da etapa.
	 */
	public String getCodEtapa() {
		return codEtapa;
	}

	/**
	 * Determina o código da etapa.
	 */
	public void setCodEtapa(String codEtapa) {
		this.codEtapa = codEtapa;
	}

	/**
	 * Retorna o nome da tabela de modelo desta integração.
	 */
	public String getNomeTabelaModelo() {
		return sNomeTabelaModelo;
	}

	/**
	 * Determina o nome da tabela do modelo para esta integração
	 */
	public void setNomeTabelaModelo(String sNomeTabelaModelo) {
		this.sNomeTabelaModelo = sNomeTabelaModelo;
	}

	/**
	 * Retorna o código do form.
	 */
	public String getCodForm() {
		return codForm;
	}

	/**
	 * Determina o código do form.
	 */
	public void setCodForm(String codForm) {
		this.codForm = codForm;
	}

	/**
	 * Busca o código do processo.
	 *
	 * @return codProcesso A String
	 */
	public String getCodProcesso() {
		return codProcesso;
	}

	/**
	 * Determina o código do processo.
	 *
	 * @param codProcesso The codProcesso to set
	 */
	public void setCodProcesso(String codProcesso) {
		this.codProcesso = codProcesso;
	}

	/**
	 * Retorna o código do usuário atual na etapa.
	 *
	 * @return codUsuarioEtapa A String
	 */
	public String getCodUsuarioEtapa() {
		return codUsuarioEtapa;
	}

	/**
	 * Determina o usuário vinculado a etapa.
	 *
	 * @param codUsuarioEtapa The codUsuarioEtapa to set
	 */
	public void setCodUsuarioEtapa(String codUsuarioEtapa) {
		this.codUsuarioEtapa = codUsuarioEtapa;
	}

	/**
	 * Retorna o código do usuário iniciador.
	 *
	 * @return codUsuarioIniciador A String
	 */
	public String getCodUsuarioIniciador() {
		return codUsuarioIniciador;
	}

	/**
	 * Determina o código do usuário inicializador.
	 *
	 * @param codUsuarioIniciador The codUsuarioIniciador TO set
	 */
	public void setCodUsuarioIniciador(String codUsuarioIniciador) {
		this.codUsuarioIniciador = codUsuarioIniciador;
	}

	/**
	 * Retorna a data de sistema do Workflow.
	 *
	 * @return datData A String
	 */
	public String getDatData() {
		return datData;
	}

	/**
	 * Determina a data do sistema Workflow.
	 *
	 * @param datData The datData to set
	 */
	public void setDatData(String datData) {
		this.datData = datData;
	}

	/**
	 * Retorna a data de finalização da etapa.
	 *
	 * @return datFinalizacao A String
	 */
	public String getDatFinalizacao() {
		return datFinalizacao;
	}

	/**
	 * Determina a data de finalização da etapa.
	 *
	 * @param datFinalizacao The datFinalizacao to Set
	 */
	public void setDatFinalizacao(String datFinalizacao) {
		this.datFinalizacao = datFinalizacao;
	}

	private Map mapCamposFormulario = null;

	/**
	 * Retorna os campos do formulário, carregados na primeira chamada.
	 */
	public Map getMapCamposFormulario() {
		// Lazy cache: the supplier runs on the first call only. If it returns null, it runs again
		// on the next call. camposFormularioLegado must be set before the first call, or a
		// NullPointerException follows.
		if (Objects.isNull(mapCamposFormulario)) {
			mapCamposFormulario = camposFormularioLegado.get();
		}
		return mapCamposFormulario;
	}

	/**
	 * @return Retorna o status.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status O status a ser definido.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return Retorna a ação do workflow para encaminhamento.
	 */
	public String getAcao() {
		return sAcao;
	}

	/**
	 * @param sAcao
	 *            O sAcao a ser definido.
	 */
	public void setAcao(String sAcao) {
		this.sAcao = sAcao;
	}

	/**
	 * Obtêm uma conexão com o banco de origem.
	 */
	public Connection getConexao() {
		// Returns null when the connection cannot be opened, because
		// IntegracaoConexaoVO.getConexao catches the error.
		return integracaoConexaoVO.getConexao();
	}

	/**
	 * Determina a configuração da conexão com base no nome do banco.
	 *
	 * @param sBanco nome do banco
	 */
	public void setConexao(String sBanco) {
		// Changes the configuration held by integracaoConexaoVO, so it affects every later
		// getConexao call that goes through it.
		integracaoConexaoVO.setConexao(sBanco);
	}

	/**
	 * @deprecated Não deve ser utilizado.
	 */
	@Deprecated
	public void fecharConexao() {
		integracaoConexaoVO.fecharConexao();
	}

	/**
	 * Retorna os destinos no encaminhamento do email.
	 */
	public Vector getDesTo() {
		// Returns the internal Vector, so adding to it changes who the deprecated enviaEmail sends
		// to.
		return sDesTo;
	}

	/**
	 * Determina os destintarios do email.
	 */
	public void setDesTo(Vector desTo) {
		// Stores the given Vector itself, not a copy. Later changes by the caller change the
		// recipients, and null is passed on as is.
		this.sDesTo = desTo;
	}

	/**
	 * Determina a senha utilizada na autenticação.
	 */
	public void setSenhaAutenticacao(String sSenhaAutenticacao) {
		// In this class this value is read only by the deprecated enviaEmail. enviaEmailMessage
		// takes credentials as arguments instead.
		this.sSenhaAutenticacao = sSenhaAutenticacao;
	}

	/**
	 * Determina o usuário para autenticação.
	 */
	public void setIdeAutenticacao(String sIdeAutenticacao) {
		this.sIdeAutenticacao = sIdeAutenticacao;
	}

	/**
	 * Seta o assunto do email.
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Seta o texto de descrição na edição do email.
	 */
	public void setDescricaoEmail(String sDesEmail) {
		this.sDesEmail = sDesEmail;
	}

	/**
	 * Envia email.
	 *
	 * @deprecated Não deve ser utilizado.
	 */
	@Deprecated
	public String enviaEmail() {
		return integracaoConexaoVO.enviaEmail(this.sDesMailHost, this.sDesFrom, this.sDesReply, this.sDesTo,
				this.subject, this.sDesEmail, this.sIdeAutenticacao, this.sSenhaAutenticacao);
	}

    /**
     * Envia EmailMessage.
     * Sem autenticação definida
     *
     * @see IntegracaoVO#enviaEmailMessage(EmailMessage, String, String)
     *
     */
    public String enviaEmailMessage(EmailMessage emailMessage) {
        // No credentials: null user and password are passed down.
        return integracaoConexaoVO.enviaEmailMessage(emailMessage);
    }

    /**
     * Envia EmailMessage.
     * Definir a autenticação que será usada
     */
    public String enviaEmailMessage(EmailMessage emailMessage, String user, String pass) {
        return integracaoConexaoVO.enviaEmailMessage(emailMessage, user, pass);
    }

	@Setter
	private List<GridManager> gridManagers;


	/**
	 * Returns the data of the first GridManager whose grid id equals idGrid. Returns null when
	 * gridManagers was never set or nothing matches, so callers must handle null.
	 */
	public List<Map<String, Object>> getDadosModeloGrid(String idGrid, Integer firstResult, Integer pageSize) throws RemoteException, ModeloMapeamentoException, BeanExceptionErrors {
		if(gridManagers!=null){
			for(GridManager gridManager:gridManagers){
				if(gridManager.getInstanciaGrid().getIdGrid().equals(idGrid)){
					return gridManager.pesqDadosModeloGrid(firstResult, pageSize);
				}
			}
		}
		return null;
	}

	/**
	 * Passes null paging values through. What null means is decided by pesqDadosModeloGrid.
	 */
	public List<Map<String, Object>> getDadosModeloGrid(String idGrid) throws Exception {
		return getDadosModeloGrid(idGrid, null, null);
	}

	private Map mapCamposFormularioDataISO8601 = null;

	/**
	 * Retorna os campos do formulário formatados, carregados na primeira chamada.
	 */
	public Map getMapCamposFormularioDataISO8601(){
		// Same lazy cache as getMapCamposFormulario, but fed by camposFormularioFormatado. The two
		// maps are cached separately.
		if(Objects.isNull(mapCamposFormularioDataISO8601)){
			mapCamposFormularioDataISO8601 = camposFormularioFormatado.get();
		}
		return mapCamposFormularioDataISO8601;
	}

}
