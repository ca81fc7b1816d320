--liquibase formatted sql

-- The tables that the JPA entities of 001 map, one changeset per table. Unique keys are those the
-- entities declare; foreign keys follow in 002-foreign-keys.sql.

--changeset fusioncloud:create-table-ACTION
create table ACTION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXCLUDE varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    SORT_ORDER integer,
    TYPE varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-ACTION_PARAMETER
create table ACTION_PARAMETER (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    NAME varchar(255) not null,
    VALUE longtext,
    ACTION_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-APP_BLUEPRINT
create table APP_BLUEPRINT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255),
    NAME varchar(255),
    STATUS varchar(255),
    DESCRIPTION varchar(255),
    POST_CI_JOB_NAME varchar(255),
    POST_CI_JOB_PARAMS longtext,
    RESOURCE_ID bigint,
    LATEST_VERSION_ID bigint,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-APP_BLUEPRINT_REVISION
create table APP_BLUEPRINT_REVISION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    REVISION_NUMBER integer not null,
    APP_BLUEPRINT_VERSION_ID bigint not null,
    primary key (ID),
    unique (APP_BLUEPRINT_VERSION_ID, REVISION_NUMBER)
) engine=InnoDB;

--changeset fusioncloud:create-table-APP_BLUEPRINT_REVISION_ARTIFACT
create table APP_BLUEPRINT_REVISION_ARTIFACT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    RETIRED bit not null,
    SEQUENCE integer,
    APP_BLUEPRINT_REVISION_ID bigint not null,
    ARTIFACT_BUILD_ID bigint not null,
    primary key (ID),
    unique (APP_BLUEPRINT_REVISION_ID, ARTIFACT_BUILD_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-APP_BLUEPRINT_VERSION
create table APP_BLUEPRINT_VERSION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESIGN_STATE varchar(255) not null,
    PUBLISHED_REVISION_NUMBER integer,
    STATUS varchar(255) not null,
    VERSION varchar(255) not null,
    APP_BLUEPRINT_ID bigint not null,
    LATEST_REVISION_ID bigint,
    primary key (ID),
    unique (APP_BLUEPRINT_ID, VERSION)
) engine=InnoDB;

--changeset fusioncloud:create-table-APP_BLUEPRINT_VERSION_ARTIFACT
create table APP_BLUEPRINT_VERSION_ARTIFACT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    BUILD_NUMBER varchar(255),
    RETIRED bit not null,
    SEQUENCE integer,
    APP_BLUEPRINT_VERSION_ID bigint not null,
    ARTIFACT_VERSION_ID bigint not null,
    primary key (ID),
    unique (ARTIFACT_VERSION_ID, APP_BLUEPRINT_VERSION_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-APP_MODEL
create table APP_MODEL (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESIGN_STATE varchar(255),
    EXTERNAL_ID varchar(255),
    STATUS varchar(255) not null,
    APP_BLUEPRINT_VERSION_ID bigint not null,
    ENVIRONMENT_TYPE_ID bigint not null,
    SERVICE_TEMPLATE_ID bigint not null,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-ARTIFACT
create table ARTIFACT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255),
    NAME varchar(255),
    STATUS varchar(255),
    COMPONENT_TYPE varchar(255) not null,
    DESCRIPTION varchar(255),
    MANAGED_BY varchar(255),
    COMPONENT_ARTIFACT_ID varchar(255),
    COMPONENT_CLASSIFIER varchar(255),
    COMPONENT_GROUP_ID varchar(255),
    COMPONENT_PACKAGING varchar(255),
    IS_TOP_LEVEL bit not null,
    RESOURCE_ID bigint,
    LATEST_VERSION_ID bigint,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-ARTIFACT_BUILD
create table ARTIFACT_BUILD (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    BINARY_VERSION varchar(255) not null,
    BUILD_NUMBER varchar(255) not null,
    BUILD_SEQUENCE integer not null,
    END_TIME datetime(6) not null,
    SCM_BRANCH varchar(255),
    SCM_COMMIT varchar(255),
    SCM_URL varchar(255),
    START_TIME datetime(6) not null,
    STATUS varchar(255) not null,
    ARTIFACT_VERSION_ID bigint not null,
    primary key (ID),
    unique (ARTIFACT_VERSION_ID, BUILD_SEQUENCE)
) engine=InnoDB;

--changeset fusioncloud:create-table-ARTIFACT_HIERARCHY
create table ARTIFACT_HIERARCHY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    ENDING_AT_BUILD_SEQ integer,
    STARTING_FROM_BUILD_SEQ integer not null,
    ARTIFACT_VERSION_ID bigint not null,
    CHILD_ARTIFACT_ID bigint not null,
    PARENT_ARTIFACT_ID bigint not null,
    primary key (ID),
    unique (ARTIFACT_VERSION_ID, PARENT_ARTIFACT_ID, CHILD_ARTIFACT_ID, STARTING_FROM_BUILD_SEQ)
) engine=InnoDB;

