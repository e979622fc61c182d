/*
 * Prepares and runs a workflow stage's integration and sends workflow e-mail. The long constructor
 * loads the stage row and the mail settings from the database. It keeps the submitted form fields
 * that are not repeating fields and packs everything into integracaoVO. It also resolves
 * classeIntegracao from the stage's approve or reject class, or from an explicit name.
 * setGridManagers adds grid data to that same VO. executa or executaGrafico then look up a service
 * builder by classeIntegracao and pass it the VO. The enviaEmailMessage overloads build an SMTP
 * configuration from stored parameters and queue the message on a shared thread factory.
 */
package com.fenlavel.workflow;

import adm.APIParametroWeb;
import adm.Funcoes;

import beans.ParametroVO;

import br.com.fenlavel.bpm.application.ApplicationContextUtils;
import br.com.fenlavel.thread.ThreadFactory;
import br.com.fenlavel.workflow.email.EmailConfig;
import br.com.fenlavel.workflow.email.EmailMessage;
import br.com.fenlavel.workflow.email.SecureConnectionType;
import br.com.fenlavel.workflow.email.SendEmail;
import br.com.fenlavel.workflow.email.exception.SendEmailException;
import br.com.fenlavel.workflow.etapa.grid.business.GridManager;
import br.com.fenlavel.workflow.exception.PathInvalidoException;
import br.com.fenlavel.workflow.services.ParametroService;
import br.com.fenlavel.workflow.servico.util.TipoServico;
import br.com.fenlavel.workflow.servicos.business.ServicoBuilder;
import br.com.fenlavel.workflow.servicos.business.ServicosAtos;
import br.com.fenlavel.workflow.servicos.business.ServicosFactory;
import br.com.fenlavel.workflow.servicos.exception.ExecutaServicoException;
import br.com.fenlavel.workflow.servicos.exception.InstanciaServicoException;
import br.com.fenlavel.workflow.servicos.exception.ServicoBuilderNaoExistente;
import br.com.fenlavel.workflow.util.EmailConstante;

import com.fenlavel.workflow.vo.IntegracaoConexaoVO;
import com.fenlavel.workflow.vo.IntegracaoVO;

import db.DB;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import workflow.APICampo;
import workflow.APIProcessoEtapa;
import workflow.APIProcessoParalelo;

public class Integracao {
    /**
     * Context object handed to the service builder in executa and executaGrafico; the constructor
     * and setGridManagers fill it.
     */
    private IntegracaoVO integracaoVO = new IntegracaoVO();
    private IntegracaoConexaoVO integracaoConexaoVO = new IntegracaoConexaoVO();
    /**
     * Fully qualified service name looked up by executa/executaGrafico; stays null when no
     * constructor branch assigns it, and the error messages then read "[null]".
     */
    private String classeIntegracao;
    /**
     * Five slots filled by NomAplicacao from the comma-separated arguments of an ExternalRunner
     * entry.
     */
    private String[] sDados = new String[5];
    private Funcoes objFuncoes = new Funcoes();
    private static final Logger logger = LogManager.getLogger(Integracao.class);
    private static final Logger logMail = LogManager.getLogger("sendMailAction");


    /**
     * Bare instance used as the connection VO's Integracao; classeIntegracao and integracaoVO stay
     * unset apart from the field defaults.
     */
    public Integracao() {
        super();
    }


    /**
     * Used when the caller already knows the service name; integracaoVO stays empty unless
     * setGridManagers is called.
     */
    public Integracao(String sNomeClasse) {
        this.classeIntegracao = sNomeClasse.trim();
    }

    /**
     * Delegates with grafico = false, so the class is resolved from the stage's approve/reject
     * columns or the ExternalRunner syntax.
     */
    public Integracao(int iCodProcesso, int iCodEtapa, int iCodCiclo, long iCodUsuario, Properties objIdiomaUsuario, DB objDB, String sVlrCampos, String sVlrCamposComplemento, String sAcao, String sNomeClasse, String sNomeTabelaModelo) {
        this(iCodProcesso, iCodEtapa, iCodCiclo, iCodUsuario, objIdiomaUsuario, objDB, sVlrCampos, sVlrCamposComplemento, sAcao, sNomeClasse, sNomeTabelaModelo, false);
    }

