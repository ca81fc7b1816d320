--liquibase formatted sql

-- The foreign keys of the join columns that the entities map, one changeset per table.

--changeset fusioncloud:foreign-keys-ACTION_PARAMETER
alter table ACTION_PARAMETER
    add foreign key (ACTION_ID) references ACTION (ID);

--changeset fusioncloud:foreign-keys-APP_BLUEPRINT
alter table APP_BLUEPRINT
    add foreign key (RESOURCE_ID) references RESOURCE (ID),
    add foreign key (LATEST_VERSION_ID) references APP_BLUEPRINT_VERSION (ID);

--changeset fusioncloud:foreign-keys-APP_BLUEPRINT_REVISION
alter table APP_BLUEPRINT_REVISION
    add foreign key (APP_BLUEPRINT_VERSION_ID) references APP_BLUEPRINT_VERSION (ID);

--changeset fusioncloud:foreign-keys-APP_BLUEPRINT_REVISION_ARTIFACT
alter table APP_BLUEPRINT_REVISION_ARTIFACT
    add foreign key (APP_BLUEPRINT_REVISION_ID) references APP_BLUEPRINT_REVISION (ID),
    add foreign key (ARTIFACT_BUILD_ID) references ARTIFACT_BUILD (ID);

--changeset fusioncloud:foreign-keys-APP_BLUEPRINT_VERSION
alter table APP_BLUEPRINT_VERSION
    add foreign key (APP_BLUEPRINT_ID) references APP_BLUEPRINT (ID),
    add foreign key (LATEST_REVISION_ID) references APP_BLUEPRINT_REVISION (ID);

--changeset fusioncloud:foreign-keys-APP_BLUEPRINT_VERSION_ARTIFACT
alter table APP_BLUEPRINT_VERSION_ARTIFACT
    add foreign key (APP_BLUEPRINT_VERSION_ID) references APP_BLUEPRINT_VERSION (ID),
    add foreign key (ARTIFACT_VERSION_ID) references ARTIFACT_VERSION (ID);

--changeset fusioncloud:foreign-keys-APP_MODEL
alter table APP_MODEL
    add foreign key (APP_BLUEPRINT_VERSION_ID) references APP_BLUEPRINT_VERSION (ID),
    add foreign key (ENVIRONMENT_TYPE_ID) references ENVIRONMENT_TYPE (ID),
    add foreign key (SERVICE_TEMPLATE_ID) references SERVICE_TEMPLATE (ID);

--changeset fusioncloud:foreign-keys-ARTIFACT
alter table ARTIFACT
    add foreign key (RESOURCE_ID) references RESOURCE (ID),
    add foreign key (LATEST_VERSION_ID) references ARTIFACT_VERSION (ID);

--changeset fusioncloud:foreign-keys-ARTIFACT_BUILD
alter table ARTIFACT_BUILD
    add foreign key (ARTIFACT_VERSION_ID) references ARTIFACT_VERSION (ID);

--changeset fusioncloud:foreign-keys-ARTIFACT_HIERARCHY
alter table ARTIFACT_HIERARCHY
    add foreign key (ARTIFACT_VERSION_ID) references ARTIFACT_VERSION (ID),
    add foreign key (CHILD_ARTIFACT_ID) references ARTIFACT (ID),
    add foreign key (PARENT_ARTIFACT_ID) references ARTIFACT (ID);

--changeset fusioncloud:foreign-keys-ARTIFACT_VERSION
alter table ARTIFACT_VERSION
    add foreign key (ARTIFACT_ID) references ARTIFACT (ID),
    add foreign key (CD_PROFILE_ID) references CONTINUOUS_DELIVERY_PROFILE (ID),
    add foreign key (DATA_BAG_ID) references DATA_BAG (ID);

--changeset fusioncloud:foreign-keys-ARTIFACT_VERSION_PROPERTY_REGISTRY_ENTRY
alter table ARTIFACT_VERSION_PROPERTY_REGISTRY_ENTRY
    add foreign key (ARTIFACT_VERSION_ID) references ARTIFACT_VERSION (ID),
    add foreign key (PROPERTY_REGISTRY_ENTRY_ID) references PROPERTY_REGISTRY_ENTRY (ID);

