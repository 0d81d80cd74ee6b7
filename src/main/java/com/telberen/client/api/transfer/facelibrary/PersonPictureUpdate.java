/*
 * Builds a request that updates a single person in a device face library group, including that
 * person's pictures, each given as a picture id with a URL. Construction prepares the nested
 * objects, build() turns data into JSON with Gson for buildSaasApi, and the matching Response
 * reads a reply that has no fields in use.
 */
package com.telberen.client.api.transfer.facelibrary;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonPictureUpdate extends SaasApiRequest {
    public RequestData data;
    public static class RequestData {
        /**
         * Also sent in the body, since Gson includes final instance fields.
         */
        public final String url = "/device/facelibrary-person/update";
        public String deviceId;
        public static class Content {
            public static class PersonInfo {
                public String personId;
                public String name;
                public String sex;
                public String birthday;
                public String country;
                public String province;
                public String city;
                public String address;
                public String certType;
                public String certNo;
                public static class PicturesElement {
                    public String pictureId;
                    public String pictureUrl;
                }
                public List<PicturesElement> pictures = new ArrayList<PicturesElement>();
            }
            /**
             * One object rather than a list; its fields start null and Gson omits null fields, so
             * only the fields set on it are written.
             */
            public PersonInfo personInfo = new PersonInfo();
            public String groupId;
        }
        public Content content;
        public RequestData() {
            content = new Content();
        }
    }
    public static class ResponseData {
        /**
         * Gson ignores JSON keys with no matching field, so any reply object parses into this
         * class.
         */
        public int _nouse;
    }
    public PersonPictureUpdate() {
        data = new RequestData();
    }
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("transfer.facelibrary.PersonPictureUpdate", gson.toJson(data), "217731");
    }
    @Override
    public TelberenResponse createResponse() {
        return new PersonPictureUpdate.Response();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonNode) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data is left null.
                data = gson.fromJson(jsonNode.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
