/*
 * Opens and advances workflow process instances, either from requests queued in the RB_ABERTURA
 * table or from value objects passed by callers. execute drains the queue in two steps: it first
 * reads all pending rows, then opens one process per row through the shared WebServicesWorkflow
 * and deletes that row on the same connection. The executeWebServices overloads pick an action
 * from a method name, which is either opening a process or running a process step. A step first
 * asks whether the process's form is modelled as DIAGRAMA_WEB_V1; if so it goes through the Spring
 * facade, otherwise through the legacy workflow call. Spring beans are looked up lazily and cached
 * on the instance.
 */
package com.fenlavel.workflow.robo;

import beans.TipoModelagem;

import br.com.fenlavel.bpm.api.integration.processinstance.ws.legacy.facade.ProcessInstanceWSCompleteFacade;
import br.com.fenlavel.bpm.application.ApplicationContextUtils;
import br.com.fenlavel.workflow.WebServicesWorkflow;
import br.com.fenlavel.workflow.services.FormularioService;

import com.fenlavel.tecnologia.db.DBUtils;
import com.fenlavel.workflow.robo.face.GenericWSVO;
import com.fenlavel.workflow.robo.face.WebServicesVO;

import db.HSFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Deprecated
public class RBOpenWebServices {

    private static Logger log = LogManager.getLogger(RBOpenWebServices.class);

    /**
     * Built on the first getInstance call and returned unchanged on every later call.
     */
    private static RBOpenWebServices instance = null;
    
    /**
     * Filled from the Spring context by the getter below on first use and null until then.
     */
    private ProcessInstanceWSCompleteFacade processInstanceWSCompleteFacade;
    /**
     * Filled from the Spring context by getProcessDefinitionService on first use and null until
     * then.
     */
    private FormularioService processDefinitionService;

    /**
     * Shared by every instance; all process openings and legacy step calls go through this one
     * object.
     */
    private static final WebServicesWorkflow WEB_SERVICES_WORKFLOW = new WebServicesWorkflow();

    /**
     * Method names accepted by the dispatching overloads. They are compared with equals, so a name
     * must match exactly, including case.
     */
    public static final String ABRE_PROCESSO = "AbreProcesso";
    public static final String EXECUTA_ETAPA_PROCESSO = "ExecutaEtapaProcesso";

    public static RBOpenWebServices getInstance() {
        if (instance == null) {
            instance = new RBOpenWebServices();
        }
        return instance;
    }

    /**
     * Opens a process for each request queued in RB_ABERTURA, then deletes that request. Failures
     * are let out, so that OpenWF's poller stops and its Monitor reports it.
     */
    public void execute() {
        // One connection serves both the read and every delete, and it is closed when execute
        // ends.
        try (Connection connection = DBUtils.getConnection()) {
            // All rows are collected and the query's statement is closed before any process is
            // opened, so the deletes below run with no cursor still open.
            List<WebServicesOptions> requests = new ArrayList<WebServicesOptions>();
            try (Statement st = connection.createStatement();
                    ResultSet rs = st.executeQuery("SELECT COD_ABERTURA, NOM_LOGIN, COD_FORM, DES_VALORES FROM RB_ABERTURA ORDER BY COD_ABERTURA")) {
                while (rs.next()) {
                    WebServicesOptions options = new WebServicesOptions();
                    options.setCod_abertura(rs.getInt("COD_ABERTURA"));
                    options.setNom_login(rs.getString("NOM_LOGIN"));
                    options.setCod_form(rs.getString("COD_FORM"));
                    options.setDes_valores(rs.getString("DES_VALORES"));
                    requests.add(options);
                }
            }
            for (WebServicesOptions options : requests) {
                // COD_FORM is stored as text and parsed here. A non-numeric value throws
                // NumberFormatException, which is not caught, so that row and any later rows stay
                // queued.
                String result = WEB_SERVICES_WORKFLOW.AbreProcesso(options.getNom_login(), Integer.parseInt(options.getCod_form()),
                        options.getDes_valores());
                log.info("RBOpenWebServices.execute | abertura " + options.getCod_abertura() + ": " + result);
                // The row is deleted only after AbreProcesso returns, whatever result string it
                // gave. If the call throws, the row remains for the next run.
                try (PreparedStatement ps = connection.prepareStatement("DELETE FROM RB_ABERTURA WHERE COD_ABERTURA = ?")) {
                    ps.setInt(1, options.getCod_abertura());
                    ps.executeUpdate();
                }
            }
        } catch (SQLException e) {
            // Turns SQL failures into an unchecked exception so they propagate out of execute.
            throw new IllegalStateException("RBOpenWebServices.execute", e);
        }
    }

    /**
     * Opens a process from the deprecated value object, whose form code is already an int.
     */
    public String executeWebServices(WebServicesVO webServicesVO) {
        String login = webServicesVO.getLogin();
        int iCodForm = webServicesVO.getCodForm();
        String camposValores = webServicesVO.getValores();

        return WEB_SERVICES_WORKFLOW.AbreProcesso(login, iCodForm, camposValores);
    }