--changeset fusioncloud:foreign-keys-AUDIT_PROPERTY
alter table AUDIT_PROPERTY
    add foreign key (AUDIT_EVENT_ID) references AUDIT_EVENT (ID);

--changeset fusioncloud:foreign-keys-CONTINUOUS_DELIVERY_PROFILE
alter table CONTINUOUS_DELIVERY_PROFILE
    add foreign key (RESOURCE_ID) references RESOURCE (ID),
    add foreign key (BINARY_REPOSITORY_ID) references BINARY_REPOSITORY (ID),
    add foreign key (CI_SERVER_ID) references CI_SERVER (ID),
    add foreign key (VERSION_CONTROL_SYSTEM_ID) references VERSION_CONTROL_SYSTEM (ID);

--changeset fusioncloud:foreign-keys-DATA_BAG_ENTRY
alter table DATA_BAG_ENTRY
    add foreign key (DATA_BAG_ID) references DATA_BAG (ID);

--changeset fusioncloud:foreign-keys-HOST
alter table HOST
    add foreign key (COMPUTE_LOGICAL_DEFINITION_ID) references COMPUTE_LOGICAL_DEFINITION (ID),
    add foreign key (REGION_ID) references REGION (ID);

--changeset fusioncloud:foreign-keys-INFRASTRUCTURE_PROVIDER
alter table INFRASTRUCTURE_PROVIDER
    add foreign key (RESOURCE_ID) references RESOURCE (ID),
    add foreign key (DATA_BAG_ID) references DATA_BAG (ID);

--changeset fusioncloud:foreign-keys-KEY_PAIR
alter table KEY_PAIR
    add foreign key (REGION_ID) references REGION (ID);

--changeset fusioncloud:foreign-keys-MYST_CUSTOM_ACTION
alter table MYST_CUSTOM_ACTION
    add foreign key (LATEST_VERSION_ID) references MYST_CUSTOM_ACTION_VERSION (ID);

--changeset fusioncloud:foreign-keys-MYST_CUSTOM_ACTION_REVISION
alter table MYST_CUSTOM_ACTION_REVISION
    add foreign key (MYST_CUSTOM_ACTION_VERSION_ID) references MYST_CUSTOM_ACTION_VERSION (ID);

--changeset fusioncloud:foreign-keys-MYST_CUSTOM_ACTION_VERSION
alter table MYST_CUSTOM_ACTION_VERSION
    add foreign key (LATEST_REVISION_ID) references MYST_CUSTOM_ACTION_REVISION (ID),
    add foreign key (MYST_CUSTOM_ACTION_ID) references MYST_CUSTOM_ACTION (ID);

--changeset fusioncloud:foreign-keys-NODE_TEMPLATE
alter table NODE_TEMPLATE
    add foreign key (SERVICE_TEMPLATE_REVISION_ID) references SERVICE_TEMPLATE_REVISION (ID);

--changeset fusioncloud:foreign-keys-NODE_TEMPLATE_PROPERTY
alter table NODE_TEMPLATE_PROPERTY
    add foreign key (NODE_TEMPLATE_ID) references NODE_TEMPLATE (ID);

--changeset fusioncloud:foreign-keys-NODE_TEMPLATE_RELATIONSHIP
alter table NODE_TEMPLATE_RELATIONSHIP
    add foreign key (SOURCE_NODE_TEMPLATE_ID) references NODE_TEMPLATE (ID);

--changeset fusioncloud:foreign-keys-PLATFORM_BLUEPRINT
alter table PLATFORM_BLUEPRINT
    add foreign key (RESOURCE_ID) references RESOURCE (ID);

--changeset fusioncloud:foreign-keys-PLATFORM_BLUEPRINT_VERSION
alter table PLATFORM_BLUEPRINT_VERSION
    add foreign key (PLATFORM_BLUEPRINT_ID) references PLATFORM_BLUEPRINT (ID),
    add foreign key (SERVICE_TEMPLATE_ID) references SERVICE_TEMPLATE (ID);