    public Integracao(int iCodProcesso, int iCodEtapa, int iCodCiclo, long iCodUsuario, Properties objIdiomaUsuario, DB objDB, String sVlrCampos, String sVlrCamposComplemento, String sAcao, String sNomeClasse, String sNomeTabelaModelo, Boolean grafico) {

        Funcoes objFuncoes = new Funcoes();
        int i, j;

        APIParametroWeb objAPIParametro = new APIParametroWeb(objDB);
        String[][] aParametro = objAPIParametro.Selecionar();

        String sDesMailHost = "";
        String sDesFrom = "";
        String sDesReply = "";
        String sSenhaAutenticacao = "";
        String sIdeAutenticacao = "";
        Vector sDesTo = new Vector();

        // Only the first parameter row is read; with no rows all mail settings stay empty strings.
        if (aParametro.length != 0) {
            sDesMailHost = objFuncoes.Nulo(aParametro[0][2]);
            sDesFrom = objFuncoes.Nulo(aParametro[0][3]);
            sDesReply = objFuncoes.Nulo(aParametro[0][4]);
            sIdeAutenticacao = objFuncoes.Nulo(aParametro[0][9]);
            sSenhaAutenticacao = objFuncoes.Nulo(aParametro[0][10]);
            // The stored password is passed through Criptografia with mode "D" only when
            // non-empty; an empty password is kept as "".
            if (!sSenhaAutenticacao.equals("")) sSenhaAutenticacao = objFuncoes.Criptografia(sSenhaAutenticacao, "D");
        }

        APIProcessoEtapa objAPIProcessoEtapa = new APIProcessoEtapa(objDB);
        APIProcessoParalelo objAPIProcessoParalelo = new APIProcessoParalelo(objDB);
        APICampo objAPICampo = new APICampo(objDB);
        String[][] aRes = null;

        Vector aCamposRepeticao = null;
        String codForm = "";
        String codUsuarioIniciador = "";
        String status = "";
        String datData = "";
        String datFinalizacao = "";
        String classeAprova = "";
        String classeRejeita = "";
        // With iCodProcesso of 0 or less, no stage is loaded: form code, initiator, status, dates
        // and both classes stay "", and no repeating fields are excluded.
        if (iCodProcesso > 0) {
            boolean processoParalelo = objAPIProcessoParalelo.SelecionarProcessoPorCodigo(iCodProcesso);

            // The parallel flag is set on objAPIProcessoEtapa before
            // SelecionarEtapaProcessoCompleto so that call runs with it.
            if (processoParalelo) {
                objAPIProcessoEtapa.setIdeProcessoParalelo("S");
            }
            aRes = objAPIProcessoEtapa.SelecionarEtapaProcessoCompleto(iCodProcesso, iCodEtapa, iCodCiclo);

            // Only row 0 of the stage result is read, and its columns 41 and 42 supply the approve
            // and reject classes used below.
            if (aRes != null) {
                codForm = aRes[0][5];
                codUsuarioIniciador = aRes[0][6];
                status = aRes[0][18];
                datData = aRes[0][7];
                datFinalizacao = aRes[0][19];
                classeAprova = aRes[0][41];
                classeRejeita = aRes[0][42];
            }

            aCamposRepeticao = objAPICampo.SelecionarCamposRepeticao(Integer.parseInt(codForm), sVlrCamposComplemento);
        }
        // aCampo rows hold the field name in column 0 and its value in column 1.
        String[][] aCampo = objAPICampo.MontarVetorCamposValor(sVlrCampos);

        Map mapCamposFormulario = new HashMap();

        boolean bEntrou = false;
        // Any field whose name matches an entry of aCamposRepeticao is left out of the map. For
        // example, with fields A, B, C and repeating field B, the map holds only A and C. A name
        // that appears twice keeps its last value.
        for (i = 0; i < aCampo.length; i++) {
            bEntrou = false;
            if (aCamposRepeticao != null) {
                for (j = 0; j < aCamposRepeticao.size(); j++) {
                    if (aCampo[i][0].equals(aCamposRepeticao.elementAt(j).toString())) {
                        bEntrou = true;
                    }
                }
            }

            if (!bEntrou) {
                mapCamposFormulario.put(aCampo[i][0], aCampo[i][1]);
            }
        }

        integracaoVO.setCodForm(codForm);
        integracaoVO.setCodProcesso(String.valueOf(iCodProcesso));
        integracaoVO.setCodEtapa(String.valueOf(iCodEtapa));
        integracaoVO.setCodCiclo(String.valueOf(iCodCiclo));
        integracaoVO.setCodUsuarioIniciador(codUsuarioIniciador);
        integracaoVO.setCodUsuarioEtapa(String.valueOf(iCodUsuario));
        integracaoVO.setStatus(status);
        // Both dates are reformatted with the user's "mas.dd_mm_yyyy" and "mas.hh_mm" patterns
        // from objIdiomaUsuario.
        integracaoVO.setDatData(objFuncoes.FormatarDataIdioma(datData, objIdiomaUsuario.getProperty("mas.dd_mm_yyyy"), objIdiomaUsuario.getProperty("mas.hh_mm")));
        integracaoVO.setDatFinalizacao(objFuncoes.FormatarDataIdioma(datFinalizacao, objIdiomaUsuario.getProperty("mas.dd_mm_yyyy"), objIdiomaUsuario.getProperty("mas.hh_mm")));
        integracaoVO.setNomeTabelaModelo(sNomeTabelaModelo);
        // The formatted and legacy suppliers both return the same map instance, so a change
        // through one is visible through the other.
        integracaoVO.setCamposFormularioFormatado(() -> mapCamposFormulario);
        integracaoVO.setCamposFormularioLegado(() -> mapCamposFormulario);
        integracaoVO.setDesFrom(sDesFrom);
        integracaoVO.setDesMailHost(sDesMailHost);
        integracaoVO.setDesReply(sDesReply);
        // sDesTo is always an empty Vector at this point; no recipients are taken from the
        // parameters.
        integracaoVO.setDesTo(sDesTo);
        integracaoVO.setSenhaAutenticacao(sSenhaAutenticacao);
        integracaoVO.setIdeAutenticacao(sIdeAutenticacao);
        // The connection VO gets its own new DB and a bare Integracao, not the objDB passed in.
        integracaoConexaoVO.setDB(new DB());
        integracaoConexaoVO.setIntegracao(new Integracao());
        integracaoVO.setIntegracaoConexaoVO(integracaoConexaoVO);
        integracaoVO.setAcao(sAcao);

        // In graphic mode the given name is used as is (trimmed), and the stage's approve/reject
        // classes are ignored.
        if (!grafico) {
            if (sNomeClasse.equals("")) {
                // "P" selects the approve class and "R" the reject class. Any other action with an
                // empty sNomeClasse leaves classeIntegracao null.
                if (sAcao.equals("P")) {
                    // An ExternalRunner entry resolves to "com.fenlavel.externalrunner." plus the
                    // application name. Calling NomAplicacao here also fills sDados, so its format
                    // rules apply to the stage's class column.
                    if (classeAprova.indexOf("ExternalRunner") != -1) {
                        this.classeIntegracao = "com.fenlavel.externalrunner.";
                        this.classeIntegracao += NomAplicacao(classeAprova);
                    } else {
                        this.classeIntegracao = classeAprova.trim();
                    }
                } else if (sAcao.equals("R")) {
                    if (classeRejeita.indexOf("ExternalRunner") != -1) {
                        this.classeIntegracao = "com.fenlavel.externalrunner.";
                        this.classeIntegracao += NomAplicacao(classeRejeita);
                    } else {
                        this.classeIntegracao = classeRejeita.trim();
                    }
                }
            } else {
                // An explicit name follows the same ExternalRunner rule as the stage columns.
                if (sNomeClasse.indexOf("ExternalRunner") != -1) {
                    this.classeIntegracao = "com.fenlavel.externalrunner.";
                    this.classeIntegracao += NomAplicacao(sNomeClasse);
                } else {
                    this.classeIntegracao = sNomeClasse.trim();
                }
            }
        } else {
            this.classeIntegracao = sNomeClasse.trim();
        }
    }

