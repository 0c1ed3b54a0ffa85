/*
 * Fetches the product details with request 1011 on a worker thread. It builds a JSON request from
 * the activity's order fields, encrypts it with a fixed key literal, signs the same plain JSON
 * with the static private key, and posts both with the static url and access token. A response
 * with code 0000 is decrypted with the private key and its signature checked, then the fields are
 * copied onto the activity and 18 is posted. Code 1012 posts 21 so the handler can retry, and
 * every other outcome posts 3 with a message for the exit dialog. The key pair, url and token are
 * read from static fields, so they must be set before this runs.
 */
package com.unicom.woopenoneway;

import android.os.Message;

import com.unicom.woopenoneway.utiltools.Base64;
import com.unicom.woopenoneway.utiltools.DataTool;
import com.unicom.woopenoneway.utiltools.HttpUtil;
import com.unicom.woopenoneway.utiltools.RSACoder;
import com.unicom.woopenoneway.utiltools.ResourceTool;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ProductInfoTask implements Runnable {
    private UnicomWoOpenPaymentMainActivity activity;

    ProductInfoTask(UnicomWoOpenPaymentMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DataTool.writeStartLog("1011 获取商品信息");
        JSONObject requestJson = new JSONObject();

        byte[] encodedata;
        try {
            //组装请求参数
            requestJson.put("appId", activity.appId);
            requestJson.put("productId", activity.goodId);
            requestJson.put("price", activity.goodPrice);
            requestJson.put("amount", activity.goodCount);
            requestJson.put("money", activity.goodAmount);
            requestJson.put("signType", "RSA");
            // The phone sent here is the static phonenumber; activity.cellphone is overwritten
            // later from the response.
            requestJson.put("cellphone", UnicomWoOpenPaymentMainActivity.phonenumber);

            //加密
            String data = requestJson.toString();
            // Only the ciphertext is kept. The JSON is turned into a string again for signing, so
            // the signature covers the plain request.
            encodedata = RSACoder.encryptByPublicKey(data.getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB");
        } catch (JSONException e) {
            DataTool.writeEndLog("1011 获取商品信息失败");
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_getproductmessage_faild", "string"));
            activity.handler.sendMessage(msg);
            return;
        } catch (Exception e) {
            DataTool.writeEndLog("1011 获取商品信息失败");
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_getproductmessage_faild", "string"));
            activity.handler.sendMessage(msg);
            return;
        }

        //签名
        String signature;
        try {
            signature = RSACoder.sign(requestJson.toString().getBytes(), UnicomWoOpenPaymentMainActivity.myprivatekey);
        } catch (Exception e) {
            DataTool.writeEndLog("1011 获取商品信息失败");
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_getproductmessage_faild", "string"));
            activity.handler.sendMessage(msg);
            return;
        }

        //发送http请求
        String httpTransParam = (String) HttpUtil.SendHttpPost(UnicomWoOpenPaymentMainActivity.url, "1011", new String(Base64.encode(encodedata)), signature, "", UnicomWoOpenPaymentMainActivity.access_token).get("responseStr");

        JSONTokener jsonTokener = new JSONTokener(httpTransParam);
        try {
            // The response must be a JSON object with signature, data and code; a missing key
            // makes getString throw JSONException, which is reported with the check-network hint.
            JSONObject responseJson = (JSONObject) jsonTokener.nextValue();
            String receiveSignature = responseJson.getString("signature");
            String receiveData = responseJson.getString("data");
            String status = responseJson.getString("code");

            // Data is decrypted only for code 0000; with any other code it is ignored.
            if (status.equals("0000")) {
                byte[] decryptBuffer = RSACoder.decryptByPrivateKey(Base64.decode(receiveData), UnicomWoOpenPaymentMainActivity.myprivatekey);//解密
                // The signature is checked over the decrypted bytes with the same key literal used
                // to encrypt the request.
                boolean verifyResult = RSACoder.verify(decryptBuffer, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB", receiveSignature);//验签
                if (verifyResult) {//判断验签结果
                    DataTool.writeEndLog("1011 获取商品信息完成");
                    jsonTokener = new JSONTokener(new String(decryptBuffer));
                    JSONObject jsonObject2 = (JSONObject) jsonTokener.nextValue();

                    // These six fields feed handler case 18. If any is missing the parse throws,
                    // and the check-network message is posted instead of 18.
                    activity.cellphone = jsonObject2.getString("cellphone");
                    activity.appName = jsonObject2.getString("appName");
                    activity.productName = jsonObject2.getString("productName");
                    activity.corpName = jsonObject2.getString("corpName");
                    activity.serviceTel = jsonObject2.getString("serviceTel");
                    activity.unicomServiceTel = jsonObject2.getString("serviceTelChinaunicom");

                    activity.handler.sendEmptyMessage(18);
                } else {
                    DataTool.writeEndLog("1011 获取商品信息失败");
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_getproductmessage_faild", "string")) + "\n验签失败";
                    activity.handler.sendMessage(msg);
                }
            } else if (status.equals("1012")) {
                activity.handler.sendEmptyMessage(21);
            } else {
                DataTool.writeEndLog("1011 获取商品信息失败");
                // A code such as "2001" yields "错误代码：2001\n错误信息：" followed by the text
                // ResourceTool.getErrorStr returns for it.
                String errorStr = "错误代码：" + status + "\n错误信息：" + ResourceTool.getErrorStr(status);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_getproductmessage_faild", "string")) + "\n" + errorStr;
                activity.handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            DataTool.writeEndLog("1011 获取商品信息失败");
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_getproductmessage_faild", "string")) + "，" + activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_check_device_net", "string"));
            activity.handler.sendMessage(msg);
        } catch (UnsupportedEncodingException e) {
            DataTool.writeEndLog("1011 获取商品信息失败");
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_getproductmessage_faild", "string"));
            activity.handler.sendMessage(msg);
        } catch (Exception e) {
            DataTool.writeEndLog("1011 获取商品信息失败");
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = activity.getResources().getString(ResourceTool.GetResourceId(activity, "unicom_getproductmessage_faild", "string"));
            activity.handler.sendMessage(msg);
        }
    }
}