--changeset fusioncloud:foreign-keys-PLATFORM_INSTANCE
alter table PLATFORM_INSTANCE
    add foreign key (RESOURCE_ID) references RESOURCE (ID),
    add foreign key (APPLICATION_DATA_BAG_ID) references DATA_BAG (ID),
    add foreign key (CURRENT_ACTION_ID) references PLATFORM_INSTANCE_ACTION (ID),
    add foreign key (PLATFORM_MODEL_ID) references PLATFORM_MODEL (ID),
    add foreign key (PLATFORM_DATA_BAG_ID) references DATA_BAG (ID),
    add foreign key (SERVICE_TEMPLATE_ID) references SERVICE_TEMPLATE (ID);

--changeset fusioncloud:foreign-keys-PLATFORM_INSTANCE_ACTION
alter table PLATFORM_INSTANCE_ACTION
    add foreign key (EXECUTION_LOG_ID) references EXECUTION_LOG (ID),
    add foreign key (FUTURE_CONFIGURATION_ID) references RAW_CONTENT (ID),
    add foreign key (PLATFORM_INSTANCE_ID) references PLATFORM_INSTANCE (ID),
    add foreign key (PRESENT_CONFIGURATION_ID) references RAW_CONTENT (ID),
    add foreign key (SUPPORT_ARTIFACT_ID) references RAW_CONTENT (ID);

--changeset fusioncloud:foreign-keys-PLATFORM_INSTANCE_ARTIFACT
alter table PLATFORM_INSTANCE_ARTIFACT
    add foreign key (ARTIFACT_BUILD_ID) references ARTIFACT_BUILD (ID),
    add foreign key (ARTIFACT_VERSION_ID) references ARTIFACT_VERSION (ID),
    add foreign key (PLATFORM_INSTANCE_ID) references PLATFORM_INSTANCE (ID);

--changeset fusioncloud:foreign-keys-PLATFORM_INSTANCE_ARTIFACT_PROPERTY
alter table PLATFORM_INSTANCE_ARTIFACT_PROPERTY
    add foreign key (PLATFORM_INSTANCE_ARTIFACT_ID) references PLATFORM_INSTANCE_ARTIFACT (ID);

--changeset fusioncloud:foreign-keys-PLATFORM_INSTANCE_CUSTOM_ACTION
alter table PLATFORM_INSTANCE_CUSTOM_ACTION
    add foreign key (CUSTOM_ACTION_REVISION_ID) references MYST_CUSTOM_ACTION_REVISION (ID),
    add foreign key (CUSTOM_ACTION_VERSION_ID) references MYST_CUSTOM_ACTION_VERSION (ID),
    add foreign key (PLATFORM_INSTANCE_ID) references PLATFORM_INSTANCE (ID);

--changeset fusioncloud:foreign-keys-PLATFORM_MODEL
alter table PLATFORM_MODEL
    add foreign key (RESOURCE_ID) references RESOURCE (ID),
    add foreign key (PLATFORM_BLUEPRINT_ID) references PLATFORM_BLUEPRINT (ID),
    add foreign key (INFRASTRUCTURE_PROVIDER_ID) references INFRASTRUCTURE_PROVIDER (ID),
    add foreign key (REGION_ID) references REGION (ID),
    add foreign key (SUBNET_ID) references SUBNET (ID),
    add foreign key (VPC_ID) references VPC (ID);

--changeset fusioncloud:foreign-keys-PLATFORM_MODEL_VERSION
alter table PLATFORM_MODEL_VERSION
    add foreign key (PLATFORM_BLUEPRINT_VERSION_ID) references PLATFORM_BLUEPRINT_VERSION (ID),
    add foreign key (PLATFORM_MODEL_ID) references PLATFORM_MODEL (ID),
    add foreign key (SERVICE_TEMPLATE_ID) references SERVICE_TEMPLATE (ID);