    /**
     * Splits an entry of the form Name(a,b,c,d[,e]). It returns the text before "(" and stores the
     * arguments in sDados. For example, "ExternalRunnerX(p1,p2,p3,p4)" returns "ExternalRunnerX"
     * and sets sDados to p1..p4 plus "". The entry needs both parentheses and at least four
     * arguments, or substring or the array reads throw. Arguments past the fifth are ignored, and
     * the name is not trimmed.
     */
    public String NomAplicacao(String sNome) {
        String sAplicacao = sNome.substring(0, sNome.indexOf("("));
        String sParam = sNome.substring(sNome.indexOf("(") + 1, sNome.indexOf(")"));

        String[] sDadosAux = sParam.split(",");

        sDados[0] = sDadosAux[0];
        sDados[1] = sDadosAux[1];
        sDados[2] = sDadosAux[2];
        sDados[3] = sDadosAux[3];
        // With exactly four arguments the fifth slot is set to "" instead of keeping a value from
        // an earlier call.
        if (sDadosAux.length == 4) {
            sDados[4] = "";
        } else {
            sDados[4] = sDadosAux[4];
        }

        return sAplicacao;
    }

    /**
     * @Deprecated Esse método não deve ser usado, pois ele não utilizada a Thread factory de envio de email
     *
     * @param sDesMailHost
     *            - Host do email
     * @param sDesFrom
     *            - De (quem está enviando o email)
     * @param sDesReply
     *            - Responder para (não utilizado)
     * @param sDesTo
     *            - Destinatário do email. Usa o primeiro elemento, que pode conter vários emails
     * @param subject
     *            - Assunto do email
     * @param sDesEmail
     *            - Mensagem do email
     * @param sIdeAutenticacao
     *            - Flag para autenticação do email
     * @param sSenhaAutenticacao
     *            - Senha para autenticação do email
     * @return String - Retorno do método
     */
    @Deprecated
    public String EnviaEmail(String sDesMailHost, String sDesFrom,
                             String sDesReply, Vector sDesTo, String subject,
                             String sDesEmail, String sIdeAutenticacao,
                             String sSenhaAutenticacao) {

        // The same text is returned whether the send succeeds, fails, or is skipped for lack of
        // recipients.
        String sOperacao = "E-mail colocado na fila de envio." +
            " será enviado assim que possivel.";

        boolean auth = sIdeAutenticacao.equals("S");
        String host = sDesMailHost;
        String user = sDesFrom;
        String pass = sSenhaAutenticacao;
        // Unlike enviaEmailMessage, the port comes from the fixed EmailConstante.porta and no
        // secure connection is used.
        Short port = EmailConstante.porta;
        SecureConnectionType connectionSecurity = SecureConnectionType.NONE;

        EmailConfig emailConfig = new EmailConfig(host
            , user, pass, auth, port, connectionSecurity);

        String sEmailTo = sDesTo.get(0).toString().replace(',', ';');
        sEmailTo = sEmailTo.replace('[', ' ');
        sEmailTo = sEmailTo.replace(']', ' ');
        try {
            List<String> emails = Funcoes.split(sEmailTo.trim());

            if (emails != null && emails.size() > 0) {
                // Sent on the calling thread with no thread factory.
                SendEmail sendEmail = new SendEmail(emailConfig);
                sendEmail.send(new EmailMessage(subject, sDesEmail, sDesFrom, emails, true));

                logMail.info(new StringBuilder(" Integracao - EnviaEmail  envio de e-mail Assunto ")
                        .append(subject)
                        .append(" Para ")
                        .append(emails)
                        .toString());
            }

        } catch (SendEmailException e) {
            // Failures are only logged; the caller still receives sOperacao.
            logMail.error("Integracao - EnviaEmail | Falha ao enviar email", e);
        }

        return sOperacao;
    }

