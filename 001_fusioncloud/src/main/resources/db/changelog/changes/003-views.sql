--liquibase formatted sql

-- ARTIFACT_DEPLOYMENT_VIEW, read by ArtifactDeploymentEntity: one row for each artifact now deployed
-- (ACTIVE) on a platform instance by a release pipeline deployment, that is by the platform action of a
-- stream stage deployment or of one of its application deployments. The row names the pipeline, stream
-- and stage of that stream stage, the artifact's Maven coordinates and name, the build deployed, the
-- instance's external id, who deployed it and when the instance's artifact row last changed.

--changeset fusioncloud:create-view-ARTIFACT_DEPLOYMENT_VIEW
create view ARTIFACT_DEPLOYMENT_VIEW as
select concat(PIA.ID, '-', SS.ID) as ID,
       RP.EXTERNAL_ID as RP_EXTERNAL_ID,
       S.EXTERNAL_ID as STREAM_EXTERNAL_ID,
       ST.EXTERNAL_ID as STAGE_EXTERNAL_ID,
       A.COMPONENT_GROUP_ID,
       A.COMPONENT_ARTIFACT_ID,
       B.BINARY_VERSION,
       B.BUILD_NUMBER,
       A.NAME as ARTIFACT_NAME,
       PI.EXTERNAL_ID as PLATFORM_INSTANCE_ID,
       PIA.DEPLOYED_BY,
       PIA.LAST_MODIFIED_DATE as DEPLOYMENT_DATE
from PLATFORM_INSTANCE_ARTIFACT PIA
join (select D.PLATFORM_ACTION_ID as ACTION_ID, D.STREAM_STAGE_ID
      from STREAM_STAGE_DEPLOYMENT D
      where D.PLATFORM_ACTION_ID is not null
      union
      select DA.DEPLOYMENT_ACTION_ID, D.STREAM_STAGE_ID
      from STREAM_STAGE_DEPLOYMENT_APP DA
      join STREAM_STAGE_DEPLOYMENT D on D.ID = DA.STREAM_STAGE_DEPLOYMENT_ID
      where DA.DEPLOYMENT_ACTION_ID is not null) DEP on DEP.ACTION_ID = PIA.PLATFORM_INSTANCE_ACTION_ID
join STREAM_STAGE SS on SS.ID = DEP.STREAM_STAGE_ID
join RELEASE_PIPELINE RP on RP.ID = SS.RELEASE_PIPELINE_ID
join STREAM S on S.ID = SS.STREAM_ID
join STAGE ST on ST.ID = SS.STAGE_ID
join PLATFORM_INSTANCE PI on PI.ID = PIA.PLATFORM_INSTANCE_ID
join ARTIFACT_BUILD B on B.ID = PIA.ARTIFACT_BUILD_ID
join ARTIFACT_VERSION V on V.ID = PIA.ARTIFACT_VERSION_ID
join ARTIFACT A on A.ID = V.ARTIFACT_ID
where PIA.STATUS = 'ACTIVE';