--changeset fusioncloud:foreign-keys-PLATFORM_TEMPLATE
alter table PLATFORM_TEMPLATE
    add foreign key (RESOURCE_ID) references RESOURCE (ID),
    add foreign key (SERVICE_TEMPLATE_ID) references SERVICE_TEMPLATE (ID);

--changeset fusioncloud:foreign-keys-PRIVILEGE
alter table PRIVILEGE
    add foreign key (ROLE_ID) references ROLE (ID);

--changeset fusioncloud:foreign-keys-PROPERTY_REGISTRY_ENTRY
alter table PROPERTY_REGISTRY_ENTRY
    add foreign key (PROPERTY_REGISTRY_ID) references PROPERTY_REGISTRY (ID);

--changeset fusioncloud:foreign-keys-RAW_CONTENT
alter table RAW_CONTENT
    add foreign key (PLATFORM_INSTANCE_ACTION_ID) references PLATFORM_INSTANCE_ACTION (ID);

--changeset fusioncloud:foreign-keys-REALM_PROPERTY
alter table REALM_PROPERTY
    add foreign key (REALM_ID) references REALM (ID);

--changeset fusioncloud:foreign-keys-REGION
alter table REGION
    add foreign key (INFRASTRUCTURE_PROVIDER_ID) references INFRASTRUCTURE_PROVIDER (ID);

--changeset fusioncloud:foreign-keys-RELEASE_PIPELINE
alter table RELEASE_PIPELINE
    add foreign key (RESOURCE_ID) references RESOURCE (ID),
    add foreign key (GROUP_ID) references RELEASE_PIPELINE_GROUP (ID);

--changeset fusioncloud:foreign-keys-RELEASE_PIPELINE_STREAM
alter table RELEASE_PIPELINE_STREAM
    add foreign key (RELEASE_PIPELINE_ID) references RELEASE_PIPELINE (ID),
    add foreign key (STREAM_ID) references STREAM (ID);

--changeset fusioncloud:foreign-keys-RELEASE_PIPELINE_TEMPLATE
alter table RELEASE_PIPELINE_TEMPLATE
    add foreign key (RESOURCE_ID) references RESOURCE (ID);

--changeset fusioncloud:foreign-keys-RELEASE_TAG
alter table RELEASE_TAG
    add foreign key (PLATFORM_BLUEPRINT_ID) references PLATFORM_BLUEPRINT (ID),
    add foreign key (PLATFORM_BLUEPRINT_VERSION_ID) references PLATFORM_BLUEPRINT_VERSION (ID);

--changeset fusioncloud:foreign-keys-RELEASE_TAG_APP_BLUEPRINT
alter table RELEASE_TAG_APP_BLUEPRINT
    add foreign key (RELEASE_TAG_ID) references RELEASE_TAG (ID);

--changeset fusioncloud:foreign-keys-RESOURCE
alter table RESOURCE
    add foreign key (ENVIRONMENT_TYPE_ID) references ENVIRONMENT_TYPE (ID);

--changeset fusioncloud:foreign-keys-RESOURCE_TAG_VALUE
alter table RESOURCE_TAG_VALUE
    add foreign key (RESOURCE_ID) references RESOURCE (ID),
    add foreign key (TAG_VALUE_ID) references TAG_VALUE (ID);

--changeset fusioncloud:foreign-keys-SECURITY_GROUP
alter table SECURITY_GROUP
    add foreign key (VPC_ID) references VPC (ID);

--changeset fusioncloud:foreign-keys-SERVICE_TEMPLATE
alter table SERVICE_TEMPLATE
    add foreign key (LATEST_REVISION_ID) references SERVICE_TEMPLATE_REVISION (ID);

--changeset fusioncloud:foreign-keys-SERVICE_TEMPLATE_REVISION
alter table SERVICE_TEMPLATE_REVISION
    add foreign key (SERVICE_TEMPLATE_ID) references SERVICE_TEMPLATE (ID);

--changeset fusioncloud:foreign-keys-SSH_CONNECTION_CREDENTIAL
alter table SSH_CONNECTION_CREDENTIAL
    add foreign key (REGION_ID) references REGION (ID);