    /**
     * Hands the step's grids to the integration class, through integracaoVO.getDadosModeloGrid.
     * The server calls it before executa() or executaGrafico().
     */
    public void setGridManagers(List<GridManager> gridManagers) {
        integracaoVO.setGridManagers(gridManagers);
    }

    /**
     * Runs the INTEGRACAO-type builder registered under classeIntegracao with integracaoVO and
     * returns its string. Each caught exception is logged and turned into "[class] " plus a label.
     * Lookup and class-not-found errors read "ServicoBuilderNaoExistente nao existe !",
     * instantiation errors read "InstanciaServicoException !", and the rest read
     * "ExecutaServicoException !".
     */
    public String executa() {

        // Every caught exception overwrites this value and a successful call returns directly, so
        // this text is returned on no path shown here.
        String sErro = "1|[" + this.classeIntegracao + "] NAO EXECUTOU";

        try {

            ServicosAtos carregaServicos = ServicosFactory.getInstance().getServicos(TipoServico.INTEGRACAO);
            ServicoBuilder<String> servicoBuilder = carregaServicos.getServicoBuilder(this.classeIntegracao);
            return servicoBuilder.executar(this.integracaoVO);
        } catch (ServicoBuilderNaoExistente servicoBuilderNaoExistente) {
            logger.error("WF - Integracao - executa()", servicoBuilderNaoExistente);
            sErro = "[" + this.classeIntegracao + "] " + "ServicoBuilderNaoExistente nao existe !";
        } catch (InstanciaServicoException instanciaServicoException) {
            logger.error("WF - Integracao - executa()", instanciaServicoException);
            sErro = "[" + this.classeIntegracao + "] " + "InstanciaServicoException !";
        } catch (ExecutaServicoException executaServicoException) {
            logger.error("WF - Integracao - executa()", executaServicoException);
            sErro = "[" + this.classeIntegracao + "] " + "ExecutaServicoException !";
        } catch (ClassNotFoundException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "ServicoBuilderNaoExistente nao existe !";
        } catch (InstantiationException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "InstanciaServicoException !";
        } catch (IllegalAccessException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "ExecutaServicoException !";
        } catch (InvocationTargetException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "ExecutaServicoException !";
        } catch (NoSuchMethodException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "ExecutaServicoException !";
        } catch (PathInvalidoException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "ExecutaServicoException !";
        }

        return sErro;

    }


