/*
 * Declares a Feign client for the flows versioning endpoints; all but getMinimumSoftwareVersion
 * send a softwareVersion query value, and request bodies are the unannotated parameters, usually a
 * MaestroDocument. Each operation that has query values comes in two forms: one binds them by name
 * through @Param into the request template, the other takes a map of values marked as already
 * encoded. The nested QueryParams classes build those maps and run every value through
 * EncodingUtils before storing it, matching the encoded = true flag on the map overloads. Replies
 * are decoded into SoftwareVersionParams, a list, a map, a version object or a Boolean depending
 * on the call.
 */
package com.vallalor.loom.restapi.client.api;

import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.restapi.client.ApiClient;
import com.vallalor.loom.restapi.client.EncodingUtils;
import com.vallalor.loom.restapi.client.model.SaveDocParams;
import com.vallalor.loom.restapi.client.model.SoftwareVersionParams;

import feign.Headers;
import feign.Param;
import feign.QueryMap;
import feign.RequestLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface VersioningApi extends ApiClient.Api {
    /**
     * softwareVersion is expanded into the query; the document is the JSON body, and the reply is
     * decoded as SoftwareVersionParams.
     */
    @RequestLine("POST /api/flows/versioning/downgrade?softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    SoftwareVersionParams downgrade(@Param("softwareVersion") String softwareVersion, MaestroDocument body);

    /**
     * Map overload: values must already be encoded, as DowngradeQueryParams produces, since
     * encoded = true stops Feign from encoding them.
     */
    @RequestLine("POST /api/flows/versioning/downgrade?softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    SoftwareVersionParams downgrade(MaestroDocument body, @QueryMap(encoded = true) Map<String, Object> queryParams);



    /**
     * Posts to the same path as getAndUpgradeDoc, which differs only by using GET, with both
     * localFile and softwareVersion in the query and SaveDocParams as the body.
     */
    @RequestLine("POST /api/flows/versioning?localFile={localFile}&softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    SoftwareVersionParams downgradeAndSaveDoc(
            @Param("localFile") String localFile,
            @Param("softwareVersion") String softwareVersion,
            SaveDocParams saveDocParams
    );

    /**
     * Fill the map with DowngradeAndSaveDocQueryParams, whose two setters cover both query names
     * in the template.
     */
    @RequestLine("POST /api/flows/versioning?localFile={localFile}&softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    SoftwareVersionParams downgradeAndSaveDoc(SaveDocParams saveDocParams, @QueryMap(encoded = true) Map<String, Object> queryParams);



    /**
     * Same request shape as downgrade, on a separate forceDowngrade path.
     */
    @RequestLine("POST /api/flows/versioning/forceDowngrade?softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    SoftwareVersionParams forceDowngrade(@Param("softwareVersion") String softwareVersion, MaestroDocument body);

    @RequestLine("POST /api/flows/versioning/forceDowngrade?softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    SoftwareVersionParams forceDowngrade(MaestroDocument body, @QueryMap(encoded = true) Map<String, Object> queryParams);



    /**
     * GET with no body: both values travel in the query string.
     */
    @RequestLine("GET /api/flows/versioning?localFile={localFile}&softwareVersion={softwareVersion}")
    @Headers({"Accept: */*"})
    SoftwareVersionParams getAndUpgradeDoc(@Param("localFile") String localFile, @Param("softwareVersion") String softwareVersion);

    @RequestLine("GET /api/flows/versioning?localFile={localFile}&softwareVersion={softwareVersion}")
    @Headers({"Accept: */*"})
    SoftwareVersionParams getAndUpgradeDoc(@QueryMap(encoded = true) Map<String, Object> queryParams);



    /**
     * A POST with no body and no Content-Type header; the reply is decoded as a list of strings.
     */
    @RequestLine("POST /api/flows/versioning/softwareVersionCompatibleFeatures?softwareVersion={softwareVersion}")
    @Headers({"Accept: */*"})
    List<String> getCompatibleFeatureSet(@Param("softwareVersion") String softwareVersion);

    @RequestLine("POST /api/flows/versioning/softwareVersionCompatibleFeatures?softwareVersion={softwareVersion}")
    @Headers({"Accept: */*"})
    List<String> getCompatibleFeatureSet(@QueryMap(encoded = true) Map<String, Object> queryParams);



    /**
     * Decodes the reply as a map of string keys to string values.
     */
    @RequestLine("POST /api/flows/versioning/incompatibleNodeIdsAndFeatureNames?softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    Map<String, String> getIncompatibleNodeIdsAndFeatureNames(@Param("softwareVersion") String softwareVersion, MaestroDocument body);

    @RequestLine("POST /api/flows/versioning/incompatibleNodeIdsAndFeatureNames?softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    Map<String, String> getIncompatibleNodeIdsAndFeatureNames(MaestroDocument body, @QueryMap(encoded = true) Map<String, Object> queryParams);



    /**
     * Takes no query values, so unlike the other operations it has no map overload.
     */
    @RequestLine("POST /api/flows/versioning/minimumSoftwareVersion")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    MaestroSoftwareVersion getMinimumSoftwareVersion(MaestroDocument body);



    @RequestLine("POST /api/flows/versioning/uploadDoc?fileName={fileName}&softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    SoftwareVersionParams uploadDoc(@Param("fileName") String fileName, String body, @Param("softwareVersion") String softwareVersion);

    @RequestLine("POST /api/flows/versioning/uploadDoc?fileName={fileName}&softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    SoftwareVersionParams uploadDoc(String body, @QueryMap(encoded = true) Map<String, Object> queryParams);



    /**
     * Same query and body as downgrade, but decodes the reply as a Boolean.
     */
    @RequestLine("POST /api/flows/versioning/softwareVersionCompatibility?softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    Boolean validateDocCompatibleWithSoftwareVersion(@Param("softwareVersion") String softwareVersion, MaestroDocument body);

    @RequestLine("POST /api/flows/versioning/softwareVersionCompatibility?softwareVersion={softwareVersion}")
    @Headers({"Content-Type: application/json", "Accept: */*"})
    Boolean validateDocCompatibleWithSoftwareVersion(MaestroDocument body, @QueryMap(encoded = true) Map<String, Object> queryParams);


  /**
   * Each nested class is a HashMap whose fluent setters store the EncodingUtils-encoded value
   * under the matching query name and return this; repeating a setter overwrites the earlier
   * value.
   */
  class DowngradeQueryParams extends HashMap<String, Object> {
    public DowngradeQueryParams softwareVersion( final String value) {
      put("softwareVersion", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * Two setters, for localFile and softwareVersion, matching the two query names of
   * downgradeAndSaveDoc.
   */
  class DowngradeAndSaveDocQueryParams extends HashMap<String, Object> {
    public DowngradeAndSaveDocQueryParams localFile( final String value) {
      put("localFile", EncodingUtils.encode(value));
      return this;
    }
    public DowngradeAndSaveDocQueryParams softwareVersion( final String value) {
      put("softwareVersion", EncodingUtils.encode(value));
      return this;
    }
  }

  class ForceDowngradeQueryParams extends HashMap<String, Object> {
    public ForceDowngradeQueryParams softwareVersion( final String value) {
      put("softwareVersion", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * Same two keys as DowngradeAndSaveDocQueryParams, for the GET overload of getAndUpgradeDoc.
   */
  class GetAndUpgradeDocQueryParams extends HashMap<String, Object> {
    public GetAndUpgradeDocQueryParams localFile( final String value) {
      put("localFile", EncodingUtils.encode(value));
      return this;
    }
    public GetAndUpgradeDocQueryParams softwareVersion( final String value) {
      put("softwareVersion", EncodingUtils.encode(value));
      return this;
    }
  }

  class GetCompatibleFeatureSetQueryParams extends HashMap<String, Object> {
    public GetCompatibleFeatureSetQueryParams softwareVersion( final String value) {
      put("softwareVersion", EncodingUtils.encode(value));
      return this;
    }
  }

  class GetIncompatibleNodeIdsAndFeatureNamesQueryParams extends HashMap<String, Object> {
    public GetIncompatibleNodeIdsAndFeatureNamesQueryParams softwareVersion( final String value) {
      put("softwareVersion", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * Sets fileName and softwareVersion; the document text still goes as the separate body argument
   * of uploadDoc.
   */
  class UploadDocQueryParams extends HashMap<String, Object> {
    public UploadDocQueryParams fileName( final String value) {
      put("fileName", EncodingUtils.encode(value));
      return this;
    }
    public UploadDocQueryParams softwareVersion( final String value) {
      put("softwareVersion", EncodingUtils.encode(value));
      return this;
    }
  }

  /**
   * Only softwareVersion, matching the single query name of
   * validateDocCompatibleWithSoftwareVersion.
   */
  class ValidateDocCompatibleWithSoftwareVersionQueryParams extends HashMap<String, Object> {
    public ValidateDocCompatibleWithSoftwareVersionQueryParams softwareVersion( final String value) {
      put("softwareVersion", EncodingUtils.encode(value));
      return this;
    }
  }


}