--changeset fusioncloud:foreign-keys-STAGE
alter table STAGE
    add foreign key (ACTION_ID) references ACTION (ID),
    add foreign key (ENVIRONMENT_TYPE_ID) references ENVIRONMENT_TYPE (ID),
    add foreign key (RELEASE_PIPELINE_ID) references RELEASE_PIPELINE (ID),
    add foreign key (RELEASE_PIPELINE_TEMPLATE_ID) references RELEASE_PIPELINE_TEMPLATE (ID);

--changeset fusioncloud:foreign-keys-STAGE_ATTRIBUTE
alter table STAGE_ATTRIBUTE
    add foreign key (STAGE_ID) references STAGE (ID);

--changeset fusioncloud:foreign-keys-STAGE_REVISION
alter table STAGE_REVISION
    add foreign key (DATA_BAG_ID) references DATA_BAG (ID),
    add foreign key (PLATFORM_MODEL_VERSION_ID) references PLATFORM_MODEL_VERSION (ID),
    add foreign key (STREAM_STAGE_ID) references STREAM_STAGE (ID);

--changeset fusioncloud:foreign-keys-STAGE_REVISION_APP
alter table STAGE_REVISION_APP
    add foreign key (APP_MODEL_ID) references APP_MODEL (ID),
    add foreign key (STAGE_REVISION_ID) references STAGE_REVISION (ID);

--changeset fusioncloud:foreign-keys-STREAM
alter table STREAM
    add foreign key (PLATFORM_BLUEPRINT_VERSION_ID) references PLATFORM_BLUEPRINT_VERSION (ID),
    add foreign key (PLATFORM_BLUEPRINT_ID) references PLATFORM_BLUEPRINT (ID),
    add foreign key (STREAM_TYPE_ID) references STREAM_TYPE (ID);

--changeset fusioncloud:foreign-keys-STREAM_APP
alter table STREAM_APP
    add foreign key (APP_BLUEPRINT_VERSION_ID) references APP_BLUEPRINT_VERSION (ID),
    add foreign key (STREAM_ID) references STREAM (ID);

--changeset fusioncloud:foreign-keys-STREAM_MODEL_SNAPSHOT_ENTRY
alter table STREAM_MODEL_SNAPSHOT_ENTRY
    add foreign key (STREAM_MODEL_SNAPSHOT_ID) references STREAM_MODEL_SNAPSHOT (ID);

--changeset fusioncloud:foreign-keys-STREAM_REVISION
alter table STREAM_REVISION
    add foreign key (PLATFORM_BLUEPRINT_VERSION_ID) references PLATFORM_BLUEPRINT_VERSION (ID),
    add foreign key (STREAM_ID) references STREAM (ID);

--changeset fusioncloud:foreign-keys-STREAM_REVISION_APP
alter table STREAM_REVISION_APP
    add foreign key (APP_BLUEPRINT_VERSION_ID) references APP_BLUEPRINT_VERSION (ID),
    add foreign key (STREAM_REVISION_ID) references STREAM_REVISION (ID);

--changeset fusioncloud:foreign-keys-STREAM_STAGE
alter table STREAM_STAGE
    add foreign key (PLATFORM_INSTANCE_ID) references PLATFORM_INSTANCE (ID),
    add foreign key (PLATFORM_MODEL_VERSION_ID) references PLATFORM_MODEL_VERSION (ID),
    add foreign key (RELEASE_PIPELINE_ID) references RELEASE_PIPELINE (ID),
    add foreign key (STAGE_ID) references STAGE (ID),
    add foreign key (STREAM_ID) references STREAM (ID);

--changeset fusioncloud:foreign-keys-STREAM_STAGE_ACTION
alter table STREAM_STAGE_ACTION
    add foreign key (ACTION_ID) references ACTION (ID),
    add foreign key (STREAM_STAGE_ID) references STREAM_STAGE (ID);

--changeset fusioncloud:foreign-keys-STREAM_STAGE_ACTION_EXECUTION
alter table STREAM_STAGE_ACTION_EXECUTION
    add foreign key (ACTION_ID) references ACTION (ID),
    add foreign key (STREAM_STAGE_DEPLOYMENT_ID) references STREAM_STAGE_DEPLOYMENT (ID);