    /**
     * Same flow and error labels as executa, but resolves the builder among GRAFICO-type services;
     * its log lines still name executa().
     */
    public String executaGrafico() {

        String sErro = "1|[" + this.classeIntegracao + "] NAO EXECUTOU";

        try {

            ServicosAtos carregaServicos = ServicosFactory.getInstance().getServicos(TipoServico.GRAFICO);
            ServicoBuilder<String> servicoBuilder = carregaServicos.getServicoBuilder(this.classeIntegracao);
            return servicoBuilder.executar(this.integracaoVO);
        } catch (ServicoBuilderNaoExistente servicoBuilderNaoExistente) {
            logger.error("WF - Integracao - executa()", servicoBuilderNaoExistente);
            sErro = "[" + this.classeIntegracao + "] " + "ServicoBuilderNaoExistente nao existe !";
        } catch (InstanciaServicoException instanciaServicoException) {
            logger.error("WF - Integracao - executa()", instanciaServicoException);
            sErro = "[" + this.classeIntegracao + "] " + "InstanciaServicoException !";
        } catch (ExecutaServicoException executaServicoException) {
            logger.error("WF - Integracao - executa()", executaServicoException);
            sErro = "[" + this.classeIntegracao + "] " + "ExecutaServicoException !";
        } catch (ClassNotFoundException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "ServicoBuilderNaoExistente nao existe !";
        } catch (InstantiationException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "InstanciaServicoException !";
        } catch (IllegalAccessException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "ExecutaServicoException !";
        } catch (InvocationTargetException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "ExecutaServicoException !";
        } catch (NoSuchMethodException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "ExecutaServicoException !";
        } catch (PathInvalidoException e) {
            logger.error("WF - Integracao - executa()", e);
            sErro = "[" + this.classeIntegracao + "] " + "ExecutaServicoException !";
        }

        return sErro;

    }

