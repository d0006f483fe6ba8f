/*
 * Stand-in for the host platform: the address of the image viewer. viewPhoto builds it from the
 * address of the enabled (enable = "A") bas_imageconfig record, with the image numbers, user id
 * and user name as URL-encoded query parameters; null when no image system is enabled.
 */
package kd.bos.servicehelper.image;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ImageServiceHelper {

    public static String viewPhoto(String imageNumbers, String userId, String userName) {
        DynamicObject config = QueryServiceHelper.queryOne("bas_imageconfig", "address",
                new QFilter("enable", "=", "A").toArray());
        if (config == null) {
            return null;
        }
        return config.getString("address") + "?images=" + encode(imageNumbers)
                + "&userid=" + encode(userId) + "&username=" + encode(userName);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