--changeset fusioncloud:create-table-ARTIFACT_VERSION
create table ARTIFACT_VERSION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    LAST_BUILD_SEQUENCE integer,
    SCM_RELATIVE_PATH varchar(255),
    STATUS varchar(255) not null,
    USER_VERSION varchar(255) not null,
    ARTIFACT_ID bigint not null,
    CD_PROFILE_ID bigint not null,
    DATA_BAG_ID bigint,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-ARTIFACT_VERSION_PROPERTY_REGISTRY_ENTRY
create table ARTIFACT_VERSION_PROPERTY_REGISTRY_ENTRY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    FIRST_BUILD integer not null,
    LAST_BUILD integer,
    ARTIFACT_VERSION_ID bigint not null,
    PROPERTY_REGISTRY_ENTRY_ID bigint not null,
    primary key (ID),
    unique (ARTIFACT_VERSION_ID, PROPERTY_REGISTRY_ENTRY_ID, FIRST_BUILD, LAST_BUILD)
) engine=InnoDB;

--changeset fusioncloud:create-table-AUDIT_EVENT
create table AUDIT_EVENT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    ACTION varchar(255),
    CONVERSATION_ID varchar(255),
    END_TIME datetime(6),
    EXECUTION_TIME_MILLIS bigint,
    EXTERNAL_ID varchar(255) not null,
    HTTP_METHOD varchar(255),
    REFERER varchar(1024),
    RESOURCE_NAME varchar(255),
    RESOURCE_TYPE varchar(255),
    START_TIME datetime(6),
    STATUS varchar(255),
    URL varchar(1024),
    USER_ID varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-AUDIT_PROPERTY
create table AUDIT_PROPERTY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    KEY_ varchar(255),
    VALUE_ longtext,
    AUDIT_EVENT_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-BINARY_REPOSITORY
create table BINARY_REPOSITORY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    PASSWORD varchar(255),
    SERVER_ID varchar(255),
    SETTINGS_FILE longtext,
    TYPE varchar(255),
    URL varchar(255),
    USE_CUSTOM_SETTINGS_FILE bit,
    USERNAME varchar(255),
    VERSION varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-CI_SERVER
