/*
 * Groups string constants in nested interfaces that act as namespaces, and fields declared in an
 * interface are implicitly public, static and final. ServiceTemplate uses NODE_PROPERTY.ID as the
 * property key it matches against a mystId. It compares node type strings, such as those in
 * NODE_TYPES, with String.equals, so a value must match a template's type exactly, including case.
 */
package com.tortara.fusioncloud.tosca.model;

public interface ToscaConstants {
    public interface PRODUCTS {
        /**
         * PRODUCTS holds product names in lower case, unlike the dotted type names in NODE_TYPES.
         */
        public String WEBLOGIC = "weblogic";
    }

    public interface NODE_PROPERTY {
        /**
         * The key is the text "mystId", so getNodeTemplate(nodeType, mystId, name) checks a
         * property of that name on each template of the type.
         */
        public String ID = "mystId";

        public interface EXPRESSION {
            /**
             * START and END bracket an expression, so text written as "${...}" opens with START
             * and closes with END.
             */
            String START = "${";
            String END = "}";
            String VAR_PREFIX = "var";
        }
    }

    /**
     * The values share dotted prefixes: rxr.def, rxr.infra, rxr.wls and rxr.wls.wm. KEYSTORE,
     * though listed last, uses rxr.def rather than rxr.wls.
     */
    public interface NODE_TYPES {
        public String CUSTOM_PROPERTIES = "rxr.def.Custom";
        public String PRODUCT = "rxr.def.Product";
        public String COMPUTE_GROUP = "rxr.infra.ComputeGroup";
        public String COMPUTE_NODE = "rxr.infra.Compute";
        public String LOAD_BALANCER = "rxr.infra.LoadBalancer";
        public String WEBTIER = "rxr.infra.Webtier";
        public String FMW = "rxr.wls.Fmw";
        public String WEBLOGIC_DOMAIN = "rxr.wls.Domain";
        public String ADMIN_SERVER = "rxr.wls.AdminServer";
        public String WEBLOGIC_CLUSTER = "rxr.wls.Cluster";
        public String MIGRATABLE_TARGET = "rxr.wls.MigratableTarget";
        public String COHERENCE_CLUSTER = "rxr.wls.CoherenceCluster";
        public String MANAGED_SERVER = "rxr.wls.ManagedServer";
        public String LOG_FILTER = "rxr.wls.LogFilter";
        public String WEBLOGIC_MACHINE = "rxr.wls.Machine";
        public String JDBC_STORE = "rxr.wls.JdbcStore";
        public String FILE_STORE = "rxr.wls.FileStore";
        public String DATASOURCE = "rxr.wls.JdbcDataSource";
        public String JMS_SERVER = "rxr.wls.JmsServer";
        public String JCA_ADAPTER = "rxr.wls.JcaAdapter";
        public String DOMAIN_SECURITY_CONFIGURATION = "rxr.wls.SecurityConfiguration";
        public String DOMAIN_JTA_CONFIGURATION = "rxr.wls.JtaConfiguration";
        public String DOMAIN_JMX = "rxr.wls.Jmx";
        public String LDAP_AUTHENTICATION_PROVIDER = "rxr.wls.LdapAuthenticationProvider";
        public String PKI_CREDENTIAL_MAPPER_PROVIDER = "rxr.wls.PkiCredentialMapperProvider";
        public String JMX_POLICY_EDITOR = "rxr.wls.JmxPolicyEditor";
        public String WEBLOGIC_STARTUP_CLASS = "rxr.wls.StartupClass";
        public String WEBLOGIC_SHUTDOWN_CLASS = "rxr.wls.ShutdownClass";
        public String WEBLOGIC_MAIL_SESSION = "rxr.wls.MailSession";
        public String WEBLOGIC_LIBRARY = "rxr.wls.Library";
        public String WEBLOGIC_APPLICATION = "rxr.wls.AppDeployment";
        public String WLDF_RESOURCE = "rxr.wls.WldfSystemResource";
        public String JMS_MODULE = "rxr.wls.JmsModule";
        public String SUB_DEPLOYMENT = "rxr.wls.SubDeployment";
        public String JMS_CONNECTION_FACTORY = "rxr.wls.JmsConnectionFactory";
        public String FOREIGN_SERVER = "rxr.wls.ForeignServer";
        public String QUOTA = "rxr.wls.Quota";
        public String DISTRIBUTED_QUEUE = "rxr.wls.DistributedQueue";
        public String DISTRIBUTED_TOPIC = "rxr.wls.DistributedTopic";
        public String SAF_AGENT = "rxr.wls.SafAgent";
        public String SAF_REMOTE_CONTEXT = "rxr.wls.SafRemoteContext";
        public String SAF_ERROR_HANDLING = "rxr.wls.SafErrorHandling";
        public String SAF_IMPORTED_DESTINATION = "rxr.wls.SafImportedDestination";
        /**
         * Work manager types nest one level deeper under rxr.wls.wm, so a test on the "rxr.wls."
         * prefix alone also matches them, e.g. "rxr.wls.wm.WorkManager".
         */
        public String WM_WORK_MANAGER = "rxr.wls.wm.WorkManager";
        public String WM_RESPONSE_TIME_REQUEST_CLASS = "rxr.wls.wm.ResponseTimeRequestClass";
        public String WM_FAIR_SHARE_REQUEST_CLASS = "rxr.wls.wm.FairShareRequestClass";
        public String WM_CONTEXT_REQUEST_CLASS = "rxr.wls.wm.ContextRequestClass";
        public String WM_CAPACITY_CONSTRAINT = "rxr.wls.wm.CapacityConstraint";
        public String WM_MAX_THREAD_CONSTRAINT = "rxr.wls.wm.MaxThreadConstraint";
        public String WM_MIN_THREAD_CONSTRAINT = "rxr.wls.wm.MinThreadConstraint";
        public String SYSTEM_ARTIFACT = "rxr.wls.SystemArtifact";
        public String KEYSTORE = "rxr.def.Keystore";
    }
}