    /**
     * Passes null credentials, so the stored parameter user and decoded password are used.
     */
    public String enviaEmailMessage(EmailMessage emailMessage) {
        return this.enviaEmailMessage(emailMessage, null, null);
    }

    /**
     * Returns "0|..." once the message is handed to the send thread factory, or "1|Falha..." with
     * the exception text when SendEmailException is thrown. Delivery itself happens
     * asynchronously.
     */
    public String enviaEmailMessage(EmailMessage emailMessage, String user, String pass) {
        String retorno = "0|E-mail colocado na fila de envio." +
                " será enviado assim que possivel.";
        try {
            Funcoes funcoes = new Funcoes();
            ParametroVO parametros = new ParametroService().getParametros();

            // BCC and CC lists are formatted only when present and non-empty.
            if (Objects.nonNull(emailMessage.getListBcc()) && emailMessage.getListBcc().size() > 0) {
                emailMessage.formatBCC(emailMessage.getListBcc());
            }

            if (Objects.nonNull(emailMessage.getListCc()) && emailMessage.getListCc().size() > 0) {
                emailMessage.formatCC(emailMessage.getListCc());
            }


            boolean auth = parametros.getIdeAutent().equals("S");
            String host = parametros.getDesMailHost();

            // Authentication is forced on only when both user and pass are given. If either is
            // null, both are replaced by the stored user and the decoded stored password.
            if (Objects.nonNull(user) && Objects.nonNull(pass)) {
                auth = true;
            } else {
                user = parametros.getUsuarioAutent();
                pass = funcoes.Criptografia(parametros.getSenhaAutent(), "D");
            }

            Short port = parametros.getNumMailPort();
            // The port and connection security both come from the stored parameters, unlike the
            // fixed values in EnviaEmail.
            SecureConnectionType connectionSecurity = SecureConnectionType.parseStringToEnum(parametros.getIdeMailConexaoSegura());

            EmailConfig emailConfig = new EmailConfig(host
                    , user, pass, auth, port, connectionSecurity);

            // The "threadFactorySendEmail" bean is fetched from the application context on each
            // call, so that context must already be initialised.
            ThreadFactory threadFactorySendEmail = ApplicationContextUtils.getApplicationContext()
                    .getBean("threadFactorySendEmail", ThreadFactory.class);



            SendEmail sendEmail = new SendEmail(emailConfig,threadFactorySendEmail);
            sendEmail.sendWithThread(emailMessage);

            // The log line lists the TO addresses joined with ", ".
            logMail.info(new StringBuilder(" Integracao - enviaEmailMessage envio de e-mail Assunto ")
                    .append(emailMessage.getSubject())
                    .append(" Para ")
                    .append(Stream.of(emailMessage.geTO()).map(to -> to.getAddress())
                            .collect(Collectors.joining(", ")))
                    .toString());
        } catch (SendEmailException e) {
            retorno = "1|Falha ao enviar email. | Message: " + e.getMessage();
            logMail.error("Integracao - enviaEmailMessage | Falha ao enviar email", e);
        }
        return retorno;
    }

}