create table CI_SERVER (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    PASSWORD varchar(255),
    TYPE varchar(255),
    URL varchar(255),
    USERNAME varchar(255),
    VERSION varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-COMPUTE_LOGICAL_DEFINITION
create table COMPUTE_LOGICAL_DEFINITION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    OS_ARCH varchar(255),
    OS_DISTRIBUTION varchar(255),
    OS_TYPE varchar(255),
    OS_VERSION varchar(255),
    STATUS varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-CONTINUOUS_DELIVERY_PROFILE
create table CONTINUOUS_DELIVERY_PROFILE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255),
    NAME varchar(255),
    STATUS varchar(255),
    DESCRIPTION varchar(255),
    STATE varchar(255),
    RESOURCE_ID bigint,
    BINARY_REPOSITORY_ID bigint not null,
    CI_SERVER_ID bigint,
    VERSION_CONTROL_SYSTEM_ID bigint,
    primary key (ID),
    unique (BINARY_REPOSITORY_ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-DATA_BAG
create table DATA_BAG (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    LATEST_REVISION integer,
    NAME varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-DATA_BAG_ENTRY
create table DATA_BAG_ENTRY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    FROM_REVISION integer,
    PROPERTY_NAME varchar(255) not null,
    TO_REVISION integer,
    VALUE longtext,
    DATA_BAG_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-ENVIRONMENT_TYPE
create table ENVIRONMENT_TYPE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    ALLOW_DRAFT bit,
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    ORDER_ integer,
    PRODUCTION_ENVIRONMENT bit,
    STATUS varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-EVENT
create table EVENT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EVENT_TYPE varchar(255),
    EXTERNAL_ID varchar(255) not null,
    MODEL_REFERENCE varchar(255),
    REVISION_NUMBER varchar(255),
    STATUS varchar(255),
    VERSION_NUMBER varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-EXECUTION_LOG
create table EXECUTION_LOG (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXECUTION_LOG longtext,
    EXTERNAL_ID varchar(255) not null,
    IS_COMPLETED bit,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-FUSION_CLOUD_IO
create table FUSION_CLOUD_IO (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    CLASS_NAME varchar(255),
    CONVERSATION_ID varchar(255),
    DIRECTION varchar(255),
    PAYLOAD longtext,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-HOST
create table HOST (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    AGENT_CREDENTIAL_REF varchar(255) not null,
    CONFIGURE_AGENT bit not null,
    ENVIRONMENTS varchar(255) not null,
    EXTERNAL_ID varchar(255) not null,
    HOST_NAME varchar(255),
    PRIVILEGED_CREDENTIAL_REF varchar(255),
    SSH_PORT integer not null,
    COMPUTE_LOGICAL_DEFINITION_ID bigint,
    REGION_ID bigint not null,
    primary key (ID),
    unique (REGION_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-INFRASTRUCTURE_PROVIDER
create table INFRASTRUCTURE_PROVIDER (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255),
    NAME varchar(255),
    STATUS varchar(255),
    ACCESS_KEY varchar(255),
    AUTHENTICATION_TYPE varchar(255),
    DELETE_ON_TERMINATION bit,
    DESCRIPTION varchar(255),
    FLAVOUR varchar(255) not null,
    OWNER varchar(255),
    SECRET_KEY varchar(255),
    IS_SPOT bit,
    SPOT_PRICE varchar(255),
    TYPE varchar(255) not null,
    USER_DATA longtext,
    RESOURCE_ID bigint,
    DATA_BAG_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-KEY_PAIR
create table KEY_PAIR (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    FINGERPRINT varchar(255),
    PRIVATE_CONTENT longtext,
    TYPE varchar(255),
    REGION_ID bigint not null,
    primary key (ID),
    unique (REGION_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-MYST_CLI_IO
create table MYST_CLI_IO (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    CLASS_NAME varchar(255),
    CONVERSATION_ID varchar(255),
    DIRECTION varchar(255),
    PAYLOAD longtext,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-MYST_CUSTOM_ACTION
create table MYST_CUSTOM_ACTION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    RELATIVE_PATH varchar(255),
    STATUS varchar(255),
    TYPE varchar(255),
    LATEST_VERSION_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-MYST_CUSTOM_ACTION_REVISION
create table MYST_CUSTOM_ACTION_REVISION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    CONTENT longtext,
    REVISION_NUMBER integer,
    MYST_CUSTOM_ACTION_VERSION_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-MYST_CUSTOM_ACTION_VERSION
create table MYST_CUSTOM_ACTION_VERSION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    STATUS varchar(255) not null,
    VERSION varchar(255) not null,
    LATEST_REVISION_ID bigint,
    MYST_CUSTOM_ACTION_ID bigint not null,
    primary key (ID),
    unique (MYST_CUSTOM_ACTION_ID, VERSION)
) engine=InnoDB;

--changeset fusioncloud:create-table-NODE_TEMPLATE
create table NODE_TEMPLATE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    STATE varchar(255),
    TYPE varchar(255) not null,
    SERVICE_TEMPLATE_REVISION_ID bigint not null,
    primary key (ID),
    unique (EXTERNAL_ID, SERVICE_TEMPLATE_REVISION_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-NODE_TEMPLATE_PROPERTY
create table NODE_TEMPLATE_PROPERTY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    KEY_ varchar(255) not null,
    VALUE_ longtext,
    NODE_TEMPLATE_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-NODE_TEMPLATE_RELATIONSHIP
create table NODE_TEMPLATE_RELATIONSHIP (
    CATEGORY varchar(20) not null,
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    TARGET_NODE_TEMPLATE_REF varchar(255),
    TYPE varchar(255) not null,
    SOURCE_NODE_TEMPLATE_ID bigint not null,
    primary key (ID),
    unique (SOURCE_NODE_TEMPLATE_ID, TARGET_NODE_TEMPLATE_REF, TYPE)
) engine=InnoDB;

--changeset fusioncloud:create-table-PASSPHRASE
create table PASSPHRASE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    FOUR_EYES_PRINCIPLE bit,
    IS_KEY_GENERATED bit not null,
    MASTER_KEY varchar(255),
    PASSPHRASE varchar(255) not null,
    PRODUCTION_APPROVE_DEPLOY_TOGGLE bit,
    PRODUCTION_APPROVE_TOGGLE bit,
    PRODUCTION_DEPLOY_TOGGLE bit,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-PLATFORM_BLUEPRINT
create table PLATFORM_BLUEPRINT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255),
    NAME varchar(255),
    STATUS varchar(255),
    DESCRIPTION varchar(255),
    FLAVOUR varchar(255),
    RESOURCE_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-PLATFORM_BLUEPRINT_VERSION
create table PLATFORM_BLUEPRINT_VERSION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESIGN_STATE varchar(255),
    VERSION_NOTES varchar(255),
    VERSION_NUMBER varchar(255) not null,
    STATUS varchar(255),
    PLATFORM_BLUEPRINT_ID bigint not null,
    SERVICE_TEMPLATE_ID bigint,
    primary key (ID),
    unique (PLATFORM_BLUEPRINT_ID, VERSION_NUMBER)
) engine=InnoDB;

--changeset fusioncloud:create-table-PLATFORM_INSTANCE
create table PLATFORM_INSTANCE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255),
    NAME varchar(255),
    STATUS varchar(255),
    ADMIN_SERVER_HOST varchar(255),
    PLATFORM_BLUEPRINT_REVISION_NO integer,
    CREATION_TIME datetime(6),
    LIFECYCLE_STATE varchar(255) not null,
    PLATFORM_MODEL_REVISION_NO integer,
    PLATFORM_MODEL_VERSION_NO varchar(255),
    TERMINATION_TIME datetime(6),
    RESOURCE_ID bigint,
    APPLICATION_DATA_BAG_ID bigint,
    CURRENT_ACTION_ID bigint,
    PLATFORM_MODEL_ID bigint not null,
    PLATFORM_DATA_BAG_ID bigint,
    SERVICE_TEMPLATE_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-PLATFORM_INSTANCE_ACTION
create table PLATFORM_INSTANCE_ACTION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    ALLOW_COMPUTATION bit,
    APP_BLUEPRINT_EXTERNAL_ID varchar(255),
    APP_BLUEPRINT_REVISION_NUMBER integer,
    APP_BLUEPRINT_VERSION_NO varchar(255),
    APP_MODEL_EXTERNAL_ID varchar(255),
    APP_MODEL_REVISION_NUMBER integer,
    IS_AWS bit,
    DEPLOY_PUBLISHED_RELEASES bit,
    DEPLOYMENT_BEHAVIOUR varchar(255),
    IS_DRY_RUN bit,
    END_TIME datetime(6),
    EXTERNAL_ID varchar(255) not null,
    IS_FMW bit,
    IS_EXISTING bit,
    LIMIT_NODES varchar(255),
    MYST_ARGUMENTS varchar(1024),
    MYST_COMMAND varchar(1024),
    NOTES varchar(255),
    PARENT_ID bigint,
    PLATFORM_BLUEPRINT_REVISION_NO integer,
    PLATFORM_MODEL_REVISION_NO integer,
    PLATFORM_MODEL_VERSION_NO varchar(255),
    IS_REPROVISION bit,
    RESTART_REQUIRED bit,
    START_TIME datetime(6),
    STATUS varchar(255) not null,
    STREAM_MODEL_SNAPSHOT_ID varchar(255),
    TERMINATE_NODES_ON_FAILURE bit,
    TYPE varchar(255) not null,
    EXECUTION_LOG_ID bigint not null,
    FUTURE_CONFIGURATION_ID bigint,
    PLATFORM_INSTANCE_ID bigint not null,
    PRESENT_CONFIGURATION_ID bigint,
    SUPPORT_ARTIFACT_ID bigint,
    primary key (ID),
    unique (PLATFORM_INSTANCE_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-PLATFORM_INSTANCE_ARTIFACT
create table PLATFORM_INSTANCE_ARTIFACT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    ARTIFACT_ID bigint not null,
    DEPLOYED_BY varchar(255),
    PLATFORM_INSTANCE_ACTION_ID bigint,
    STATUS varchar(255),
    ARTIFACT_BUILD_ID bigint not null,
    ARTIFACT_VERSION_ID bigint not null,
    PLATFORM_INSTANCE_ID bigint not null,
    primary key (ID),
    unique (PLATFORM_INSTANCE_ID, ARTIFACT_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-PLATFORM_INSTANCE_ARTIFACT_PROPERTY
create table PLATFORM_INSTANCE_ARTIFACT_PROPERTY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    PROPERTY_NAME varchar(255) not null,
    VALUE longtext,
    PLATFORM_INSTANCE_ARTIFACT_ID bigint not null,
    primary key (ID),
    unique (PLATFORM_INSTANCE_ARTIFACT_ID, PROPERTY_NAME)
) engine=InnoDB;

--changeset fusioncloud:create-table-PLATFORM_INSTANCE_CUSTOM_ACTION
create table PLATFORM_INSTANCE_CUSTOM_ACTION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    CUSTOM_ACTION_ID bigint not null,
    INVOCATION_DATE datetime(6),
    INVOKED_BY varchar(255),
    PLATFORM_INSTANCE_ACTION_ID bigint,
    STATUS varchar(255),
    CUSTOM_ACTION_REVISION_ID bigint not null,
    CUSTOM_ACTION_VERSION_ID bigint not null,
    PLATFORM_INSTANCE_ID bigint not null,
    primary key (ID),
    unique (PLATFORM_INSTANCE_ACTION_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-PLATFORM_MODEL
create table PLATFORM_MODEL (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255),
    NAME varchar(255),
    STATUS varchar(255),
    ALLOW_COMPUTATION bit,
    AUTO_UPDATE_ON_DEPLOY varchar(255),
    DESCRIPTION varchar(255),
    CLOUD_INSTANCE_PREFIX varchar(255),
    DELETE_ON_TERMINATION bit,
    IS_SPOT bit,
    SPOT_PRICE varchar(255),
    TAGS varchar(255),
    USER_Data longtext,
    MANAGED_SERVER_ID_SYNC bit,
    USE_RELEASE_TAGS bit,
    RESOURCE_ID bigint,
    PLATFORM_BLUEPRINT_ID bigint not null,
    INFRASTRUCTURE_PROVIDER_ID bigint,
    REGION_ID bigint,
    SUBNET_ID bigint,
    VPC_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-PLATFORM_MODEL_VERSION
create table PLATFORM_MODEL_VERSION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESIGN_STATE varchar(255),
    VERSION_NOTES varchar(255),
    VERSION_NUMBER varchar(255) not null,
    STATUS varchar(255),
    PLATFORM_BLUEPRINT_VERSION_ID bigint not null,
    PLATFORM_MODEL_ID bigint not null,
    SERVICE_TEMPLATE_ID bigint,
    primary key (ID),
    unique (PLATFORM_MODEL_ID, VERSION_NUMBER)
) engine=InnoDB;

--changeset fusioncloud:create-table-PLATFORM_TEMPLATE
create table PLATFORM_TEMPLATE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255),
    NAME varchar(255),
    STATUS varchar(255),
    CATEGORY varchar(255),
    DESCRIPTION varchar(255),
    DESIGN_STATE varchar(255),
    RESOURCE_ID bigint,
    SERVICE_TEMPLATE_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-PRIVILEGE
create table PRIVILEGE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    ACTION varchar(255) not null,
    ROLE_ID bigint not null,
    primary key (ID),
    unique (ACTION, ROLE_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-PROPERTY_REGISTRY
create table PROPERTY_REGISTRY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-PROPERTY_REGISTRY_ENTRY
create table PROPERTY_REGISTRY_ENTRY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DEFAULT_VALUE longtext,
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    IS_ENCRYPTED bit,
    IS_NULLABLE bit,
    NAME varchar(255),
    PROPERTY_REGISTRY_ID bigint not null,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-RAW_CONTENT
create table RAW_CONTENT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    CONTENT longblob,
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    TYPE varchar(255),
    PLATFORM_INSTANCE_ACTION_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-REALM
create table REALM (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    TYPE varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-REALM_PROPERTY
create table REALM_PROPERTY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    KEY_ varchar(255),
    VALUE_ longtext,
    REALM_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-REGION
create table REGION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255) not null,
    INFRASTRUCTURE_PROVIDER_ID bigint not null,
    primary key (ID),
    unique (INFRASTRUCTURE_PROVIDER_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-RELEASE_PIPELINE
create table RELEASE_PIPELINE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255),
    NAME varchar(255),
    STATUS varchar(255),
    DESCRIPTION varchar(255),
    DISABLE_PRE_VALIDATIONS bit,
    LAST_EXECUTION_TIME datetime(6),
    LOCKED bit,
    RESOURCE_ID bigint,
    GROUP_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-RELEASE_PIPELINE_GROUP
create table RELEASE_PIPELINE_GROUP (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-RELEASE_PIPELINE_STREAM
create table RELEASE_PIPELINE_STREAM (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    STREAM_ORDER integer,
    RELEASE_PIPELINE_ID bigint not null,
    STREAM_ID bigint,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-RELEASE_PIPELINE_TEMPLATE
create table RELEASE_PIPELINE_TEMPLATE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255),
    NAME varchar(255),
    STATUS varchar(255),
    DESCRIPTION varchar(255),
    RESOURCE_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-RELEASE_TAG
create table RELEASE_TAG (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    PLATFORM_BLUEPRINT_REVISION_NO integer,
    PLATFORM_MODEL_ID varchar(255),
    PLATFORM_MODEL_REVISION_NO integer,
    PLATFORM_MODEL_VERSION varchar(255),
    STREAM_STAGE_DEPLOYMENT_ID varchar(255),
    PLATFORM_BLUEPRINT_ID bigint,
    PLATFORM_BLUEPRINT_VERSION_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-RELEASE_TAG_APP_BLUEPRINT
create table RELEASE_TAG_APP_BLUEPRINT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    APP_BLUEPRINT_ID varchar(255) not null,
    APP_BLUEPRINT_REVISION_NUMBER integer not null,
    APP_BLUEPRINT_VERSION varchar(255) not null,
    SEQUENCE integer,
    RELEASE_TAG_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-RESOURCE
create table RESOURCE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255),
    NAME varchar(255),
    STATUS varchar(255),
    TYPE varchar(255),
    ENVIRONMENT_TYPE_ID bigint,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-RESOURCE_TAG_VALUE
create table RESOURCE_TAG_VALUE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    STATUS varchar(255),
    RESOURCE_ID bigint not null,
    TAG_VALUE_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-ROLE
create table ROLE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    ENVIRONMENTS varchar(255),
    EXTERNAL_ID varchar(255) not null,
    IS_ENVIRONMENT_SPECIFIC bit,
    NAME varchar(255),
    STATUS varchar(255),
    TYPE varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-SECURITY_GROUP
create table SECURITY_GROUP (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    VPC_ID bigint not null,
    primary key (ID),
    unique (VPC_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-SECURITY_SESSION
create table SECURITY_SESSION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    SESSION_TIMEOUT_VALUE integer not null,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-SERVICE_TEMPLATE
create table SERVICE_TEMPLATE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    TYPE varchar(255) not null,
    LATEST_REVISION_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-SERVICE_TEMPLATE_REVISION
create table SERVICE_TEMPLATE_REVISION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    COMMENTS varchar(255),
    COMMIT_USER varchar(255),
    REVISION_NUMBER integer not null,
    STATUS varchar(255) not null,
    SERVICE_TEMPLATE_ID bigint not null,
    primary key (ID),
    unique (SERVICE_TEMPLATE_ID, REVISION_NUMBER)
) engine=InnoDB;

--changeset fusioncloud:create-table-SSH_CONNECTION_CREDENTIAL
create table SSH_CONNECTION_CREDENTIAL (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    KEY_PAIR_REF varchar(255),
    PASSWORD varchar(255),
    RUN_AS_USER_NAME varchar(255),
    RUN_AS_PASSWORD varchar(255),
    TYPE varchar(255),
    USER_NAME varchar(255),
    REGION_ID bigint not null,
    primary key (ID),
    unique (REGION_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STAGE
create table STAGE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255) not null,
    PROMOTION_ORDER integer not null,
    STATUS varchar(255) not null,
    ACTION_ID bigint,
    ENVIRONMENT_TYPE_ID bigint not null,
    RELEASE_PIPELINE_ID bigint,
    RELEASE_PIPELINE_TEMPLATE_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID, RELEASE_PIPELINE_TEMPLATE_ID, RELEASE_PIPELINE_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STAGE_ATTRIBUTE
create table STAGE_ATTRIBUTE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    NAME varchar(255) not null,
    VALUE varchar(255),
    STAGE_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STAGE_REVISION
create table STAGE_REVISION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DATA_BAG_REVISION_NO integer,
    INTERMEDIATE_REVISION_NUMBER integer,
    PLATFORM_MODEL_REVISION_NO integer,
    REVISION_NUMBER integer,
    DATA_BAG_ID bigint,
    PLATFORM_MODEL_VERSION_ID bigint,
    STREAM_STAGE_ID bigint not null,
    primary key (ID),
    unique (STREAM_STAGE_ID, INTERMEDIATE_REVISION_NUMBER)
) engine=InnoDB;

--changeset fusioncloud:create-table-STAGE_REVISION_APP
create table STAGE_REVISION_APP (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    APP_MODEL_REVISION_NO integer not null,
    APP_MODEL_ID bigint not null,
    STAGE_REVISION_ID bigint not null,
    primary key (ID),
    unique (STAGE_REVISION_ID, APP_MODEL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM
create table STREAM (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    BEHAVIOUR varchar(255) not null,
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255) not null,
    PLATFORM_BLUEPRINT_REVISION_NO integer,
    STATUS varchar(255),
    PLATFORM_BLUEPRINT_VERSION_ID bigint,
    PLATFORM_BLUEPRINT_ID bigint,
    STREAM_TYPE_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_APP
create table STREAM_APP (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    APP_BLUEPRINT_REVISION_NO integer,
    ENABLED bit,
    SEQUENCE integer,
    APP_BLUEPRINT_VERSION_ID bigint,
    STREAM_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_MODEL_SNAPSHOT
create table STREAM_MODEL_SNAPSHOT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_MODEL_SNAPSHOT_ENTRY
create table STREAM_MODEL_SNAPSHOT_ENTRY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    PROPERTY_NAME varchar(255) not null,
    VALUE longtext,
    STREAM_MODEL_SNAPSHOT_ID bigint,
    primary key (ID),
    unique (STREAM_MODEL_SNAPSHOT_ID, PROPERTY_NAME)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_REVISION
create table STREAM_REVISION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    PLATFORM_BLUEPRINT_REVISION_NO integer,
    REVISION_NUMBER integer not null,
    PLATFORM_BLUEPRINT_VERSION_ID bigint,
    STREAM_ID bigint not null,
    primary key (ID),
    unique (STREAM_ID, REVISION_NUMBER)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_REVISION_APP
create table STREAM_REVISION_APP (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    APP_BLUEPRINT_REVISION_NO integer not null,
    SEQUENCE integer,
    APP_BLUEPRINT_VERSION_ID bigint not null,
    STREAM_REVISION_ID bigint not null,
    primary key (ID),
    unique (STREAM_REVISION_ID, APP_BLUEPRINT_VERSION_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_STAGE
create table STREAM_STAGE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    ENABLED bit not null,
    EXTERNAL_ID varchar(255) not null,
    GENERATE_STAGE_REVISION bit,
    PLATFORM_MODEL_REVISION_NO integer,
    PLATFORM_INSTANCE_ID bigint,
    PLATFORM_MODEL_VERSION_ID bigint,
    RELEASE_PIPELINE_ID bigint not null,
    STAGE_ID bigint,
    STREAM_ID bigint,
    primary key (ID),
    unique (EXTERNAL_ID),
    unique (RELEASE_PIPELINE_ID, STREAM_ID, STAGE_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_STAGE_ACTION
create table STREAM_STAGE_ACTION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    ENABLED bit,
    ORDER_ integer,
    PHASE varchar(255),
    ACTION_ID bigint,
    STREAM_STAGE_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_STAGE_ACTION_EXECUTION
create table STREAM_STAGE_ACTION_EXECUTION (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXECUTION_LOG longtext,
    EXTERNAL_ID varchar(255) not null,
    STATUS varchar(255),
    ACTION_ID bigint not null,
    STREAM_STAGE_DEPLOYMENT_ID bigint not null,
    primary key (ID),
    unique (STREAM_STAGE_DEPLOYMENT_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_STAGE_APP
create table STREAM_STAGE_APP (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    APP_MODEL_REVISION_NO integer,
    APP_MODEL_ID bigint,
    STREAM_STAGE_ID bigint not null,
    primary key (ID),
    unique (STREAM_STAGE_ID, APP_MODEL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_STAGE_APPROVER_DEPLOYER
create table STREAM_STAGE_APPROVER_DEPLOYER (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    APPROVED_STAGE_REVISION integer,
    APPROVED_STREAM_REVISION integer,
    APPROVED_USER varchar(255),
    DEPLOYED_STAGE_REVISION integer,
    DEPLOYED_STREAM_REVISION integer,
    DEPLOYED_USER varchar(255),
    STAGE_ID varchar(255),
    STREAM_ID varchar(255),
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_STAGE_DEPLOYMENT
create table STREAM_STAGE_DEPLOYMENT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    COMMENT varchar(255),
    DEPLOYMENT_STATUS varchar(255) not null,
    END_TIME datetime(6),
    EXTERNAL_ID varchar(255) not null,
    SCHEDULED_TIME datetime(6),
    START_TIME datetime(6),
    PLATFORM_ACTION_ID bigint,
    STAGE_REVISION_ID bigint not null,
    STREAM_MODEL_SNAPSHOT_ID bigint,
    STREAM_REVISION_ID bigint not null,
    STREAM_STAGE_ID bigint not null,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_STAGE_DEPLOYMENT_APP
create table STREAM_STAGE_DEPLOYMENT_APP (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DEPLOYMENT_STATUS varchar(255) not null,
    EXTERNAL_ID varchar(255) not null,
    DEPLOYMENT_ACTION_ID bigint,
    STAGE_REVISION_APP_ID bigint,
    STREAM_REVISION_APP_ID bigint not null,
    STREAM_STAGE_DEPLOYMENT_ID bigint not null,
    primary key (ID),
    unique (STREAM_STAGE_DEPLOYMENT_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-STREAM_TYPE
create table STREAM_TYPE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-SUBNET
create table SUBNET (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    AVAILABILITY_ZONE varchar(255),
    CIDR_BLOCK varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    VPC_ID bigint not null,
    primary key (ID),
    unique (VPC_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-TAG_CONTEXT
create table TAG_CONTEXT (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-TAG_CONTEXT_TAG_RELATIONSHIP
create table TAG_CONTEXT_TAG_RELATIONSHIP (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    MANDATORY bit,
    STATUS varchar(255),
    TAG_CONTEXT_ID bigint not null,
    TAG_KEY_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-TAG_KEY
create table TAG_KEY (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    STATUS varchar(255),
    USER_VALUES_ALLOWED bit,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-TAG_VALUE
create table TAG_VALUE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    STATUS varchar(255),
    TYPE varchar(255),
    VALUE varchar(255),
    TAG_KEY_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-TOKEN_CONTAINER
create table TOKEN_CONTAINER (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    TOKEN varchar(255),
    USED bit,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-USER_ACCESS
create table USER_ACCESS (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    ROLE_ID bigint not null,
    USER_ID bigint not null,
    WORKSPACE_ID bigint,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-USER_PREFERENCE
create table USER_PREFERENCE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    USER_ID varchar(255),
    VALUE longtext,
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-USERS
create table USERS (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    API_KEY varchar(255),
    EMAIL varchar(255),
    EXPIRY_DATE datetime(6),
    FIRST_NAME varchar(255),
    ICON longtext,
    INTERNAL bit,
    LAST_NAME varchar(255),
    LOGIN_ID varchar(255),
    MFA_ENABLED bit,
    PASSWORD varchar(255),
    SECRET varchar(255),
    SHADOW_USER_NAME varchar(255),
    STATUS varchar(255),
    SYSTEM_ID varchar(255) not null,
    DATA_BAG_ID bigint,
    REALM_ID bigint,
    primary key (ID),
    unique (SYSTEM_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-VERSION_CONTROL_SYSTEM
create table VERSION_CONTROL_SYSTEM (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    AUTHENTICATION_TYPE varchar(255),
    EXTERNAL_ID varchar(255) not null,
    PASSWORD varchar(255),
    PRIVATE_KEY_CONTENT longtext,
    TYPE varchar(255),
    URL varchar(255),
    USERNAME varchar(255),
    VERSION varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-VM_IMAGE
create table VM_IMAGE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    PLATFORM varchar(255),
    COMPUTE_LOGICAL_DEFINITION_ID bigint,
    REGION_ID bigint not null,
    primary key (ID),
    unique (REGION_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-VM_INSTANCE_TYPE
create table VM_INSTANCE_TYPE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255) not null,
    NUM_CPU integer,
    RAM_SIZE double precision,
    INFRASTRUCTURE_PROVIDER_ID bigint not null,
    primary key (ID),
    unique (INFRASTRUCTURE_PROVIDER_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-VPC
create table VPC (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    CIDR_BLOCK varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    TENANCY varchar(255),
    REGION_ID bigint not null,
    primary key (ID),
    unique (REGION_ID, EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-WORKSPACE
create table WORKSPACE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    DESCRIPTION varchar(255),
    EXTERNAL_ID varchar(255) not null,
    NAME varchar(255),
    STATUS varchar(255),
    primary key (ID),
    unique (EXTERNAL_ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-WORKSPACE_RESOURCE
create table WORKSPACE_RESOURCE (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    RESOURCE_ID bigint,
    WORKSPACE_ID bigint,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:create-table-WORKSPACE_USER
create table WORKSPACE_USER (
    ID bigint not null auto_increment,
    CREATED_BY varchar(255),
    CREATED_DATE datetime(6),
    LAST_MODIFIED_BY varchar(255),
    LAST_MODIFIED_DATE datetime(6),
    IS_OWNER bit,
    USER_ID bigint,
    WORKSPACE_ID bigint not null,
    primary key (ID)
) engine=InnoDB;

--changeset fusioncloud:widen-USERS-API_KEY
-- An API key is a token of the OAuth server, longer than 255 characters
alter table USERS modify API_KEY varchar(2048);