    /**
     * ABRE_PROCESSO opens a process and EXECUTA_ETAPA_PROCESSO runs a step. Any other name returns
     * a usage message instead of failing. A null nomeMetodo throws NullPointerException from
     * equals.
     */
    public String executeWebServices(GenericWSVO webServicesVO, String nomeMetodo) {
        if (nomeMetodo.equals(ABRE_PROCESSO)) {
            return WEB_SERVICES_WORKFLOW.AbreProcesso(webServicesVO.getLoginUsuario(), webServicesVO.getCodForm(),
                    webServicesVO.getValores());
        } else if (nomeMetodo.equals(EXECUTA_ETAPA_PROCESSO)) {
            return executeProcessInstance(webServicesVO);
        } else {
            return "Utilize: RBOpenWebServices." + ABRE_PROCESSO + " ou RBOpenWebServices." + EXECUTA_ETAPA_PROCESSO;
        }
    }

    /**
     * With sync true this delegates to the two-argument overload; with false it runs the same
     * three-way choice inline.
     */
    public String executeWebServices(GenericWSVO webServicesVO, String nomeMetodo, boolean sync) {
        if (sync) {
            return executeWebServices(webServicesVO, nomeMetodo);
        } else {
            if (nomeMetodo.equals(ABRE_PROCESSO)) {
                return WEB_SERVICES_WORKFLOW.AbreProcesso(webServicesVO.getLoginUsuario(), webServicesVO.getCodForm(),
                        webServicesVO.getValores());
            } else if (nomeMetodo.equals(EXECUTA_ETAPA_PROCESSO)) {
                return executeProcessInstance(webServicesVO);
            } else {
                return "Utilize: RBOpenWebServices." + ABRE_PROCESSO + " ou RBOpenWebServices." + EXECUTA_ETAPA_PROCESSO;
            }
        }
    }

    /**
     * Unpacks the value object and decides the route once through diagramPublished, then passes
     * everything to executaEtapaProcesso.
     */
    private String executeProcessInstance(GenericWSVO webServicesVO) {

        log.debug("RBOpenWebServices.executeWebServices | executeProcessInstance()");

        int codProcesso = webServicesVO.getCodProcesso();

        boolean diagramPublished = diagramPublished(codProcesso);

        int codEtapa = webServicesVO.getCodEtapa();
        int codCiclo = webServicesVO.getCodCiclo();
        String login = webServicesVO.getLoginUsuario();
        String password = webServicesVO.getSenhaUsuario();
        String fieldValues = webServicesVO.getValores();
        String action = webServicesVO.getAcao();
        
        log.debug("RBOpenWebServices.executeWebServices | diagramPublished("+codProcesso+") "+diagramPublished);

        return executaEtapaProcesso(codProcesso, diagramPublished, codEtapa, codCiclo, login, password, fieldValues,
                action);
    }

    private String executaEtapaProcesso(int codProcesso, boolean diagramPublished, int codEtapa, int codCiclo,
            String login, String password, String fieldValues, String action) {

        try {
            
            // The facade takes Long ids, so the int codes are boxed; for example, codProcesso 42
            // becomes processInstanceId 42L.
            if (diagramPublished) {
                Long processInstanceId = Long.valueOf(codProcesso);
                Long activityInstanceId = Long.valueOf(codEtapa);
                Long cycle = Long.valueOf(codCiclo);
                return getProcessInstanceWSCompleteFacade().complete(processInstanceId, activityInstanceId, cycle, login, password, action,
                        fieldValues);
            } else {
                // Processes whose form is not a published web diagram use the legacy workflow call
                // with the raw int codes.
                return WEB_SERVICES_WORKFLOW.ExecutaEtapaProcesso(codProcesso, codEtapa, codCiclo, login, password,
                        fieldValues, action);
            }

        } finally {
            // Runs after either route returns or throws, so the current HSFactory session is
            // closed after every step execution.
            HSFactory.closeCurrentSession();
        }
    }

    /**
     * True only when the form for processId is modelled as DIAGRAMA_WEB_V1. A null lookup result
     * counts as not published.
     */
    private boolean diagramPublished(Integer processId) {
        log.debug("RBOpenWebServices.executeWebServices | diagramPublished()");

        TipoModelagem tipoModelagem = getProcessDefinitionService()
                .getTipoModelagemFormularioPorProcesso(processId);

        if (tipoModelagem == null || tipoModelagem != TipoModelagem.DIAGRAMA_WEB_V1) {
            return false;

        } else {
            return true;
        }
    }

    /**
     * Looked up in the Spring application context on the first call and cached afterwards, so the
     * context must already be available by then.
     */
    private ProcessInstanceWSCompleteFacade getProcessInstanceWSCompleteFacade() {
        if (processInstanceWSCompleteFacade == null) {
            processInstanceWSCompleteFacade = ApplicationContextUtils.getApplicationContext()
                    .getBean(ProcessInstanceWSCompleteFacade.class);
        }
        return processInstanceWSCompleteFacade;
    }
    
    /**
     * Looked up in the Spring application context on the first call and cached afterwards, like
     * the facade getter above.
     */
    private FormularioService getProcessDefinitionService() {
        if (processDefinitionService == null) {
            processDefinitionService = ApplicationContextUtils.getApplicationContext().getBean(FormularioService.class);
        }
        return processDefinitionService;
    }

}
