/*
 * Builds a request that adds one or more people, each with a list of picture URLs, to a device
 * face library group, and reads back the ids created for them. The caller fills data after
 * construction, build() turns it into JSON with Gson and passes it to buildSaasApi, and
 * createResponse() supplies the Response whose parseData maps the reply into ResponseData.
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

public class PersonPictureAdd extends SaasApiRequest {
    public RequestData data;
    public static class RequestData {
        /**
         * Gson serializes final instance fields, so this path is written into every JSON body next
         * to deviceId and content.
         */
        public final String url = "/device/facelibrary-persons/add";
        public String deviceId;
        public static class Content {
            public static class PersonInfoElement {
                public String name;
                public String sex;
                public String birthday;
                public String country;
                public String province;
                public String city;
                public String address;
                public String certType;
                public String certNo;
                /**
                 * Starts empty, so a person with no pictures is sent as an empty array; Gson
                 * leaves out fields that are null.
                 */
                public List<String> pictureUrl = new ArrayList<String>();
            }
            public List<PersonInfoElement> personInfo = new ArrayList<PersonInfoElement>();
            public String groupId;
        }
        public Content content;
        /**
         * Created here so callers can add to content.personInfo without a null check.
         */
        public RequestData() {
            content = new Content();
        }
    }
    public static class ResponseData {
        public static class PersonIdsElement {
            public String personId;
            public List<String> pictureIds = new ArrayList<String>();
        }
        public List<PersonIdsElement> personIds = new ArrayList<PersonIdsElement>();
    }
    public PersonPictureAdd() {
        data = new RequestData();
    }
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("transfer.facelibrary.PersonPictureAdd", gson.toJson(data), "217731");
    }
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonNode) {
            Gson gson = new Gson();
            try {
                // If the reply does not fit ResponseData, the exception is printed and data stays
                // null.
                data = gson.fromJson(jsonNode.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