--changeset fusioncloud:foreign-keys-STREAM_STAGE_APP
alter table STREAM_STAGE_APP
    add foreign key (APP_MODEL_ID) references APP_MODEL (ID),
    add foreign key (STREAM_STAGE_ID) references STREAM_STAGE (ID);

--changeset fusioncloud:foreign-keys-STREAM_STAGE_DEPLOYMENT
alter table STREAM_STAGE_DEPLOYMENT
    add foreign key (PLATFORM_ACTION_ID) references PLATFORM_INSTANCE_ACTION (ID),
    add foreign key (STAGE_REVISION_ID) references STAGE_REVISION (ID),
    add foreign key (STREAM_MODEL_SNAPSHOT_ID) references STREAM_MODEL_SNAPSHOT (ID),
    add foreign key (STREAM_REVISION_ID) references STREAM_REVISION (ID),
    add foreign key (STREAM_STAGE_ID) references STREAM_STAGE (ID);

--changeset fusioncloud:foreign-keys-STREAM_STAGE_DEPLOYMENT_APP
alter table STREAM_STAGE_DEPLOYMENT_APP
    add foreign key (DEPLOYMENT_ACTION_ID) references PLATFORM_INSTANCE_ACTION (ID),
    add foreign key (STAGE_REVISION_APP_ID) references STAGE_REVISION_APP (ID),
    add foreign key (STREAM_REVISION_APP_ID) references STREAM_REVISION_APP (ID),
    add foreign key (STREAM_STAGE_DEPLOYMENT_ID) references STREAM_STAGE_DEPLOYMENT (ID);

--changeset fusioncloud:foreign-keys-SUBNET
alter table SUBNET
    add foreign key (VPC_ID) references VPC (ID);

--changeset fusioncloud:foreign-keys-TAG_CONTEXT_TAG_RELATIONSHIP
alter table TAG_CONTEXT_TAG_RELATIONSHIP
    add foreign key (TAG_CONTEXT_ID) references TAG_CONTEXT (ID),
    add foreign key (TAG_KEY_ID) references TAG_KEY (ID);

--changeset fusioncloud:foreign-keys-TAG_VALUE
alter table TAG_VALUE
    add foreign key (TAG_KEY_ID) references TAG_KEY (ID);

--changeset fusioncloud:foreign-keys-USER_ACCESS
alter table USER_ACCESS
    add foreign key (ROLE_ID) references ROLE (ID),
    add foreign key (USER_ID) references USERS (ID),
    add foreign key (WORKSPACE_ID) references WORKSPACE (ID);

--changeset fusioncloud:foreign-keys-USERS
alter table USERS
    add foreign key (DATA_BAG_ID) references DATA_BAG (ID),
    add foreign key (REALM_ID) references REALM (ID);

--changeset fusioncloud:foreign-keys-VM_IMAGE
alter table VM_IMAGE
    add foreign key (COMPUTE_LOGICAL_DEFINITION_ID) references COMPUTE_LOGICAL_DEFINITION (ID),
    add foreign key (REGION_ID) references REGION (ID);

--changeset fusioncloud:foreign-keys-VM_INSTANCE_TYPE
alter table VM_INSTANCE_TYPE
    add foreign key (INFRASTRUCTURE_PROVIDER_ID) references INFRASTRUCTURE_PROVIDER (ID);

--changeset fusioncloud:foreign-keys-VPC
alter table VPC
    add foreign key (REGION_ID) references REGION (ID);

--changeset fusioncloud:foreign-keys-WORKSPACE_RESOURCE
alter table WORKSPACE_RESOURCE
    add foreign key (RESOURCE_ID) references RESOURCE (ID),
    add foreign key (WORKSPACE_ID) references WORKSPACE (ID);

--changeset fusioncloud:foreign-keys-WORKSPACE_USER
alter table WORKSPACE_USER
    add foreign key (USER_ID) references USERS (ID),
    add foreign key (WORKSPACE_ID) references WORKSPACE (ID);
